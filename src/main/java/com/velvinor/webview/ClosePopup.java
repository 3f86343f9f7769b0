/*
 * Builds and shows the confirmation popup for the bottom bar's close entry. The constructor
 * inflates confirm_prompt, themes it, wires the OK and cancel listeners and wraps the view in a
 * focusable ClosePopupWindow, so show can be called right after construction. OK calls the host's
 * onPageReady and then dismisses; cancel only dismisses.
 */
package com.velvinor.webview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;

class ClosePopup {
	
	PopupWindow popupWindow;
	private Button okButton;
	private Button cancelButton;
	private LinearLayout popupLayout;
	private TextView titleText;
	private Context context;
	private View divider;
	final BottomTabView owner;
	
	public ClosePopup(BottomTabView owner) {
		this.owner = owner;
		// buildView inflates through this context, so it must be assigned before that call.
		context = owner.getHostActivity();
		buildView();
	}
	
	private void buildView() {
		// 1、 添加弹出窗口，文字，确定或者是取消按钮
		LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inputView = inflater.inflate(R.layout.confirm_prompt, null);
        popupLayout = (LinearLayout) inputView.findViewById(R.id.popupLayout);
    	titleText = (TextView) inputView.findViewById(R.id.titleText);
    	divider = inputView.findViewById(R.id.divider);
    	divider.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));
    	// The prompt text is the config's closeStr captured by BottomTabView; it is null if that
    	// field failed to parse.
    	titleText.setText(owner.closeText);
    	titleText.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
    	popupLayout.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));
        okButton = (Button) inputView.findViewById(R.id.btnOk);
        cancelButton = (Button) inputView.findViewById(R.id.btnCancel);
        // The two buttons pass the same two drawables to DrawableStates.createStateList in
        // opposite order.
        okButton.setBackgroundDrawable(DrawableStates
                .createStateList(ThemeManager.loadDrawable("button_down.9.png"),
                        ThemeManager.loadDrawable("button_up.9.png")));
        cancelButton.setBackgroundDrawable(DrawableStates
                .createStateList(ThemeManager.loadDrawable("button_up.9.png"),
                        ThemeManager.loadDrawable("button_down.9.png")));
        // 2、给确定或者是取消按钮添加监听器
        okButton.setOnClickListener(new OkClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        // 3、填充混合布局，并且将它们添加到一个PopupWindow中
        popupWindow = new ClosePopupWindow(this, inputView, LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// Focus is requested on the layout so its key listener receives key events while the popup
		// is shown.
		popupLayout.setFocusable(true);
		popupLayout.setFocusableInTouchMode(true);
		popupLayout.requestFocus();
		popupLayout.setOnKeyListener(new BackKeyListener3(this));
	}
	
	public void show() {
	    // Shown at the bottom of the window that holds the owner's tab view, with no offset, so
	    // the prompt sits over the bottom bar.
	    popupWindow.showAtLocation(owner.getTabView(),
				Gravity.BOTTOM, 0, 0);
	}
}
