/*
 * A ListView that keeps a header view pinned at the top and draws it over the rows. The adapter
 * must also implement PinnedHeaderAdapter. For each position, that adapter says whether the header
 * is hidden, fixed or being pushed up, and fills the header for that position. onMeasure records
 * the header size, onLayout places the header and calls updatePinnedHeader with the first visible
 * position, and dispatchDraw draws the header after the rows when it is visible.
 */
package com.velvinor.contactview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    private PinnedHeaderAdapter pinnedAdapter;

    private View headerView;

    /**
     * Set only by updatePinnedHeader and read by dispatchDraw.
     */
    private boolean headerVisible;

    /**
     * Measured in onMeasure with the list's own measure specs.
     */
    private int headerWidth;

    private int headerHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 更新头
     * @param position
     */
    public void updatePinnedHeader(int position) {

        // Does nothing until a header is set. pinnedAdapter must already be set, or the state
        // lookup fails.
        if (headerView != null) {

            switch (pinnedAdapter.getPinnedState(position)) {

                // 不显示头
                case 0: {
                    headerVisible = false;
                    break;
                }
                // 显示头，位置回到0，0点
                case 1: {
                    pinnedAdapter.configurePinnedHeader(headerView, position, 255);
                    if (headerView.getTop() != 0) {
                        headerView.layout(0, 0, headerWidth, headerHeight);
                    }
                    headerVisible = true;
                    break;
                }
                // 压缩状态：头被下一个分组向上推，同时按剩余高度计算透明度
                case 2: {
                    // Pushed state: the header slides up by how far the first row's bottom lies
                    // above the header height, and fades by the same ratio. With a 60 px header
                    // and a bottom of 30, y = -30 and alpha = 255 × 30 / 60 = 127. Once the bottom
                    // reaches 60, the header is back at 0 with full alpha.
                    int bottom = getChildAt(0).getBottom();
                    // This local shadows the field. The layout call below uses this.headerHeight,
                    // the measured height.
                    int headerHeight = headerView.getHeight();
                    int y;
                    int alpha;

                    if (bottom < headerHeight) {
                        y = (bottom - headerHeight);
                        alpha = 255 * (headerHeight + y) / headerHeight;
                    } else {
                        y = 0;
                        alpha = 255;
                    }

                    pinnedAdapter.configurePinnedHeader(headerView, position, alpha);

                    // Lays the header out again only when its offset changed.
                    if (headerView.getTop() != y) {
                        headerView.layout(0, y, headerWidth, this.headerHeight + y);
                    }

                    headerVisible = true;
                    break;

                }
            }
        }
    }

    /**
     * 设置头，设计到重绘
     */
    public void setPinnedHeader(View view) {

        headerView = view;

        if (headerView != null) {
            // Fading edges are turned off once a header is set.
            setFadingEdgeLength(0);
        }

        // Forces measure and layout so that the header size and position get computed.
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        super.dispatchDraw(canvas);

        if (headerVisible) {
            // Drawn after the rows so that it covers them.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (headerView != null) {
            // Puts the header back at the top before the adapter state may move it up again.
            headerView.layout(0, 0, headerWidth, headerHeight);
            updatePinnedHeader(getFirstVisiblePosition());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {

        super.setAdapter(adapter);

        // The cast throws ClassCastException for an adapter that does not implement
        // PinnedHeaderAdapter.
        pinnedAdapter = (PinnedHeaderAdapter) adapter;
    }

}
