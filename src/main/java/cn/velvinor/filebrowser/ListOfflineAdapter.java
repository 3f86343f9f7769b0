/*
 * Checkable expandable adapter for the import screen. Checked-count changes refresh the owner's
 * bottom buttons, and tapping a child imports that file into the shelf, with a toast if it is
 * already present or the import succeeds.
 */
package cn.velvinor.filebrowser;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

import cn.velvinor.ui.ToastHelper;

class ListOfflineAdapter extends CheckBoxExpandableAdapter {
    final BookImportFragment owner;

    ListOfflineAdapter(BookImportFragment owner, ArrayList group, ArrayList child, Context context) {
        super(group, child, context);
        this.owner = owner;
    }

    @Override
    public void onCheckedCountChanged(int count) {
        // the superclass constructor reports the checked count before owner is assigned
        if (owner != null) {
            owner.updateBottomButtons(count);
        }
    }

    @Override
    public void onChildClick(int groupPosition, int childPosition) {
        // Indexes owner.groupItems with the adapter's positions, so that list must match the
        // groups and children given to the constructor.
        String path = owner.groupItems.get(groupPosition).get(childPosition).filePath;
        if (owner.isBookInShelf(path)) {
            ToastHelper.makeText(owner.activity, R.string.str_importbooks_book_exist, Toast.LENGTH_SHORT).show();
        } else {
            if (owner.addBookToShelf(path)) {
                ToastHelper.makeText(owner.activity, R.string.str_importbooks_import_success, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
