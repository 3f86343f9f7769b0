/*
 * A book menu popup tied to a shelf page. When its content changes it asks the page to start a new
 * data load, and it returns the page's root view as its view. The remaining constructor arguments
 * are passed unchanged to BookMenuPopup.
 */
package cn.velvinor.ui.shelf;

import android.app.Activity;
import android.view.View;

import cn.velvinor.ui.BookMenuPopup;
import cn.velvinor.ui.BookRemover;
import cn.velvinor.ui.DataUpdateListener;

import com.velvinor.bookcity.BookInfo2;

class ShelfLoader extends BookMenuPopup {
    final BookShelfPage owner;

    ShelfLoader(BookShelfPage owner, BookInfo2 bookInfo, Activity activity, DataUpdateListener updateListener, BookRemover bookRemover, int moduleType) {
        super(bookInfo, activity, updateListener, bookRemover, moduleType);
        this.owner = owner;
    }

    /**
     * Any content change leads to a full reload through owner.startDataLoad().
     */
    @Override
    public void onContentChanged() {
        owner.startDataLoad();
    }

    @Override
    public View getView() {
        return owner.getRootView();
    }
}
