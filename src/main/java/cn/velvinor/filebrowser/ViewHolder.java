/*
 * Caches one list row's child views so FileListAdapter.getView can rebind a recycled row without
 * looking them up again; it also holds the adapter.
 */
package cn.velvinor.filebrowser;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    public CheckBox checkBox;
    public FrameLayout clickArea;
    public ImageView icon;
    final FileListAdapter adapter;
    public TextView nameView;
    public TextView sizeView;

    public ViewHolder(FileListAdapter adapter) {
        this.adapter = adapter;
    }
}
