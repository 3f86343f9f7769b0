package cn.velvinor.mgrcrop.loader;

import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;

/**
 * Loads album thumbnails one at a time on a worker Looper. Requests wait in requestQueue; the one
 * handed to DecodeHandler moves to pendingRequests, and ResultHandler takes it back off when the
 * decoded bitmap arrives. Create it on the UI thread, because ResultHandler binds to the creating
 * thread's Looper.
 */
public class ImageLoader {

	/**
	 * Decoded bitmaps, keyed by path, or by path + width + height for sized thumbnails. Holds up to
	 * an eighth of the heap.
	 */
	LruCache<String, Bitmap> cache;
	ResultHandler resultHandler;
	private DecodeHandler decodeHandler;
	private HandlerThread decodeThread;
	/**
	 * Requests sent to the decoder and not yet answered, oldest first.
	 */
	LinkedList pendingRequests = new LinkedList();
	/**
	 * Requests still waiting for the decoder; set to null by quit().
	 */
	LinkedList requestQueue = new LinkedList();
	/**
	 * True while no decode is running.
	 */
	boolean threadIdle = true;
	/**
	 * Set by DecodeHandler when the last bitmap was cropped to the requested size.
	 */
	boolean thumbnailExtracted = false;

	public ImageLoader() {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		resultHandler = new ResultHandler(this);
		decodeThread = new HandlerThread("ImageLoader");
		decodeThread.start();
		decodeHandler = new DecodeHandler(this, decodeThread.getLooper());
	}

	/**
	 * Shows the image at path in view. A cached bitmap is shown at once; otherwise the view is
	 * cleared and the request queued. The view's tag is set to path, so a recycled view only takes
	 * the bitmap of the path it shows last. A width and height of 0 load the whole image.
	 */
	public void load(ImageView view, String path, int position, int width, int height) {
		if (view == null || path == null) {
			return;
		}
		view.setTag(path);
		String key = (width != 0 && height != 0) ? path + width + height : path;
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			showBitmap(view, bitmap, width != 0 && height != 0);
			return;
		}
		view.setImageBitmap(null);
		if (requestQueue == null) {
			return;
		}
		requestQueue.add(new LoadRequest(this, view, path, key, position, width, height));
		if (threadIdle) {
			loadNext();
		}
	}

	/**
	 * A thumbnail cut to the view's size is shown as it is; a whole image is scaled to fill the
	 * view.
	 */
	void showBitmap(ImageView view, Bitmap bitmap, boolean extracted) {
		if (extracted) {
			view.setScaleType(ImageView.ScaleType.CENTER);
		} else {
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		view.setImageBitmap(bitmap);
	}

	/**
	 * Hands the oldest waiting request to the decoder, if the decoder is idle.
	 */
	void loadNext() {
		if (!threadIdle || requestQueue == null || requestQueue.isEmpty()) {
			return;
		}
		LoadRequest request = (LoadRequest) requestQueue.removeFirst();
		threadIdle = false;
		pendingRequests.add(request);
		decodeHandler.sendMessage(decodeHandler.obtainMessage(1, request));
	}

	/**
	 * Drops the waiting requests and stops the worker thread after its current decode.
	 */
	public void quit() {
		requestQueue = null;
		decodeHandler.sendEmptyMessage(3);
	}
}
