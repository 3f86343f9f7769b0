/*
 * Builds the rows of the ChartPopupView's chartList of SortItems. The row at
 * owner.selectedPosition gets the theme's sort-down text color and every other row gets the
 * sort-up color. Each call inflates a new row with vertical padding of 5 dp converted to pixels
 * and rounded to nearest; for example, density 2.0 gives 10.5, stored as 10. The text size is 15
 * sp.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velvinor.service.thememgr.ThemeManager;

class SortAdapter extends BaseAdapter {
    final ChartPopupView owner;
    private LayoutInflater inflater;
    private Context context;

    public SortAdapter(ChartPopupView chartPopupView,Context context) {
        owner = chartPopupView;
        inflater = null;

        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * A null chartList gives zero rows.
     */
    public int getCount() {
        return owner.chartList != null ? owner.chartList.size() : 0;
    }

    public Object getItem(int i) {
        return owner.chartList != null ? owner.chartList.get(i) : null;
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        View resultView = inflater.inflate(R.layout.sort_button_item, null);
        TextView textview = (TextView) resultView.findViewById(R.id.sort_item_text);
        textview.setText(((SortItem) getItem(i)).title);
        float f = context.getResources().getDisplayMetrics().density;
        textview.setPadding(0, (int) ((5F * f) + 0.5), 0, (int) ((5F * f) + 0.5));
        textview.setTextSize(15F);
        // The highlight is chosen by position, not by key, so selectedPosition has to be an index
        // into chartList.
        if (i == owner.selectedPosition) {
            textview.setTextColor(ThemeManager.readThemeValue("theme_text_sort_down"));
        } else {
            textview.setTextColor(ThemeManager.readThemeValue("theme_text_sort_up"));
        }
        return resultView;
    }


}
