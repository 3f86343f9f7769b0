/*
 * A PopupWindow that runs an optional DismissCallback before each dismiss call reaches the
 * platform. The shorter constructors delegate to the four-argument one, defaulting to no content,
 * zero size and not focusable.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.PopupWindow;

public class DismissablePopupWindow extends PopupWindow {

    private DismissCallback dismissCallback;

    public DismissablePopupWindow() {
        this(null, 0, 0);
    }

    public DismissablePopupWindow(View contentView, int width, int height) {
        this(contentView, width, height, false);
    }

    public DismissablePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void dismiss() {
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
        super.dismiss();
    }
}
