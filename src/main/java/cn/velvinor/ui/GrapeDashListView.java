/*
 * Dashed list meant to show every row at full height, with no scrolling of its own.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GrapeDashListView extends DashListView {
    public GrapeDashListView(Context context) {
        super(context);
    }

    public GrapeDashListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrapeDashListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Move events are swallowed, so the list never scrolls; downs and ups still reach the
        // items.
        if (ev.getAction() == MotionEvent.ACTION_MOVE)
            return true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large height lets the list measure every row. The shift keeps the
        // size clear of the top two bits, which MeasureSpec uses for the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
