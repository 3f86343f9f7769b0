package cn.velvinor.webreader.menu;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;

/**
 * Click handler for one progress entry of the jump menu. It jumps the reader and then syncs the
 * menu's controls.
 */
class ProgressClickListener implements View.OnClickListener {

	final JumpMenu menu;
	final int position;
	
	ProgressClickListener(JumpMenu menu, int position) {
		this.menu = menu;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		ReadingJoyApp.webReader.readerView.jumpToPage(this.position);
		
		// The bar counts from the chapter's first index, so position 3 with chapterIndex 10 shows
		// progress 12.
		this.menu.progressBar.setProgress(this.position + (this.menu.chapterInfo.chapterIndex - 1));

        // The jump has already happened, so the jump button stays disabled until something
        // re-enables it.
        this.menu.jumpButton.setEnabled(false);
	}
	
}
