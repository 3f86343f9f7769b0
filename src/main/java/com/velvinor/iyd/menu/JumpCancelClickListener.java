/*
 * Cancels a typed percentage jump in the text reader's progress menu. It hides the keyboard and
 * closes the jump dialog, then puts the book, seek bar, apply button and number fields back to the
 * saved state.
 */
package com.velvinor.iyd.menu;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velvinor.iyd.ReaderActivity;

class JumpCancelClickListener implements View.OnClickListener
{
    final ReaderProgressMenu menu;
    JumpCancelClickListener(ReaderProgressMenu menu)
    {
        this.menu = menu;
    }

    @Override
    public void onClick(View v)
    {
        InputMethodManager inputMgr = (InputMethodManager) ReaderActivity.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏输入法
        inputMgr.hideSoftInputFromWindow(menu.integerEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        menu.dismissJumpFragment();
        
        if (ReaderActivity.bookView != null)
        {
        	// readerState was captured in refreshMenu, so this undoes any move made by dragging
        	// while the menu was open.
        	ReaderActivity.bookView.setBookInfo(menu.readerState, false);
            ReaderActivity.bookView.postInvalidate();
        }
        
        float value = menu.originalValue;
        // originalValue is a percent and the bar runs from 0 to 10000, so 37.25 becomes 3725.
        menu.progressBar.setProgress((int) (value * 100));
        menu.applyButton.setEnabled(false);
        menu.showProgressValue(value);
    }
}
