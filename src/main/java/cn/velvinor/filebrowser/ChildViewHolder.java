/*
 * Caches the views of one file row; a recycled row finds it through its tag, so the findViewById
 * lookups are not repeated.
 */
package cn.velvinor.filebrowser;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ChildViewHolder {
    ImageView icon;
    TextView titleView;
    TextView sizeView;
    CheckBox checkBox;
    FrameLayout container;
    final CheckBoxExpandableAdapter owner;

    ChildViewHolder(CheckBoxExpandableAdapter adapter) {
        owner = adapter;
    }
}
