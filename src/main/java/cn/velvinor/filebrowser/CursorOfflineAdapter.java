/*
 * Cursor-backed file list adapter for the import screen. Tapping a row imports that file into the
 * shelf, with a toast if the file is already there or the import succeeds. Selection-count changes
 * update the owner's bottom buttons.
 */
package cn.velvinor.filebrowser;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

class CursorOfflineAdapter extends CursorFileAdapter {
    final BookImportFragment owner;

    CursorOfflineAdapter(BookImportFragment owner, Context context, Cursor c, ItemCountCallback cb) {
        super(context, c, cb);
        this.owner = owner;
    }

    @Override
    public void onItemClick(int position) {

        // A null FileInfo makes the tap do nothing and shows no toast.
        FileInfo fileInfo = owner.cursorAdapter.getFileInfo(position);

        if (fileInfo != null) {
            if (owner.isBookInShelf(fileInfo.filePath)) {
                ToastHelper.makeText(owner.activity, R.string.str_importbooks_book_exist, Toast.LENGTH_SHORT).show();
            } else {
                if (owner.addBookToShelf(fileInfo.filePath)) {
                    ToastHelper.makeText(owner.activity, R.string.str_importbooks_import_success, Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public void onItemSelect(int count) {
        owner.updateBottomButtons(count);
    }

}
