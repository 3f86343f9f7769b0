/*
 * Returns softening to the value read when the editor opened: stores it and moves the seek bar,
 * then rebuilds the reader background from it.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import cn.velvinor.app.ReadingJoyApp;

class SoftenResetClickListener implements View.OnClickListener {
	final CustomBgFragment owner;
	final SeekBar seekBar;
	final Button button;

	SoftenResetClickListener(CustomBgFragment customBgFragment, final SeekBar seekBar, Button bt) {
		owner = customBgFragment;
		this.seekBar = seekBar;
		this.button = bt;
	}

	@Override
	public void onClick(View v) {
		CustomBgFragment.setSoftenPercent(owner, CustomBgFragment.initialSoftenPercent);
        seekBar.setProgress(CustomBgFragment.initialSoftenPercent);
        // backId 9 selects the custom background before the softened image is rewritten and the
        // reader redrawn; the reset label is then disabled until the next drag.
        ReadingJoyApp.iydSys.putInt("backId", 9);
        owner.saveSoftenedBg();
        ReadingJoyApp.webReader.resetBackground(ReaderThemeManager.fontColor);
        button.setEnabled(false);
	}
}
