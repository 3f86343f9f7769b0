/*
 * Caches the views of one group header row in the row's tag, so recycled headers skip the
 * findViewById lookups.
 */
package cn.velvinor.filebrowser;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder {

    ImageView icon;
    TextView titleView;
    CheckBox checkBox;
    FrameLayout container;
    final CheckBoxExpandableAdapter owner;

    GroupViewHolder(CheckBoxExpandableAdapter adapter) {
        owner = adapter;
    }
}
