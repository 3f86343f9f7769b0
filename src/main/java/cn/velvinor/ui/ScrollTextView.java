package cn.velvinor.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line title text that scrolls as a marquee when it is too long to fit. It reports itself
 * as focused, so the marquee runs without the view taking focus.
 */
public class ScrollTextView extends TextView {

    public ScrollTextView(Context context) {
        super(context);
        initMarquee();
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarquee();
    }

    private void initMarquee() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee for as long as the view is shown.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * A TextView only runs its marquee while focused or selected. Returning true keeps it running
     * for every title on screen at once.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
