/*
 * Shows decoded bitmaps on the handler's thread. Each message 2 takes the oldest pending request
 * and shows the bitmap only if the view's tag still equals that request's path. Every message then
 * marks the loader idle and asks it to load the next request.
 */
package cn.velvinor.mgrcrop.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
	
	final ImageLoader loader;
	
	ResultHandler(ImageLoader imageLoader) {
		super();
		loader = imageLoader;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			case 2: // final result
				// Results are matched to requests only by queue order, which holds because one
				// decode thread handles requests in sequence.
				LoadRequest request = (LoadRequest) loader.pendingRequests.remove();
				if (request != null && request.view != null && request.view.getTag() != null
						&& request.path != null) {
					// 结果包含bitmap
					if (msg.obj instanceof Bitmap && msg.obj != null) {
						Bitmap bitmap = (Bitmap) msg.obj;
						// 根据path匹配imageview，确认异步加载的结果是指定imageview想要的
						String viewPath = (String) request.view.getTag();
						if (request.path.equals(viewPath)) {
							loader.showBitmap(request.view, bitmap, loader.thumbnailExtracted);
							// Cleared so that the next full-size result isn't shown as a
							// thumbnail.
							loader.thumbnailExtracted = false;
						}
					}
				}
				break;
			default:
				break;
			}
		}
		// 一次处理完毕，标志线程为闲
		loader.threadIdle = true;
		// 请求队列存在则继续处理
		if (loader.requestQueue != null)
			loader.loadNext();
	}
}
