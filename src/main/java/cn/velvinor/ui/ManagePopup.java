/*
 * Shows a themed delete confirmation popup at the bottom of a host's anchor, with a title and
 * message from string resources, a confirm button, a cancel button and a hidden checkbox. It
 * implements PopupHost by delegating the anchor, user and URL to the host given at construction.
 * Confirming therefore calls the host's setUser with the host's own getUrl result. The popup field
 * is package-visible so the button listeners can dismiss it.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;

public class ManagePopup implements PopupHost {
    PopupWindow popup;
    private Button confirmButton;
    private Button cancelButton;
    private TextView titleView;
    private TextView messageView;
    private CheckBox checkBox;
    private Context context;
    private PopupHost listener;

    public ManagePopup(Context context, PopupHost listener) {
        this.context = context;
        this.listener = listener;
        this.initView();
    }

    private void initView() {
        // The view is fully built and wired before the PopupWindow is created, so popup is set
        // once the constructor returns.
        View view = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.delete_book_popup, null);
        view.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));
        view.findViewById(R.id.titleBodySpliteLine).setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));
        this.confirmButton = (Button)view.findViewById(R.id.delete_ok);
        this.cancelButton = (Button)view.findViewById(R.id.delete_cancel);
        this.titleView = (TextView)view.findViewById(R.id.delete_title_textview);
        this.messageView = (TextView)view.findViewById(R.id.delete_msg_textview);
        this.checkBox = (CheckBox)view.findViewById(R.id.delete_file_checkbox);
        this.titleView.setText(this.context.getResources().getString(R.string.str_social_recommended_del_title));
        this.messageView.setText(this.context.getResources().getString(R.string.str_social_recommended_del_msg));
        this.titleView.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
        this.messageView.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
        // Confirm and cancel pass the down and up images in opposite order, so their state lists
        // show the two images swapped relative to each other.
        this.confirmButton.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_down.9.png"), ThemeManager.loadDrawable("button_up.9.png")));
        this.cancelButton.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_up.9.png"), ThemeManager.loadDrawable("button_down.9.png")));
        this.checkBox.setVisibility(View.GONE);
        this.confirmButton.setOnClickListener(new ConfirmClickListener(this));
        this.cancelButton.setOnClickListener(new CancelClickListener(this));
        this.popup = new PopupWindow(view, -1, -2, true);
        this.popup.setAnimationStyle(R.style.AnimationCustomMenuAnim);
        this.popup.setOutsideTouchable(true);
        this.popup.setBackgroundDrawable(new PaintDrawable(0));
    }

    /**
     * Reads the URL from the host and passes it back to the host as the user, through this class's
     * own delegating methods.
     */
    final void updateContent() {
        this.setUser(this.getUrl());
    }

    @Override
    public View getAnchor() {
        return this.listener.getAnchor();
    }

    /**
     * Depends on the host's anchor and uses gravity value 80, x offset 0 and the caller's y
     * offset.
     */
    public void showAt(int offsetY) {
        this.popup.showAtLocation(this.getAnchor(), 80, 0, offsetY);
    }

    @Override
    public void setUser(String user) {
        this.listener.setUser(user);
    }

    @Override
    public String getUrl() {
        return this.listener.getUrl();
    }
}
