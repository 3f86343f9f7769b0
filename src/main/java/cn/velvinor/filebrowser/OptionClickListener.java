/*
 * Passes the position of the tapped sort option to the host HomeActivity as the file selector
 * mode, then closes the popup; the host activity must be a HomeActivity.
 */
package cn.velvinor.filebrowser;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.slideview.activity.HomeActivity;

class OptionClickListener implements AdapterView.OnItemClickListener {
    
    final SortOrderFragment owner;
    OptionClickListener(SortOrderFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((HomeActivity)owner.activity).setFileSelectorMode(position);
        
        
        owner.dismissPopup();
    }
}
