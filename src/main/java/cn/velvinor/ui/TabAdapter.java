/*
 * Adapter that turns a list of ButtonStateInfo entries into catalogue buttons for an AdapterView.
 * getView reuses rows through a ViewHolder kept in each row's tag and fills in the title, the icon
 * and a colour list built from the theme. It then enables or disables the row from its subtitle
 * and trimmed title.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.velvinor.service.themecolor.ColorStateLists;
import cn.velvinor.service.thememgr.ThemeManager;
import com.velvinor.bookcity.ButtonStateInfo;

public class TabAdapter extends BaseAdapter {
    /**
     * Entries must be ButtonStateInfo objects, because getView casts each one and fails on any
     * other type.
     */
    private ArrayList items;
    private Context context;
    private String title;

    public TabAdapter(ArrayList items, Context context, String t) {
        this.items = items;
        this.context = context;
        this.title = t;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Row ids are just positions, so an id changes whenever the list is reordered or changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A row is inflated only when no recycled view is offered. A recycled row carries its
        // ViewHolder in the tag, so the findViewById lookups are skipped for it.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);

            convertView = inflater.inflate(R.layout.book_management_catalogue_button, null);
            holder = new ViewHolder(this);

            holder.label = (TextView) convertView.findViewById(R.id.text);
            holder.icon = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The colour list is rebuilt from the current theme values on every call, so a theme
        // change shows on the next bind. The sort-down value fills two of the four slots.
        ColorStateList ithemeColorStateList = ColorStateLists.stateColors(context, ThemeManager.readThemeValue("theme_text_sort_up"), ThemeManager.readThemeValue("theme_text_sort_down"),
                ThemeManager.readThemeValue("theme_text_sort_down"), ThemeManager.readThemeValue("theme_text_sort_disable"));
        ButtonStateInfo text = (ButtonStateInfo) getItem(position);

        holder.label.setText(text.title);
        holder.label.setTextSize(13);

        holder.label.setTextColor(ithemeColorStateList);
        holder.icon.setImageDrawable(text.icon);

        // A row whose subtitle is the literal "本机" or "import" is disabled when its trimmed title
        // matches the download, create, book or default string. The shelf string disables a row
        // only with "import", so a shelf row with "本机" stays enabled.
        if (text.subtitle != null && (text.subtitle.equals("本机") || text.subtitle.equals("import"))) {
            if (text.title.trim().equals(context.getResources().getString(R.string.booklist_tab_download)) || text.title.trim().equals(context.getResources().getString(R.string.booklist_tab_create)) || text.title.trim().equals(context.getResources().getString(R.string.booklist_book)) ||
                    (text.title.trim().equals(context.getResources().getString(R.string.booklist_tab_shelf)) && text.subtitle.equals("import")) || text.title.trim().equals(context.getResources().getString(R.string.booklist_default))) {
                convertView.setEnabled(false);
            } else {
                convertView.setEnabled(true);
            }
        } else {

            // Any other row, including one with a null subtitle, is disabled only when its trimmed
            // title is exactly "上传". Every row's enabled state is set explicitly, because a
            // recycled view keeps the state of its last bind.
            if (text.title != null && text.title.trim().equals("上传")) {

                convertView.setEnabled(false);
            } else {

                convertView.setEnabled(true);
            }
        }

        return convertView;
    }
}
