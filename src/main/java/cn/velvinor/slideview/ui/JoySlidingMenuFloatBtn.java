package cn.velvinor.slideview.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.velvinor.app.ReadingJoyApp;

/**
 * The round button over the home screen that opens the side menu, laid out by
 * R.layout.sliding_menu_float_btn: its icon and a "new" badge above it. state 1 means a menu tab
 * has new items the user has not opened the menu for yet; it is kept under float_btn_state_key
 * and shown by the badge. While attached, the float button refresh broadcast sets it.
 */
public class JoySlidingMenuFloatBtn extends FrameLayout {
	public static final String ACTION_REFRESH_FLOAT_BTN = "com.readingjoy.intent.action.REFRESH_FLOAT_BTN";

	int state;
	private final ImageView newIcon;
	private BroadcastReceiver resetReceiver;

	public JoySlidingMenuFloatBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.sliding_menu_float_btn, this, true);
		newIcon = (ImageView) findViewById(R.id.sliding_menu_float_btn_new_icon);
		if (ReadingJoyApp.iydSys != null) {
			state = ReadingJoyApp.iydSys.getInt("float_btn_state_key", 0);
		}
		updateBadge(state == 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets the state, stores it under float_btn_state_key and shows the badge for state 1 only.
	 */
	public void refreshIcon(int state) {
		this.state = state;
		if (ReadingJoyApp.iydSys != null) {
			ReadingJoyApp.iydSys.putInt("float_btn_state_key", state);
		}
		updateBadge(state == 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows (View.VISIBLE) or hides (View.GONE) the badge.
	 */
	public void updateBadge(int visibility) {
		newIcon.setVisibility(visibility);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		resetReceiver = new FloatButtonResetReceiver(this);
		getContext().registerReceiver(resetReceiver, new IntentFilter(ACTION_REFRESH_FLOAT_BTN));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (resetReceiver != null) {
			getContext().unregisterReceiver(resetReceiver);
			resetReceiver = null;
		}
	}
}
