/*
 * Shows a themed bottom popup with a title, a message, an optional check box and confirm and
 * cancel buttons, leaving both outcomes to a subclass. The constructor stores every setting and
 * builds the view at once, so the settings are read only then. Each button has its own listener
 * class, which dismisses the popup and then calls onConfirm or onCancel with the check box state.
 * show places the window against the anchor's window.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;

public abstract class ConfirmPopup {

    private Button confirmButton;
    private Button cancelButton;
    private Context context;
    /**
     * Package-private, like popupWindow, so the two button listeners can read the check state and
     * dismiss the window.
     */
    CheckBox checkBox;
    PopupWindow popupWindow;
    private TextView titleView;
    private TextView messageView;
    private String title;
    private String message;
    private String checkBoxText;
    private boolean checkBoxVisible;
    private boolean checkBoxChecked;
    private View anchor;

    public ConfirmPopup(Context context, View anchor, String title, String message,
                        boolean checkBoxVisible, boolean checkBoxChecked, String checkBoxText) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.checkBoxText = checkBoxText;
        this.checkBoxVisible = checkBoxVisible;
        this.checkBoxChecked = checkBoxChecked;
        this.anchor = anchor;

        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_confirm, null);
        popupView.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));
        titleView = (TextView) popupView.findViewById(R.id.title);
        titleView.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
        titleView.setText(title);
        messageView = (TextView) popupView.findViewById(R.id.message);
        messageView.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
        messageView.setText(message);
        checkBox = (CheckBox) popupView.findViewById(R.id.checkbox);
        checkBox.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
        checkBox.setText(checkBoxText);
        // Visibility and checked state come only from the constructor flags. A hidden check box
        // still reports its checked value to the callbacks.
        if (!checkBoxVisible) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
        if (checkBoxChecked) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        confirmButton = (Button) popupView.findViewById(R.id.confirm);
        cancelButton = (Button) popupView.findViewById(R.id.cancel);
        View divisionLine = popupView.findViewById(R.id.infodiv);
        divisionLine.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));

        // Confirm and cancel get the same two nine-patch images, passed in opposite order.
        confirmButton.setBackgroundDrawable(
                DrawableStates.createStateList(ThemeManager.loadDrawable("button_down.9.png"),
                ThemeManager.loadDrawable("button_up.9.png"))
        );

        cancelButton.setBackgroundDrawable(
                DrawableStates.createStateList(ThemeManager.loadDrawable("button_up.9.png"),
               ThemeManager.loadDrawable("button_down.9.png"))
        );

        confirmButton.setOnClickListener(new PopupConfirmClickListener(this));

        cancelButton.setOnClickListener(new PopupCancelClickListener(this));

        // The window is full width, content height and focusable, with outside touches enabled.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popup_animation);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * 获取PopupWindow
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * 显示popup窗口
     */
    public void show(int margin_bottom) {
        // Pins the window to the bottom of the anchor's window, raised by margin_bottom pixels.
        // The window always exists here because the constructor builds it.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, margin_bottom);
    }

    /**
     * Runs after the popup has already been dismissed and receives the check box state at the
     * moment of the tap.
     */
    public abstract void onConfirm(View v, boolean checked);

    public abstract void onCancel(View v, boolean checked);

}
