/*
 * Pairs a drawable with the ImageView that should show it, sent as obj in a what-0 message to
 * ImageLoadHandler.
 */
package cn.velvinor.ui.shelf;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class ImageUpdate {
	public Drawable drawable;
	public ImageView imageView;
}
