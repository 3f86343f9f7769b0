/*
 * On the list it is attached to (ChapterListView's plain list), records each time scrolling stops
 * whether the bottom was reached. The result goes into the owner's atBottom and lastCount for
 * PullRefreshCondition.
 */
package cn.velvinor.reader.ui;

import android.widget.AbsListView;

class ExpandableLoadMoreListener implements AbsListView.OnScrollListener {

    final ChapterListView owner;

    ExpandableLoadMoreListener(ChapterListView chapterListView) {
        owner = chapterListView;
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int totalCount = 0;
        if (scrollState == SCROLL_STATE_IDLE) {
            // The bottom counts as reached when the last row is visible and the view's bottom is
            // within 5px of contentHeight. For example, 1722 and 1720 differ by 2, so atBottom
            // becomes true.
            if (view.getLastVisiblePosition() == (totalCount = view.getCount()) - 1) {
                int subHeight = Math.abs(view.getBottom() - owner.contentHeight);
                if (subHeight < 5) {
                    owner.lastCount = totalCount;
                    owner.atBottom = true;
                } else {
                    owner.atBottom = false;
                }
            } else {
                owner.atBottom = false;
            }
        }
    }
}
