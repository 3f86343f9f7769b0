/*
 * Feeds the reader's main menu list. Each item is a Map with "ItemText", "ItemTextColor" and
 * "ItemImage" entries, which getView turns into one row. A parallel boolean array, set through
 * setEnabled, marks rows that are drawn with the plain item background and dimmed text. The global
 * day/night mode picks the dim colour and disables row 8 at night. Rows are recycled through a
 * ReaderMenuViewHolder kept in each view's tag.
 */
package cn.velvinor.webreader.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.webreader.ui.WebReaderActivity;

import java.util.List;
import java.util.Map;

public class ReaderMenuAdapter extends BaseAdapter {
    /**
     * Indexed like items. It must be set before the first getView call and be at least as long as
     * the list, or getView fails on it.
     */
    private boolean[] enabled;
    private Context context;
    private LayoutInflater inflater;
    /**
     * A raw list whose elements getView casts to Map; an element of any other type fails there
     * with ClassCastException.
     */
    private List items;

    public ReaderMenuAdapter(Context context, List list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = list;
    }

    public void setEnabled(boolean[] zArr) {
        this.enabled = zArr;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ReaderMenuViewHolder readerMenuViewHolder;
        // A new row looks up its child views once and stores them, together with the screen
        // density, in the holder. Recycled rows take the holder back from the tag.
        if (view == null) {
            readerMenuViewHolder = new ReaderMenuViewHolder(this);
            view = this.inflater.inflate(R.layout.iyd_reader_menu_row, null);
            readerMenuViewHolder.text = (TextView) view.findViewById(R.id.reader_menu_row_name);
            readerMenuViewHolder.icon = (ImageView) view.findViewById(R.id.reader_menu_row_image);
            readerMenuViewHolder.container = (LinearLayout) view.findViewById(R.id.reader_menu_container);
            readerMenuViewHolder.density = viewGroup.getContext().getResources().getDisplayMetrics().density;
            view.setTag(readerMenuViewHolder);
        } else {
            readerMenuViewHolder = (ReaderMenuViewHolder) view.getTag();
        }
        ViewGroup.LayoutParams layoutParams = readerMenuViewHolder.container.getLayoutParams();
        // Row 8 is disabled in night mode (mode 1), which matches ReaderMenuItemListener acting on
        // item 8 only in mode 0. The else branch re-enables a recycled row that was disabled
        // before.
        if (i == 8 && WebReaderActivity.getDayNightMode() == 1) {
            view.setEnabled(false);
        } else {
            view.setEnabled(true);
        }
        // This is 80 dp converted to pixels with rounding, minus 2 px. At density 1.5 it gives
        // (int)(120 + 0.5) = 120, then 118.
        layoutParams.height = (int) ((readerMenuViewHolder.density * 80.0f) + 0.5d);
        layoutParams.height -= 2;
        readerMenuViewHolder.container.setLayoutParams(layoutParams);
        readerMenuViewHolder.text.setText((String) ((Map) this.items.get(i)).get("ItemText"));
        readerMenuViewHolder.text.setTextColor((ColorStateList) ((Map) this.items.get(i)).get("ItemTextColor"));
        // An OutOfMemoryError while setting the icon is swallowed, and the icon view keeps the
        // background it already had.
        try {
            readerMenuViewHolder.icon.setBackgroundResource(((Integer) ((Map) this.items.get(i)).get("ItemImage")).intValue());
        } catch (OutOfMemoryError e) {
        }
        // Rows flagged false get the plain item background and a fixed text colour chosen by mode.
        // That colour replaces the ItemTextColor set just above.
        if (!this.enabled[i]) {
            view.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.reader_menu_item_bg));
            if (WebReaderActivity.getDayNightMode() == 1) {
                readerMenuViewHolder.text.setTextColor(-13817302);
            } else {
                readerMenuViewHolder.text.setTextColor(-8421505);
            }
        }
        return view;
    }
}
