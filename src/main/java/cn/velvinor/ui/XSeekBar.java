/*
 * SeekBar that stores every drawable passed to setThumb in one static field shared by all
 * instances, then applies it normally. The field therefore holds the thumb from the most recent
 * setThumb call on any instance.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class XSeekBar extends SeekBar {
    public static Drawable thumb;

    public XSeekBar(Context context) {
        super(context);
    }

    public XSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setThumb(Drawable thumb) {
        XSeekBar.thumb = thumb;
        super.setThumb(thumb);
    }

}
