/*
 * Drives the text reader's percentage seek bar, whose progress runs from 0 to 10000. Dragging
 * updates the number fields, and the first drag of a pending change records the starting position.
 * Releasing moves the book, refreshes the title and enables the reset button.
 */
package com.velvinor.iyd.menu;

import android.widget.SeekBar;

import com.velvinor.iyd.ReaderActivity;

class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final ReaderProgressMenu menu;
    ProgressSeekBarListener(ReaderProgressMenu menu)
    {
        this.menu = menu;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
    	// Only user drags update the fields here; refreshMenu and the reset listeners set the
    	// fields themselves after calling setProgress.
    	if (fromUser)
    	{
    		// 需要转换成百分比
         	float value = (float)seekBar.getProgress() / 10000 * 100f;
         	menu.showProgressValue(value);
    	}
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    	if (ReaderActivity.bookView == null)
            return;
    	float value = ReaderActivity.bookView.getProgress();
    	// The first position is kept while the apply button is enabled, so repeated drags still
    	// reset to where the book was before any of them.
    	if (!menu.applyButton.isEnabled())
        {
            menu.originalValue = value;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        if (ReaderActivity.bookView == null)
            return;
        
        // 3725 becomes 0.3725, so setPageOffset receives 37.25.
        float value = (float)seekBar.getProgress() / 10000;
            
        ReaderActivity.bookView.setPageOffset(value * 100);
        ReaderActivity.bookView.postInvalidate();
        
        menu.titleText.setText(menu.getCurrentTitle());
        menu.applyButton.setEnabled(true);
        menu.showProgressValue(value * 100);
    }
}
