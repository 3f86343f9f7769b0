/*
 * Builds the rows of the sort popup list from the owning ChartPopupView's selectedList, one
 * CatalogueItem per row, and styles each row by comparing its id with the charts' current sort id.
 * Each getView call inflates a new row and sets its title. It then applies the default text colors
 * from a color resource. When both ids are non-null, it replaces that look with a fixed highlight
 * for the current sort, or with a themed state-list look for every other row. Every method reads
 * owner.selectedList afresh, so the owner has to notify the adapter after it replaces that list.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.themecolor.ColorStateLists;
import cn.velvinor.service.thememgr.ThemeManager;

class CatalogueAdapter extends BaseAdapter {
    final ChartPopupView owner;
    private LayoutInflater inflater;
    private Context context;

    public CatalogueAdapter(ChartPopupView chartPopupView,Context context) {
        owner = chartPopupView;
        inflater = null;

        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * A null selectedList gives zero rows, so the list shows nothing and getItem is never reached.
     */
    public int getCount() {
        return owner.selectedList != null ? owner.selectedList.size() : 0;
    }

    /**
     * Null is returned only while the whole list is absent; an out-of-range index still goes
     * through to the list's get.
     */
    public Object getItem(int i) {
        return owner.selectedList != null ? owner.selectedList.get(i) : null;
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        // The row is inflated fresh on every call and the recycled view argument is ignored, so a
        // previous row's highlight can never carry over.
        View resultView = inflater.inflate(R.layout.sort_button_item, null);
        TextView textview = (TextView) resultView.findViewById(R.id.sort_item_text);
        String s = (((CatalogueItem) getItem(i)).title);
        String id = (((CatalogueItem) getItem(i)).id);
        textview.setText(s);
        // The default colors go first so that every row has them even when the id check below
        // applies nothing; the parser is closed in finally whether parsing succeeds or throws, and
        // on a parse error the layout's own color stays.
        XmlResourceParser xmlresourceparser = context.getResources().getXml(R.color.catalogue_item_text_color);
        try {
            ColorStateList colorstatelist = ColorStateList.createFromXml(owner.getResources(), xmlresourceparser);
            textview.setTextColor(colorstatelist);
        } catch (XmlPullParserException xmlpullparserexception) {
            xmlpullparserexception.printStackTrace();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        } finally {
            xmlresourceparser.close();
        }

        // If the item id or the sort id is null, neither branch runs and the row keeps the
        // resource colors; for example, item id "3" with sort id "3" gets the highlight, while
        // item id "3" with sort id "5" gets the state-list look.
        if ((id != null) && (owner.charts.getSortId() != null)) {
            if (id.equals(owner.charts.getSortId())) {
                textview.setTextColor(ThemeManager.readThemeValue("theme_text_catalogue_down"));
                textview.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line_orange"));
            } else {
                // Both theme colors are read on each call, so a theme change shows on the next
                // inflated row without any cached value.
                int color_up = ThemeManager.readThemeValue("theme_text_catalogue_up");
                int color_down = ThemeManager.readThemeValue("theme_text_catalogue_down");
                ColorStateList resourceColorStateList = ColorStateLists.pressedStateColors(color_up, color_down);

                textview.setTextColor(resourceColorStateList);

                Drawable normalDrawable = ThemeManager.loadDrawable("aaa.png");

                Drawable pressedDrawable = ThemeManager.loadDrawable("catalogue_item_down.png");

                // The background is a state list built from the two theme images, so a row that is
                // not the current sort still reacts to touch.
                textview.setBackgroundDrawable(DrawableStates.createStateList(normalDrawable, pressedDrawable));
            }
        }

        return resultView;
    }
}
