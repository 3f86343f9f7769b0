/*
 * Decodes image files on its own looper thread for the image loader and posts each result to the
 * loader's result handler. Message 1 carries a LoadRequest: the file is decoded at reduced scale,
 * optionally centre-cropped to the requested size, cached, and sent back as message 2. A null
 * bitmap is still sent back when the request or path is missing. Message 3 quits this thread's
 * looper.
 */
package cn.velvinor.mgrcrop.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DecodeHandler extends Handler {
	
	final ImageLoader loader;
	
	public DecodeHandler(ImageLoader imageLoader, Looper looper) {
		super(looper);
		loader = imageLoader;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			case 1:
				Bitmap bitmap = null;
				if (msg.obj != null && msg.obj instanceof LoadRequest) {
					LoadRequest request = (LoadRequest) msg.obj;
					String path = request.path;
					if (path == null) {
						if (loader.resultHandler != null)
							loader.resultHandler.sendMessage(loader.resultHandler
									.obtainMessage(2, bitmap));
						break;
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, options);
					// The sample size grows with pixel count. For example, 4000x3000 gives
					// 48000000/2000000 = 24, while small images give 0, which BitmapFactory treats
					// as 1.
					options.inSampleSize = options.outHeight * options.outWidth * 4 / 2000000;
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(path, options);
					// 需要裁剪
					if (request.width != 0 && request.height != 0) {
						bitmap = ThumbnailUtils.extractThumbnail(bitmap, request.width,
								request.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
						// Shared loader flag telling the result side that this bitmap is a
						// thumbnail; it is reset after display.
						loader.thumbnailExtracted = true;
					}
					if (bitmap != null) {
						// Thumbnails are cached under the path plus width and height (for example
						// "/a.jpg" at 100x80 gives "/a.jpg10080"), so they don't collide with the
						// full-size entry. An existing entry is never replaced.
						if (request.width != 0 && request.height != 0) {
							if (loader.cache.get(path + request.width
									+ request.height) == null)
								loader.cache.put(path + request.width
										+ request.height, bitmap);
						} else {
							if (loader.cache.get(path) == null)
								loader.cache.put(path, bitmap);
						}
					}
				}
				// 将解码结果传递给消息队列
				if (loader.resultHandler != null) {
					Message message = loader.resultHandler
							.obtainMessage(2, bitmap);
					loader.resultHandler.sendMessage(message);
				}
				break;
			case 3:
				// 死亡信号
				Looper.myLooper().quit();
				break;
			default:
				break;
			}
		}
	}
}
