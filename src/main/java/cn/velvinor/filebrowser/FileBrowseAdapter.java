/*
 * Links the file list to a BookImportFragment. Clicking a file imports it into the shelf, clicking
 * a folder entry opens and scans it, and changes to the checked count update the fragment's bottom
 * buttons.
 */
package cn.velvinor.filebrowser;

import android.content.Context;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastHelper;

import com.velvinor.user.UserSettings;

import java.util.List;
import java.util.Map;

class FileBrowseAdapter extends FileListAdapter {
    final BookImportFragment owner;

    FileBrowseAdapter(BookImportFragment fragment, Context context, List list) {
        super(context, list);
        this.owner = fragment;
        // the superclass constructor reports the checked count before owner is assigned
        onCheckedCountChanged(countChecked());
    }

    public void onItemClick(int position) {
        if (position < owner.fileAdapter.getCount()) {
            Map itemMap = owner.fileAdapter.getItemMap(position);
            int type = ((Integer) itemMap.get("cxy_type")).intValue();
            // For a type 1 file, importing happens only when the fragment's enabledFlag is set. A
            // toast reports an existing book or a successful add; a failed add shows nothing.
            if (type == 1) {
                String path = (String) itemMap.get("cxy_path");
                if (owner.enabledFlag) {
                    if (owner.isBookInShelf(path)) {
                        ToastHelper.makeText(owner.activity, R.string.str_importbooks_book_exist, Toast.LENGTH_SHORT).show();
                    } else if (owner.addBookToShelf(path)) {
                        ToastHelper.makeText(owner.activity, R.string.str_importbooks_import_success, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (type == 2) {
                // For a type 2 entry whose path does not end in ".iyd", it becomes the new root,
                // is saved under a per-user key and is scanned.
                if (!((String) itemMap.get("cxy_path")).endsWith(".iyd")) {
                    owner.rootPath = owner.filePaths[position];
                    ReadingJoyApp.iydSys.saveString("bookcity_" + UserSettings.getUserKeyPrefix() + "lastpath", owner.rootPath);
                    owner.startDirectoryScan(owner.rootPath);
                }
            } else if ((type == 3) &&
                    (owner.rootPath.length() != 0)) {
                owner.startDirectoryScan(owner.rootPath);
            }
        }
    }

    public void onCheckedCountChanged(int count) {
        // The check stops the early call made from the superclass constructor from touching a null
        // owner.
        if (owner != null) {
            owner.updateBottomButtons(count);
        }
    }
}
