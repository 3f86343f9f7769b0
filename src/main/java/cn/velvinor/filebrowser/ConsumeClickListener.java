/*
 * Does nothing on click, but attaching it makes the panel clickable, so the panel consumes its own
 * taps.
 */
package cn.velvinor.filebrowser;

import android.view.View;

class ConsumeClickListener implements View.OnClickListener {
    
    final SortOrderFragment owner;
    ConsumeClickListener(SortOrderFragment fragment) {
        this.owner = fragment;
    }
    
    @Override
    public void onClick(View v) { 
    }
    
}
