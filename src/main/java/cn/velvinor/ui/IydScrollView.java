/*
 * ScrollView that passes each intercepted touch event through a gesture detector and logs scroll
 * positions. It also keeps an interceptable flag, visible within the package, that is set back to
 * true when a touch ends.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class IydScrollView extends ScrollView {
    /**
     * The listener receives this view, so it can reach its state, such as interceptable.
     */
    private GestureDetector gestureDetector = new GestureDetector(new ScrollGestureListener(this));
    boolean interceptable = true;

    public IydScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A finished touch always restores interceptable to true, whatever changed it during
            // the gesture.
            interceptable = true;
        }
        // The detector sees every intercepted event, but what it returns has no effect;
        // interception stays with ScrollView.
        gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Logs every overscroll and scrollTo call under the jdoe tag, then defers to ScrollView.
        Log.i("jdoe", "onOverScrolled scrollY = " + scrollY);
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public void scrollTo(int x, int y) {
        Log.i("jdoe", "scrollTo x=" + x + " y=" + y);
        super.scrollTo(x, y);
    }
}
