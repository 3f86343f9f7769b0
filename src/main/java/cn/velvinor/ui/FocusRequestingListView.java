/*
 * ListView that makes itself focusable and takes focus once, on its first layout pass. After that,
 * later layouts leave focus alone.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FocusRequestingListView extends ListView
{
    private boolean focusRequested = false;

    public FocusRequestingListView(Context context)
    {
        super(context);
    }

    public FocusRequestingListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FocusRequestingListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        if (!focusRequested)
        {
            setFocusable(true);
            requestFocus();
        }

        // Set after the first layout, changed or not, so focus is never requested again.
        focusRequested = true;
    }
}
