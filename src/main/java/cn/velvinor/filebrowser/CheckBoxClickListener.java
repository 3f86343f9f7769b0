/*
 * Toggles one row's checked flag in a FileListAdapter when its checkbox is clicked. It then
 * redraws the list and reports the new checked count to the adapter's onCheckedCountChanged hook.
 */
package cn.velvinor.filebrowser;

import android.view.View;

class CheckBoxClickListener implements View.OnClickListener {
    final FileListAdapter owner;
    private int position;

    public CheckBoxClickListener(FileListAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        if (owner.checkedMap != null) {
            // Needs an entry for this position; initCheckStates and setItems create one for every
            // row.
            owner.checkedMap.put(Integer.valueOf(position), Boolean.valueOf(!((Boolean) owner.checkedMap.get(Integer.valueOf(position))).booleanValue()));
            owner.refreshView();
            owner.onCheckedCountChanged(owner.countChecked());
        }
    }
}
