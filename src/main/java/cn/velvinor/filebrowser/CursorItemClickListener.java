/*
 * Forwards a click on a cursor row's click area to CursorFileAdapter.onItemClick, using the
 * position captured when the row was bound.
 */
package cn.velvinor.filebrowser;

import android.view.View;

class CursorItemClickListener implements View.OnClickListener {
    final CursorFileAdapter owner;
    private int position;

    public CursorItemClickListener(CursorFileAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        owner.onItemClick(position);
    }
}
