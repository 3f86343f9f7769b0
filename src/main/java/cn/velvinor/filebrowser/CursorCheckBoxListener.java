package cn.velvinor.filebrowser;

import android.view.View;

class CursorCheckBoxListener implements View.OnClickListener {
    final CursorFileAdapter owner;
    private int position;

    public CursorCheckBoxListener(CursorFileAdapter paramCursorFileAdapter, int paramInt) {
        this.owner = paramCursorFileAdapter;
        this.position = paramInt;
    }

    /**
     * bindView puts the entry for this position into cache before attaching this listener.
     * Toggling changes state without refreshing the list.
     */
    public void onClick(View paramView) {
        if (owner.cache.size() > 0) {
            FileInfo localFileInfo = (FileInfo) owner.cache.get(Integer.valueOf(position));
            localFileInfo.checked = (!localFileInfo.checked);
            owner.onItemSelect(owner.countChecked());
        }
    }
}
