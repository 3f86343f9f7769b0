/*
 * Supplies chapter titles from the reader's book view to ChapterListView's flat list. Building the
 * adapter also refreshes the owner's chapters field, which later drives the count, the titles and
 * CatalogItemClickListener. Each row shows one title with the shelf text colour and the selector
 * background.
 */
package cn.velvinor.reader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.service.shelf.ChapterIndexLoader;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.readeriyd.ChapterEntry;
import com.velvinor.readeriyd.R;

final class ChapterListAdapter extends BaseAdapter {

    final ChapterListView owner;

    ChapterListAdapter(ChapterListView chapterListView) {
        owner = chapterListView;
        // A chapter list with zero or one entries is treated as incomplete. The adapter then shows
        // the loading dialog and starts an index load with a TocHandler bound to the owner. A null
        // list triggers nothing.
        if (ReaderActivity.bookView!= null) {
            owner.chapters = ReaderActivity.bookView.getChapterList();
            
            if (null != owner.chapters && (owner.chapters.size() == 0|| owner.chapters.size() == 1)) {
                owner.showLoading();
                ChapterIndexLoader.startLoad(new TocHandler(owner));
            }
        }
    }

    public String getChapterTitle(int position) {
        // With no chapter list, titles are empty and getCount returns 0.
        if (owner.chapters == null) {
            return "";
        } else {
            return ((ChapterEntry) owner.chapters.get(position)).title;
        }
    }

    public int getCount() {
        int chapCount = owner.chapters == null ? 0 : owner.chapters.size();

        return chapCount;
    }

    public Object getItem(int position) {
        return getChapterTitle(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {

        View v;
        LayoutInflater inflater;

        // Reuses the recycled row when the list supplies one; otherwise it inflates
        // simple_list_item without attaching it to the parent.
        if (view == null) {
            inflater = LayoutInflater.from(viewgroup.getContext());
            v = inflater.inflate(R.layout.simple_list_item, viewgroup, false);
        } else {
            v = view;
        }

        LinearLayout listItemLayout = (LinearLayout) v
                .findViewById(R.id.layout_bg);

        TextView textView = (TextView) v.findViewById(R.id.text1);
        textView.setText(getChapterTitle(position));
        textView.setTextColor(owner.activity.getResources().getColor(
                R.color.shelf_item_txt_color));
        listItemLayout
                .setBackgroundResource(com.velvinor.readeriyd.R.drawable.listitem_bg_selector);

        return v;
    }

}
