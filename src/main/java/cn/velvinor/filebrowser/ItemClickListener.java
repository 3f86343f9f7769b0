package cn.velvinor.filebrowser;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final FileListAdapter owner;
    private int position;

    public ItemClickListener(FileListAdapter paramFileListAdapter, int paramInt) {
        this.owner = paramFileListAdapter;
        this.position = paramInt;
    }

    /**
     * Forwards the bound position to onItemClick, which is empty unless a subclass overrides it.
     */
    public void onClick(View paramView) {
        owner.onItemClick(position);
    }
}
