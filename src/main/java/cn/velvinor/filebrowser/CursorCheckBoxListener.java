/*
 * Flips the checked flag of one cached cursor row and reports the new checked total through the
 * adapter's onItemSelect hook.
 */
package cn.velvinor.filebrowser;

import android.view.View;

class CursorCheckBoxListener implements View.OnClickListener {
    final CursorFileAdapter owner;
    private int position;

    public CursorCheckBoxListener(CursorFileAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        if (owner.cache.size() > 0) {
            // Expects getFileInfo to have cached this position while binding; a non-empty cache
            // does not by itself mean this key is present.
            FileInfo fileInfo = (FileInfo) owner.cache.get(Integer.valueOf(position));
            fileInfo.checked = (!fileInfo.checked);
            owner.onItemSelect(owner.countChecked());
        }
    }
}
