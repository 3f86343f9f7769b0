/*
 * Sliding menu that drives an attached float button and follows a broadcast that decides whether
 * it may slide. As the menu opens or closes, the button rotates with the open fraction, and its
 * click and close listeners are installed. While the view is attached to a window, a receiver
 * listens for the sliding action and toggles static mode.
 */
package cn.velvinor.slideview.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingHomeMenu extends SlidingMenu {

	private Context context;

	private BroadcastReceiver slideReceiver;

	public SlidingHomeMenu(Context activity) {
		super(activity);
		context = activity;
	}

	JoySlidingMenuFloatBtn floatButton;

	@Override
	public void onPercentOpenChanged(float percentOpen) {
		super.onPercentOpenChanged(percentOpen);
		if (floatButton != null) {
			// setRotation exists only from Honeycomb on; percentOpen 0.5 gives 180 degrees and
			// fully open gives one full turn.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				floatButton.setRotation(360 * percentOpen);
			}
			// The listeners are set only here, so the button does nothing on click until the menu
			// has moved at least once after setFloatButton.
			floatButton.setOnClickListener(new FloatButtonClickListener(this));
			setOnClosedListener(new MenuCallback(this));
		}
	}

	public void setFloatButton(JoySlidingMenuFloatBtn floatButton) {
		this.floatButton = floatButton;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		slideReceiver = new SlidingStateReceiver(this);
		// Registered on attach and unregistered on detach; keep the two paired, since
		// unregistering a receiver that is not registered throws.
		context.registerReceiver(slideReceiver, new IntentFilter("com.readingjoy.intent.action.ACTION_HANDLER_SLIDING"));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		context.unregisterReceiver(slideReceiver);
	}
}
