/*
 * Group click listener that returns false, so the ExpandableListView handles the click itself and
 * expands or collapses the group as usual.
 */
package cn.velvinor.filebrowser;

import android.view.View;
import android.widget.ExpandableListView;

class FolderGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final BookImportFragment owner;

    FolderGroupClickListener(BookImportFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }
}
