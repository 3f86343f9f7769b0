/*
 * Returns the PDF view and the page seek bar to savedPage, the page recorded when the menu was
 * refreshed, and disables the apply button.
 */
package com.velvinor.iyd.menu;

import android.view.View;

class JumpResetClickListener implements View.OnClickListener
{
    final ReaderProgressMenu menu;
    JumpResetClickListener(ReaderProgressMenu menu)
    {
        this.menu = menu;
    }
    
    @Override
    public void onClick(View v)
    {
        menu.setDisplayedPage((int) menu.savedPage);
        menu.progressBar.setProgress((int) menu.savedPage);
        menu.applyButton.setEnabled(false);
    }
}
