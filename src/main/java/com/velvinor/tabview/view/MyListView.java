package com.velvinor.tabview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.velvinor.pullview.PullStateListener;

/**
 * ListView that reports pulls to its PullStateListener when the finger lifts. A pull down that
 * starts with the list at its top reports 1 once it is longer than the threshold and 0 when it is
 * shorter (but more than a touch slop, so taps report nothing); a push up longer than the
 * threshold reports 2. Scrolling itself is left to ListView.
 */
public class MyListView extends ListView {
    public static final int STATE_PULL_SHORT = 0;
    public static final int STATE_PULLED = 1;
    public static final int STATE_PUSHED = 2;

    private PullStateListener refreshListener;
    private float startY;
    private boolean tracking = false;
    private boolean startedAtTop = false;
    // 40dp, for example 120 pixels at a density of 3.
    private final int threshold;

    public MyListView(Context context) {
        super(context);
        threshold = (int) (40.0f * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (40.0f * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        threshold = (int) (40.0f * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnRefreshListener(PullStateListener listener) {
        this.refreshListener = listener;
    }

    /**
     * True when the first row is shown with its top edge inside the list, or the list is empty.
     */
    private boolean isAtTop() {
        if (getChildCount() == 0) {
            return true;
        }
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                tracking = true;
                startedAtTop = isAtTop();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking && refreshListener != null) {
                    float distance = ev.getY() - startY;
                    if (distance > ViewConfiguration.get(getContext()).getScaledTouchSlop() && startedAtTop) {
                        refreshListener.onStateChanged(distance > threshold ? STATE_PULLED : STATE_PULL_SHORT);
                    } else if (-distance > threshold) {
                        refreshListener.onStateChanged(STATE_PUSHED);
                    }
                }
                tracking = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
