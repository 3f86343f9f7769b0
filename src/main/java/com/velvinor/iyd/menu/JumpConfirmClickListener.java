/*
 * Applies the percentage typed into the two fields of the jump dialog. It joins the fields into
 * one number, moves the book there, hides the keyboard and closes the dialog.
 */
package com.velvinor.iyd.menu;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velvinor.iyd.ReaderActivity;

class JumpConfirmClickListener implements View.OnClickListener
{
    final ReaderProgressMenu menu;
    JumpConfirmClickListener(ReaderProgressMenu menu)
    {
        this.menu = menu;
    }

    @Override
    public void onClick(View v)
    {
    	// An empty field counts as 0, so "37" and "5" give 37.5, and an empty integer field with
    	// "5" gives 0.5. Text that does not form a number makes Float.parseFloat throw
    	// NumberFormatException.
    	String integerStr = menu.integerEdit.getText().length() == 0 ? "0" : menu.integerEdit.getText().toString();
        String decimalStr = menu.decimalEdit.getText().length() == 0 ? "0" : menu.decimalEdit.getText().toString();
        float jumpValue = Float.parseFloat(integerStr + "." + decimalStr);
        
        if (ReaderActivity.bookView != null)
        {
            // The value is a percent, the same unit ProgressSeekBarListener passes after
            // multiplying its fraction by 100.
            ReaderActivity.bookView.setPageOffset(jumpValue);
            ReaderActivity.bookView.postInvalidate();
        }
        InputMethodManager inputMgr = (InputMethodManager) ReaderActivity.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏输入法
        inputMgr.hideSoftInputFromWindow(menu.integerEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        
        menu.dismissJumpFragment();
    }
}
