/*
 * Caches one menu row's text, icon and container views, plus the display density, so
 * ReaderMenuAdapter.getView skips repeated view lookups on recycled rows.
 */
package cn.velvinor.webreader.menu;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ReaderMenuViewHolder {
    TextView text;
    final ReaderMenuAdapter adapter;

    public ReaderMenuViewHolder(ReaderMenuAdapter adapter) {
        this.adapter = adapter;
    }
    ImageView icon;
    LinearLayout container;
    float density;
}
