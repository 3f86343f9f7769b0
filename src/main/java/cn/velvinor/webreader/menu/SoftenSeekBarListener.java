/*
 * Applies softening only when a drag ends; progress changes during the drag do nothing.
 */
package cn.velvinor.webreader.menu;

import android.widget.Button;
import android.widget.SeekBar;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.reader.Logger;

class SoftenSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final CustomBgFragment owner;
	final SeekBar seekBar;
	final Button bout;

	SoftenSeekBarListener(CustomBgFragment customBgFragment, final SeekBar seekBar, Button bout) {
		owner = customBgFragment;
		this.seekBar = seekBar;
		this.bout = bout;
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		// Stores the bar's value, selects backId 9 and writes a new softened image, whose path is
		// logged (null when none was written). The reset label is enabled and the reader redrawn
		// with the stored font color.
		CustomBgFragment.setSoftenPercent(owner, seekBar.getProgress());
		ReadingJoyApp.iydSys.putInt("backId", 9);
		String file = owner.saveSoftenedBg();
		Logger.log("file=" + file);
		bout.setEnabled(true);
		int ft = ReadingJoyApp.iydSys.getInt("fontColor", 0);
		ReaderThemeManager.saveFontColor(ft);
		ReadingJoyApp.webReader.resetBackground(ft);
	}


}
