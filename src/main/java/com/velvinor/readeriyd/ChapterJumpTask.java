/*
 * Runs on the UI thread from openEpubChapter and hands the callback's drawMargins the context plus
 * one element's left, top, width and height.
 */
package com.velvinor.readeriyd;

import com.velvinor.readeriyd.content.TextElement;

class ChapterJumpTask implements Runnable {
	final BookView view;
	private final TextElement chapter;

	ChapterJumpTask(BookView view, TextElement chapter) {
		this.view=view;
		this.chapter = chapter;
	}

	@Override
	public void run() {
		view.bookCallback.drawMargins(view.context, chapter.left,
				chapter.top, chapter.width, chapter.height);
	}
}
