/*
 * Returns false on every group click, which leaves the list view's default expand and collapse
 * behaviour in place.
 */
package cn.velvinor.filebrowser;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final BookImportFragment owner;

    GroupClickListener(BookImportFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }
}
