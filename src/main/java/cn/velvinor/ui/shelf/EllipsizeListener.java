/*
 * A one-shot layout listener that cuts a TextView to a single line. After layout, if the text
 * wraps, it keeps the first line minus three characters and adds "...".
 */
package cn.velvinor.ui.shelf;

import android.view.ViewTreeObserver;
import android.widget.TextView;

class EllipsizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final BookShelfAdapter adapter;
	private TextView textView;
	private String text;

	public EllipsizeListener(BookShelfAdapter adapter, TextView textView, String text) {
		this.adapter = adapter;
		this.textView = textView;
		this.text = text;
	}

	@Override
	public void onGlobalLayout() {
		// Removing itself first means it runs only for the first layout pass after registration.
		textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

		if (textView.getLineCount() > 1) {
			int lineEndIndex = textView.getLayout().getLineEnd(0);
			String newText = text.subSequence(0, lineEndIndex - 3) + "...";
			textView.setText(newText);
		}
	}
}
