package cn.velvinor.filebrowser;

import android.view.View;

class CursorItemClickListener implements View.OnClickListener {
    final CursorFileAdapter owner;
    private int position;

    public CursorItemClickListener(CursorFileAdapter paramCursorFileAdapter, int paramInt) {
        this.owner = paramCursorFileAdapter;
        this.position = paramInt;
    }

    /**
     * Forwards the bound position to onItemClick, which is empty unless a subclass overrides it.
     */
    public void onClick(View paramView) {
        owner.onItemClick(position);
    }
}
