package cn.velvinor.slideview.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.velvinor.app.ReadingJoyApp;

/**
 * The round button over the home screen that opens the side menu. state 1 means a menu tab has
 * new items the user has not opened the menu for yet; it is kept under float_btn_state_key and
 * shown as a badge dot. While attached, the float button refresh broadcast sets it.
 */
public class JoySlidingMenuFloatBtn extends ImageView {
	public static final String ACTION_REFRESH_FLOAT_BTN = "com.readingjoy.intent.action.REFRESH_FLOAT_BTN";

	int state;
	private boolean badgeShown;
	private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private BroadcastReceiver resetReceiver;

	public JoySlidingMenuFloatBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		badgePaint.setColor(Color.RED);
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
	 * Shows (View.VISIBLE) or hides (any other value) the badge dot.
	 */
	public void updateBadge(int visibility) {
		badgeShown = visibility == View.VISIBLE;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (badgeShown) {
			float radius = Math.max(3f, getWidth() / 10f);
			canvas.drawCircle(getWidth() - radius * 1.5f, radius * 1.5f, radius, badgePaint);
		}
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
