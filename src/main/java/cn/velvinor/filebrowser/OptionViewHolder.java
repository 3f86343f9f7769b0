/*
 * Holds the label and check-icon views of one sort-option row, cached in that row's tag.
 */
package cn.velvinor.filebrowser;

import android.widget.ImageView;
import android.widget.TextView;

class OptionViewHolder {
    
    final OptionAdapter owner;
    OptionViewHolder(OptionAdapter adapter) {
        this.owner = adapter;
    }
    
    TextView label;
    ImageView checkIcon;
    
}
