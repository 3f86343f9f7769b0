/*
 * Sets the author text on a TextView and registers an EllipsizeListener. That listener trims the
 * text to one line with "..." after the next layout.
 */
package cn.velvinor.ui.shelf;

import android.widget.TextView;

class TextEllipsizer {
	final BookShelfAdapter adapter;

	TextEllipsizer(BookShelfAdapter adapter) {
		this.adapter = adapter;
	}

	public void ellipsize(TextView view, String author) {
		view.setText(author);

		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new EllipsizeListener(adapter, view, author));
	}
}
