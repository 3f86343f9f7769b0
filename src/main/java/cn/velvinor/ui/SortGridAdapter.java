/*
 * Builds the rows of CatalogueView's sort grid from its displayedItems, which after each refresh
 * holds at most one SortItem. It uses the same 5 dp rounded padding and 15 sp text as SortAdapter,
 * for example 15.5 becomes 15 pixels at density 3.0. Every row always gets the sort-up theme
 * color, with no selected highlight.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velvinor.service.thememgr.ThemeManager;

class SortGridAdapter extends BaseAdapter {
    final CatalogueView owner;
    private LayoutInflater inflater;
    private Context context;

    public SortGridAdapter(CatalogueView catalogueView,Context context) {
        owner = catalogueView;
        inflater = null;

        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * The count is 0 or 1 once CatalogueView has finished a refresh, and 0 while displayedItems is
     * null.
     */
    public int getCount() {
        return owner.displayedItems != null ? owner.displayedItems.size() : 0;
    }

    public Object getItem(int i) {
        return owner.displayedItems != null ? owner.displayedItems.get(i) : null;
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        View resultView = inflater.inflate(R.layout.sort_button_item, null);
        TextView textview = (TextView) resultView.findViewById(R.id.sort_item_text);
        textview.setText(((SortItem) getItem(i)).title);
        float f = context.getResources().getDisplayMetrics().density;
        textview.setPadding(0, (int) ((5F * f) + 0.5), 0, (int) ((f * 5F) + 0.5));
        textview.setTextSize(15F);
        textview.setTextColor(ThemeManager.readThemeValue("theme_text_sort_up"));
        return resultView;
    }
}
