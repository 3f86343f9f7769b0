/*
 * Inflates a layout into a themed, focusable, full-width popup shown at the bottom against an
 * anchor view. When layoutId is zero or less, the content view and the window both stay null. In
 * that case show and dismiss do nothing and findContentView returns null.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.velvinor.service.thememgr.ThemeManager;

public class FloatingPopup {

    private Context context;
    private int layoutId;
    private PopupWindow popupWindow;
    private View anchorView;
    private View contentView;

    public FloatingPopup(Context context, int layoutId, View anchorView) {
        this.context = context;
        this.layoutId = layoutId;
        this.anchorView = anchorView;
        initPopup();
    }

    private void initPopup() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutId > 0) {
            contentView = inflater.inflate(layoutId, null);
            contentView.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));

            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
            		ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.popup_animation);
            popupWindow.setOutsideTouchable(true);
        }
    }

    /**
     * Lets callers reach views inside the inflated layout, for example to fill or wire them before
     * show.
     */
    public View findContentView(int id) {
        if (contentView == null) {
            return null;
        }
        return contentView.findViewById(id);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void show(int margin_bottom) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, margin_bottom);
        }
    }

}
