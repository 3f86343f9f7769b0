/*
 * Forwards each grid item tap to the owning BookActionPopup, passing the tapped position to
 * handleAction as the action index.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

class ActionItemClickListener implements AdapterView.OnItemClickListener {
    final BookActionPopup owner;

    ActionItemClickListener(BookActionPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        this.owner.handleAction(position);
    }
}
