/*
 * Builds a themed confirmation dialog inside a PopupWindow that names the share target picked by
 * siteId. The constructor stores the context and id and then builds the whole view, so show can be
 * called right after construction. Subclasses supply onConfirm, which the confirm listener runs
 * before dismissing the window, while the cancel listener only dismisses it. The popupWindow field
 * is package-private so those listeners can reach it.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;

public abstract class SiteSharePopup {
	private Context context;
	PopupWindow popupWindow;

	private int siteId;

	private TextView titleView;
	private TextView messageView;
	private CheckBox checkBox;
	private Button confirmButton;
	private Button cancelButton;
	/**
	 * siteNames and siteIds are parallel arrays: siteIds[i] is the id for siteNames[i], so both
	 * must keep the same length and order.
	 */
	private String[] siteNames = new String[] { "人人网", "新浪微博", "腾讯微博", "微信" };
	private int[] siteIds = new int[] { 3, 1, 2, 0 };

	public abstract void onConfirm();

	public SiteSharePopup(Context context, int siteId) {
		this.context = context;
		this.siteId = siteId;
		// Runs last, because building the view reads both context and siteId.
		initView();
	}

	/**
	 * Searches siteIds in a straight line. For example, id 1 sits at index 1 and gives
	 * siteNames[1], and id 0 sits at index 3 and gives siteNames[3]. An id that is not in the
	 * table gives an empty string, so the message is formatted with nothing in the name's place.
	 */
	private String getSiteName(int id) {
		for (int i = 0; i < siteIds.length; i++) {
			if (siteIds[i] == id) {
				return siteNames[i];
			}
		}
		return "";
	}

	private void initView() {
		View contentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.site_share_menu, null);
		contentView.setBackgroundColor(ThemeManager
				.readThemeValue("theme_bg_pop"));
		titleView = (TextView) contentView
				.findViewById(R.id.button_alert_title);
		titleView.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
		titleView.setText(context.getResources().getString(
				R.string.site_share_title));
		messageView = (TextView) contentView
				.findViewById(R.id.button_alert_message);
		messageView
				.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
		// The resource string is used as a format pattern, with the site name as its argument.
		String message = String.format(
				context.getResources().getString(R.string.site_share_message),
				getSiteName(siteId));
		messageView.setText(message);
		checkBox = (CheckBox) contentView
				.findViewById(R.id.checkbox_not_notice);
		checkBox.setVisibility(View.GONE);
		confirmButton = (Button) contentView
				.findViewById(R.id.button_alert_positive);
		cancelButton = (Button) contentView
				.findViewById(R.id.button_alert_negative);
		contentView.findViewById(R.id.divider_top_line)
				.setBackgroundColor(
						ThemeManager.readThemeValue("theme_text_common_up"));
		confirmButton.setBackgroundDrawable(DrawableStates.createStateList(
				ThemeManager.loadDrawable("button_down.9.png"),
				ThemeManager.loadDrawable("button_up.9.png")));
		// The cancel button passes the same two images in the reverse order from the confirm
		// button.
		cancelButton.setBackgroundDrawable(DrawableStates.createStateList(
				ThemeManager.loadDrawable("button_up.9.png"),
				ThemeManager.loadDrawable("button_down.9.png")));
		confirmButton
				.setOnClickListener(new ConfirmClickListener3(this));
		cancelButton.setOnClickListener(new CancelClickListener4(this));
		// The final true makes the window focusable, so its buttons can take focus and input.
		this.popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		this.popupWindow.setAnimationStyle(R.style.share_popupwindow_animation);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable, so a touch outside the
		// window dismisses it.
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
	}

	public void show(View parent, int yOffset) {
		// Anchored to the bottom of the parent's window, and yOffset lifts it up from that edge.
		this.popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, yOffset);
	}
}
