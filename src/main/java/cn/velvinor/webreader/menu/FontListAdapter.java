/*
 * Binds FontMenu's list of FontItem entries to rows that show the title, a check icon for the font
 * whose path equals the saved font URL, and a tip for fonts still served over http. Text colours
 * follow the day/night mode each time a row is bound.
 */
package cn.velvinor.webreader.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.util.List;

/**
 * List adapter for font items
 */
class FontListAdapter extends BaseAdapter {
    final FontMenu owner;
    private List items;

    public FontListAdapter(FontMenu fontMenu, List fontItems) {
        super();
        owner = fontMenu;
        this.items = fontItems;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every branch below sets visibility and text explicitly instead of
        // relying on the inflated defaults.
        View view = convertView;
        if (view == null)
            view = LayoutInflater.from(owner.getActivity()).inflate(R.layout.font_list_item, null);
        TextView fontTitle = (TextView) view.findViewById(R.id.font_title_tv);
        TextView tipText = (TextView) view.findViewById(R.id.font_tip_tv);
        ImageView selectedIcon = (ImageView) view
                .findViewById(R.id.font_select_icon_iv);
        fontTitle.setText(((FontItem) this.items.get(position)).title);
        if (WebReaderActivity.getDayNightMode() == 1) {
            fontTitle.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            tipText.setTextColor(ReaderMenuFragment.TEXT_GRAY);
        } else {
            fontTitle.setTextColor(ReaderMenuFragment.TEXT_WHITE);
            tipText.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        }


        String fontPath = ((FontItem) this.items.get(position)).fontPath;
        // With nothing saved, the value from defaultFontUrl equals the system entry's path, so
        // that row gets the icon.
        if (FontMenu.getSavedFontUrl().equals(fontPath))
            selectedIcon.setVisibility(View.VISIBLE);
        else
            selectedIcon.setVisibility(View.GONE);
        // An http path marks a built-in font not yet found on disk. The tip text depends on
        // whether TaskManager already reports that URL's task as completed.
        if ((fontPath != null) && (fontPath.startsWith("http"))) {
            tipText.setVisibility(View.VISIBLE);
            if (TaskManager.getInstance(owner.getActivity())
                    .isTaskCompleted(fontPath))
                tipText.setText(owner.getString(R.string.go_to_use));
            else
                tipText.setText(owner.getString(R.string.download_can_be_used));
        } else {
            tipText.setVisibility(View.GONE);
        }
        return view;
    }
}
