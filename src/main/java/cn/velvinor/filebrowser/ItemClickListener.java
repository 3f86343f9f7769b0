/*
 * Forwards a click on a row's click area to the adapter's onItemClick, using the position captured
 * at bind time.
 */
package cn.velvinor.filebrowser;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final FileListAdapter owner;
    private int position;

    public ItemClickListener(FileListAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        owner.onItemClick(position);
    }
}
