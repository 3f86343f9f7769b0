/*
 * Builds a themed bottom confirmation popup from an inflated tip layout, with a title, a positive
 * button and a negative button set through chained setters that each return this instance. The
 * constructor inflates and colours the content and creates a focusable, outside-touchable window.
 * Setters then look up their views through findView, and show places the window against the anchor
 * given at construction. dismiss and show do nothing when no window exists.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;

public class ActionPopup {
    private View anchor;
    private View contentView;
    private PopupWindow popupWindow;

    public ActionPopup(Context context, View anchor) {
        this.anchor = anchor;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        this.contentView = inflater.inflate(R.layout.custom_tip_pop, null);
        this.contentView.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));
        // True makes the popup focusable.
        this.popupWindow = new PopupWindow(this.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.popupWindow.setAnimationStyle(R.style.AnimationCustomMenuAnim);
        this.popupWindow.setOutsideTouchable(true);
        this.findView(R.id.titleLine).setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));
    }

    /**
     * Returns null when there is no content view. Callers below use the result without a null
     * check, so each id they pass must exist in the inflated layout.
     */
    public View findView(int id) {
        Object view;
        if(this.contentView == null) {
            view = null;
        } else {
            view = this.contentView.findViewById(id);
        }

        return (View)view;
    }

    public ActionPopup hideNegativeButton() {
        ((Button)this.findView(R.id.btnCancel)).setVisibility(View.GONE);
        return this;
    }

    public ActionPopup setTitle(String title) {
        TextView titleView = (TextView)this.findView(R.id.tipMessage);
        titleView.setText(title);
        titleView.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
        return this;
    }

    /**
     * Skins the OK button with a state list built from the theme's down and up nine-patch images.
     * It keeps the layout's text or listener when either argument is null, and forces the button
     * visible.
     */
    public ActionPopup setPositiveButton(String text, View.OnClickListener listener) {
        Drawable downDrawable = ThemeManager.loadDrawable("button_down.9.png");
        Drawable upDrawable = ThemeManager.loadDrawable("button_up.9.png");
        Button button = (Button)this.findView(R.id.btnOk);
        button.setBackgroundDrawable(DrawableStates.createStateList(downDrawable, upDrawable));
        if(text != null) {
            button.setText(text);
        }

        if(listener != null) {
            button.setOnClickListener(listener);
        }

        button.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Unlike setPositiveButton, this leaves the button's background and visibility as the layout
     * defines them; hideNegativeButton is the way to remove the button.
     */
    public ActionPopup setNegativeButton(String text, View.OnClickListener listener) {
        Button button = (Button)this.findView(R.id.btnCancel);
        if(text != null) {
            button.setText(text);
        }

        if(listener != null) {
            button.setOnClickListener(listener);
        }

        return this;
    }

    public void dismiss() {
        if(this.popupWindow != null) {
            this.popupWindow.dismiss();
        }

    }

    /**
     * Shows against the anchor with gravity value 80, x offset 0 and the caller's y offset. Any
     * exception from showing is printed and swallowed, so callers get no failure signal.
     */
    public void show(int offsetY) {
        try {
            if(this.popupWindow != null) {
                this.popupWindow.showAtLocation(this.anchor, 80, 0, offsetY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
