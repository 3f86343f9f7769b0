package cn.velvinor.filebrowser;

import android.view.View;

class CheckBoxClickListener implements View.OnClickListener {
    final FileListAdapter owner;
    private int position;

    public CheckBoxClickListener(FileListAdapter paramFileListAdapter, int paramInt) {
        this.owner = paramFileListAdapter;
        this.position = paramInt;
    }

    /**
     * Flips the stored state for the bound position, redraws the list, then reports the new total
     * to onCheckedCountChanged.
     */
    public void onClick(View paramView) {
        if (owner.checkedMap != null) {
            owner.checkedMap.put(Integer.valueOf(position), Boolean.valueOf(!((Boolean) owner.checkedMap.get(Integer.valueOf(position))).booleanValue()));
            owner.refreshView();
            owner.onCheckedCountChanged(owner.countChecked());
        }
    }
}
