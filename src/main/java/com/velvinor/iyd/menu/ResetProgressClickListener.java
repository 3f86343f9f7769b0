/*
 * Undoes a drag in the text reader's progress menu. It gives the book view back the position saved
 * at refresh, returns the seek bar and fields to originalValue, disables itself and refreshes the
 * title.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.iyd.ReaderActivity;

class ResetProgressClickListener implements View.OnClickListener
{
    final ReaderProgressMenu menu;
    ResetProgressClickListener(ReaderProgressMenu menu)
    {
        this.menu = menu;
    }
    
    @Override
    public void onClick(View v)
    {
        if (ReaderActivity.bookView != null)
        {
        	ReaderActivity.bookView.setBookInfo(menu.readerState, false);
            ReaderActivity.bookView.postInvalidate();
        }
        
        float value = menu.originalValue;
        // originalValue 37.25 becomes progress 3725 on the 0 to 10000 bar.
        menu.progressBar.setProgress((int) (value * 100));
        menu.applyButton.setEnabled(false);
        
        // 更新标题
        menu.titleText.setText(menu.getCurrentTitle());
        
        // Needed because ProgressSeekBarListener ignores progress changes that were not made by
        // the user.
        menu.showProgressValue(value);
    }
}
