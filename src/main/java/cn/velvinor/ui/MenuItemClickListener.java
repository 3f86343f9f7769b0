/*
 * Forwards a tap on the popup's action grid to handleAction with the cell's position, which
 * selects the action. The row id is ignored.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final BookMenuPopup popup;

    MenuItemClickListener(BookMenuPopup popupRef) {
        this.popup = popupRef;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        this.popup.handleAction(position);
    }
}
