/*
 * Drives the PDF page seek bar, whose progress is a zero-based page index. The page counter
 * follows the thumb while it is dragged. Releasing the thumb jumps to that page, updates the title
 * and enables the apply button, which resets the move.
 */
package com.velvinor.iyd.menu;

import android.widget.SeekBar;

class JumpSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final ReaderProgressMenu menu;
    JumpSeekBarListener(ReaderProgressMenu menu)
    {
        this.menu = menu;
        
        int pageIndex = menu.getDisplayedPage();
        // A new restore point is recorded only while no move is pending, so a reset still returns
        // to the earlier page.
        if (!menu.applyButton.isEnabled())
        {
            menu.savedPage = pageIndex;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // The label is one-based, so progress 4 of 10 pages shows "5/10".
        menu.pageCountText.setText(String.format("%d/%d", menu.progressBar.getProgress() + 1, menu.pageCount));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    	
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        menu.applyButton.setEnabled(true);
        menu.pageCountText.setText(String.format("%d/%d", menu.progressBar.getProgress() + 1, menu.pageCount));
        
        menu.setDisplayedPage(seekBar.getProgress());
        menu.titleText.setText(menu.getChapterTitle(menu.getDisplayedPage()));
    }
}
