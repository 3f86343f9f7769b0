/*
 * Holds one image load: the target view, the file to decode, its list position and the requested
 * size, shared by the decode and result handlers.
 */
package cn.velvinor.mgrcrop.loader;

import android.widget.ImageView;

class LoadRequest {
	
	final ImageLoader loader;
	
	String path;
	int slot;
	ImageView view;
	String key;
	/**
	 * A zero width or height means a full-size decode with no thumbnail crop.
	 */
	int width = 0, height = 0;

	LoadRequest(ImageLoader imageLoader, ImageView imageview, String imagePath,
			String itemPath, int position, int w, int h) {
		loader = imageLoader;
		view = imageview;
		// 缓存用的key
		path = imagePath;
		key = itemPath;
		// 视图位置
		slot = position;
		width = w;
		height = h;
	}
}
