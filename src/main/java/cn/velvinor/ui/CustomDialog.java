package cn.velvinor.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog showing one layout with the given theme. The layout is set in the constructor, so its
 * views can be looked up with findViewById right after construction.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int layoutId, int themeId) {
        super(context, themeId);
        setContentView(layoutId);
    }

    /**
     * Also places the window by gravity, for example Gravity.BOTTOM.
     */
    public CustomDialog(Context context, int layoutId, int themeId, int gravity) {
        this(context, layoutId, themeId);
        getWindow().setGravity(gravity);
    }
}
