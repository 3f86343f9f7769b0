/*
 * Loads the book off the UI thread while holding the ReaderActivity class lock. For note files it
 * then clears blankPage or pauses the callback. Finally it clears loadState and asks for a redraw.
 */
package com.velvinor.readeriyd;

import com.velvinor.iyd.ReaderActivity;

class BookLoadTask implements Runnable {
	final BookView view;

	BookLoadTask(BookView view) {
		this.view=view;
	}

	@Override
	public void run() {
		synchronized (ReaderActivity.class) {
			view.loadBook();
			if (BookView.isBijiFile(view.bookPath)) {
				if (view.bookPath.endsWith(".txt"))
					BookView.blankPage = false;
				else if (!view.reopening)
					view.bookCallback.onPause(view.context);
			}
			BookView.loadState = 0;
			view.postInvalidate();
		}
	}
}
