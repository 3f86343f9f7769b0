/*
 * Builds the cells of the catalogue grid from the owning CatalogueView's chapterItems, one
 * ChapterItem per cell, and styles each cell by comparing its id with the charts' current rank id.
 * Each getView call inflates a new cell and sets its title. It then applies the default text
 * colors from a color resource. For a non-null id, it gives either a fixed highlight to the
 * current rank or a themed state-list look to every other cell. The counts and items are read from
 * owner.chapterItems on every call, so the owner notifies this adapter after it reloads that list.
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

class ChapterAdapter extends BaseAdapter {
    final CatalogueView owner;
    private LayoutInflater inflater;
    private Context context;

    public ChapterAdapter(CatalogueView catalogueView,Context context) {
        owner = catalogueView;
        inflater = null;

        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * A null chapterItems gives an empty grid.
     */
    public int getCount() {
        return owner.chapterItems != null ? owner.chapterItems.size() : 0;
    }

    public Object getItem(int i) {
        return owner.chapterItems != null ? owner.chapterItems.get(i) : null;
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        // A new cell is inflated on every call and the recycled view is ignored, so no earlier
        // highlight is reused.
        View resultView = inflater.inflate(R.layout.sort_button_item, null);
        TextView textview = (TextView) resultView.findViewById(R.id.sort_item_text);
        String s = (((ChapterItem) getItem(i)).title);
        String id = (((ChapterItem) getItem(i)).id);
        textview.setText(((ChapterItem) getItem(i)).title);

        // The parser is closed in finally on both success and failure; on a parse error the cell
        // keeps the layout's own text color.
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

        // Only the cell id is null-checked: with a null rank id, equals returns false, so every
        // cell gets the non-selected look; a null cell id leaves the resource colors alone.
        if (id != null) {
            if (id.equals(owner.charts.getRankId())) {
                textview.setTextColor(ThemeManager.readThemeValue("theme_text_catalogue_down"));
                textview.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line_orange"));
            } else {
                int color_up = ThemeManager.readThemeValue("theme_text_catalogue_up");
                int color_down = ThemeManager.readThemeValue("theme_text_catalogue_down");
                ColorStateList resourceColorStateList = ColorStateLists.pressedStateColors(color_up, color_down);

                textview.setTextColor(resourceColorStateList);

                Drawable normalDrawable = ThemeManager.loadDrawable("aaa.png");

                Drawable pressedDrawable = ThemeManager.loadDrawable("catalogue_item_down.png");

                // The background is a state list built from the two theme images, so cells other
                // than the current rank still react to touch.
                textview.setBackgroundDrawable(DrawableStates.createStateList(normalDrawable, pressedDrawable));
            }
        }

        return resultView;
    }


}
