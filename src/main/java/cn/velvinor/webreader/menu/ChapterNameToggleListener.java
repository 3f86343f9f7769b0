/*
 * Toggles whether chapter names are shown in the note reader. The button's current label decides
 * the direction. Each click tells the activity, stores the choice under "Reader_ChapterNameShow"
 * and swaps the label.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.ui.WebReaderNote;

class ChapterNameToggleListener implements View.OnClickListener {

	final NoteMenu owner;

	ChapterNameToggleListener(NoteMenu owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The label doubles as the state. Only the exact "show chapter name" text takes this
		// branch, so any other label falls through to the hide branch.
		if (owner.chapterNameButton.getText().toString().equals("显示章节名")) {
			((WebReaderNote) owner.getActivity()).showNullChapter2("show");
			ReadingJoyApp.iydSys.putBoolean("Reader_ChapterNameShow", true);
			owner.chapterNameButton.setText("隐藏章节名");
		} else {
			((WebReaderNote) owner.getActivity()).showNullChapter2("hide");
			ReadingJoyApp.iydSys.putBoolean("Reader_ChapterNameShow", false);
			owner.chapterNameButton.setText("显示章节名");
		}
	}

}
