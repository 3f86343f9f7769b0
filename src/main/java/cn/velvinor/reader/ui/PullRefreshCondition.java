/*
 * Decides whether the catalog page's pull-to-refresh gestures may begin. Both checks apply only to
 * books that BookDao reports as cloud books. They inspect whichever list is visible, testing the
 * expandable list first.
 */
package cn.velvinor.reader.ui;

import android.view.View;

import cn.velvinor.ui.Selectable;

import com.velvinor.bookcity.BookDao;

class PullRefreshCondition implements Selectable {

    final ChapterListView owner;

    PullRefreshCondition(ChapterListView chapterListView) {
        owner = chapterListView;
    }

    /**
     * Allowed only when the scroll listener marked atBottom and the visible list's last row is
     * still the last visible position, so a list that has grown or scrolled since then blocks it.
     */
    @Override
    public boolean isSelected() {
        boolean canRefresh = false;
        if (BookDao.getInstance(owner.activity).isCloudBook(owner.bookId)) {
            if (owner.expandableListView != null && View.VISIBLE == owner.expandableListView
                    .getVisibility()) {
                if (owner.atBottom
                        && owner.expandableListView.getCount() - 1 == owner.expandableListView
                                .getLastVisiblePosition()) {
                    canRefresh = true;
                }
            } else if (owner.listView != null
                    && View.VISIBLE == owner.listView.getVisibility()) {
                if (owner.atBottom
                        && owner.listView.getCount() - 1 == owner.listView
                                .getLastVisiblePosition()) {
                    canRefresh = true;
                }
            }
        }
        return canRefresh;
    }

    /**
     * Allowed when the visible list is empty or scrolled fully to its top, meaning the first row
     * is visible with a top edge at or below 0. It is also allowed when neither list is visible
     * but the empty layout is.
     */
    @Override
    public boolean isEditable() {
        boolean editable = false;
        if (BookDao.getInstance(owner.activity).isCloudBook(owner.bookId)) {
            if (owner.expandableListView != null
                    && View.VISIBLE == owner.expandableListView.getVisibility()) {
                if (owner.expandableListView.getCount() == 0) {
                    editable = true;
                } else if (owner.expandableListView
                        .getFirstVisiblePosition() == 0) {
                    // When the first child is null, the list is treated as not at the top.
                    if (owner.expandableListView.getChildAt(0) != null) {
                        if (owner.expandableListView.getChildAt(0).getTop() >= 0) {
                            editable = true;
                        }
                    }
                }
            } else if (owner.listView != null
                    && View.VISIBLE == owner.listView.getVisibility()) {
                if (owner.listView.getCount() == 0) {
                    editable = true;
                } else if (owner.listView.getFirstVisiblePosition() == 0) {
                    if (owner.listView.getChildAt(0) != null) {
                        if (owner.listView.getChildAt(0).getTop() >= 0) {
                            editable = true;
                        }
                    }
                }
            } else if (View.VISIBLE == owner.emptyLayout.getVisibility()) {
                editable = true;
            }
        }
        return editable;
    }
}
