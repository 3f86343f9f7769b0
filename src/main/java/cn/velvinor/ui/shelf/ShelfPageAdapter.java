/*
 * A BookShelfAdapter subclass that reports selection changes back to its shelf page. All
 * constructor arguments except the owner go straight to the base adapter.
 */
package cn.velvinor.ui.shelf;

import android.app.Activity;
import android.widget.ListView;

import cn.velvinor.ui.BookReadMarker;
import cn.velvinor.ui.BookRemover;
import cn.velvinor.ui.ReaderFlags;

import java.util.List;

class ShelfPageAdapter extends BookShelfAdapter {

    final BookShelfPage owner;

    ShelfPageAdapter(BookShelfPage owner, Activity activity, BookReadMarker bookReadMarker, ReaderFlags flags, BookRemover bookRemover, List items, List marks, ListView listView, int viewMode) {
        super(activity, bookReadMarker, flags, bookRemover, items, marks, listView, viewMode);
        this.owner = owner;
    }

    /**
     * A selection change opens the page's popup for that item index.
     */
    @Override
    public void onSelectionChanged(int index) {
        owner.showItemPopup(index);
    }
}
