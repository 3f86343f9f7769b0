/*
 * Builds a confirmation popup anchored to the bottom of the screen from the pop_confirm layout. It
 * shows message inside a themed hint text and calls the abstract onConfirm when the confirm button
 * is pressed. The constructor stores context and message before initView, which needs both. The
 * two buttons get ConfirmOkListener and ConfirmCancelListener, and each closes the popup through
 * the package-private popup field.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;

public abstract class ConfirmPopupWindow {

	PopupWindow popup;
	private View divider;

	private TextView messageView;
	private TextView hintView;

	private LinearLayout container;
	private Button confirmButton;
	private Button cancelButton;

	private Context context;
	private String message;

	public ConfirmPopupWindow(Context context, String message) {
		this.context = context;
		this.message = message;
		initView();
	}

	private void initView() {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View confirmView = inflater.inflate(R.layout.pop_confirm, null);
		divider = confirmView.findViewById(R.id.topDivider);
		container = (LinearLayout) confirmView.findViewById(R.id.confirm_container);
		messageView = (TextView) confirmView.findViewById(R.id.messageShow);
		hintView = (TextView) confirmView.findViewById(R.id.messageHint);

		container.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));
		hintView.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
		String hint = context.getResources().getString(R.string.hint_confirm);
		// The hint_confirm string is used as a format pattern that message fills. A pattern
		// without format specifiers shows without message.
		messageView.setText(String.format(hint, message));

		confirmButton = (Button) confirmView.findViewById(R.id.confirmOk);
		cancelButton = (Button) confirmView.findViewById(R.id.confirmCancel);

		// Both buttons get the same two drawables, but passed to createStateList in opposite
		// orders.
		confirmButton.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_down.9.png"),
				ThemeManager.loadDrawable("button_up.9.png")));
		cancelButton.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_up.9.png"),
				ThemeManager.loadDrawable("button_down.9.png")));

		divider.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));

		confirmButton.setOnClickListener(new ConfirmOkListener(this));
		cancelButton.setOnClickListener(new ConfirmCancelListener(this));
		
		popup = new PopupWindow(confirmView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popup.setAnimationStyle(R.style.BookThemeMenu);

		popup.setOutsideTouchable(true);
		// A transparent background lets outside touches close the popup on older platform
		// releases.
		popup.setBackgroundDrawable(new PaintDrawable(android.graphics.Color.TRANSPARENT));

	}

	public abstract void onConfirm();

	/**
	 * With Gravity.BOTTOM, height raises the popup that many pixels above the window's bottom
	 * edge.
	 */
	public void showAt(View parent, int height) {
		popup.showAtLocation(parent, Gravity.BOTTOM, 0, height);

	}

}
