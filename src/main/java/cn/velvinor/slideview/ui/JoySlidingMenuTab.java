package cn.velvinor.slideview.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;

import com.velvinor.reader.book661716.R$styleable;

/**
 * One tab of the side menu: icon, title, optional subtitle and a "new" badge, laid out by
 * R.layout.sliding_menu_tab (R.layout.sliding_menu_user_inf_tab for the user tab). Its look comes
 * from the sliding_menu_tab_pref attributes of the layout it is placed in. With receiveBroadcast
 * set, it listens for the tab refresh broadcast while attached; dataKey names the setting that
 * counts its new items.
 */
public class JoySlidingMenuTab extends LinearLayout {
	public static final String ACTION_REFRESH_TAB = "com.readingjoy.intent.action.REFRESH_SLIDING_MENU_TAB";

	Context context;
	/**
	 * Setting key holding the number of new items for this tab; null when the tab counts nothing.
	 */
	String countKey;
	int newCount;

	private final ImageView iconView;
	private final TextView titleView;
	private final TextView subtitleView;
	private final ImageView badgeView;
	private final Drawable selectedBackground;
	private final int titleColor;
	private final int titleSelectedColor;
	private final int subtitleColor;
	private final int subtitleSelectedColor;
	private final boolean showNew;
	private final boolean receiveBroadcast;
	private final Paint dividerPaint = new Paint();
	private boolean nextToSelected;
	private BroadcastReceiver refreshReceiver;

	public JoySlidingMenuTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setWillNotDraw(false);
		dividerPaint.setColor(0x33000000);

		TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.slidingMenuTabPrefAttrs);
		// The user tab has its own layout, with a larger icon for the avatar.
		boolean userStyle = a.getBoolean(R$styleable.sliding_menu_tab_pref_styleUserInf, false);
		LayoutInflater.from(context).inflate(userStyle ? R.layout.sliding_menu_user_inf_tab : R.layout.sliding_menu_tab,
				this, true);
		iconView = (ImageView) findViewById(R.id.sliding_menu_tab_icon);
		titleView = (TextView) findViewById(R.id.sliding_menu_tab_title);
		subtitleView = (TextView) findViewById(R.id.sliding_menu_tab_summary);
		badgeView = (ImageView) findViewById(R.id.sliding_menu_tab_new_icon);

		if (a.hasValue(R$styleable.sliding_menu_tab_pref_icon)) {
			iconView.setImageDrawable(a.getDrawable(R$styleable.sliding_menu_tab_pref_icon));
		}
		if (a.hasValue(R$styleable.sliding_menu_tab_pref_title)) {
			titleView.setText(a.getText(R$styleable.sliding_menu_tab_pref_title));
		}
		if (a.hasValue(R$styleable.sliding_menu_tab_pref_titleSize)) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					a.getDimensionPixelSize(R$styleable.sliding_menu_tab_pref_titleSize, 0));
		}
		titleColor = titleView.getCurrentTextColor();
		titleSelectedColor = a.getColor(R$styleable.sliding_menu_tab_pref_titleSelectedColor, titleColor);

		if (a.hasValue(R$styleable.sliding_menu_tab_pref_summary)) {
			subtitleView.setText(a.getText(R$styleable.sliding_menu_tab_pref_summary));
		}
		if (a.hasValue(R$styleable.sliding_menu_tab_pref_summarySize)) {
			subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					a.getDimensionPixelSize(R$styleable.sliding_menu_tab_pref_summarySize, 0));
		}
		subtitleColor = subtitleView.getCurrentTextColor();
		subtitleSelectedColor = a.getColor(R$styleable.sliding_menu_tab_pref_summarySelectedColor, subtitleColor);
		boolean showSummary = a.getBoolean(R$styleable.sliding_menu_tab_pref_showSummary, userStyle);
		subtitleView.setVisibility(showSummary ? View.VISIBLE : View.GONE);

		if (a.hasValue(R$styleable.sliding_menu_tab_pref_newIcon)) {
			badgeView.setImageDrawable(a.getDrawable(R$styleable.sliding_menu_tab_pref_newIcon));
		}
		selectedBackground = a.getDrawable(R$styleable.sliding_menu_tab_pref_selectedBg);
		showNew = a.getBoolean(R$styleable.sliding_menu_tab_pref_showNew, true);
		receiveBroadcast = a.getBoolean(R$styleable.sliding_menu_tab_pref_receiveBroadcast, false);
		countKey = a.getString(R$styleable.sliding_menu_tab_pref_dataKey);
		a.recycle();

		if (countKey != null && ReadingJoyApp.iydSys != null) {
			newCount = ReadingJoyApp.iydSys.getInt(countKey, 0);
		}
		updateBadge(newCount > 0 ? View.VISIBLE : View.GONE);
	}

	public void setIconResource(int resId) {
		iconView.setImageResource(resId);
	}

	public void setIconBitmap(Bitmap bitmap) {
		iconView.setImageBitmap(bitmap);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public String getSubtitle() {
		return subtitleView.getText().toString();
	}

	public void setSubtitle(String subtitle) {
		subtitleView.setText(subtitle);
	}

	/**
	 * A selected tab shows its selected background and colours; its new items count as seen, so
	 * the badge goes.
	 */
	public void setTabSelected(boolean selected) {
		setSelected(selected);
		setBackgroundDrawable(selected ? selectedBackground : null);
		titleView.setTextColor(selected ? titleSelectedColor : titleColor);
		subtitleView.setTextColor(selected ? subtitleSelectedColor : subtitleColor);
		if (selected) {
			newCount = 0;
			updateBadge(View.GONE);
		}
		invalidate();
	}

	/**
	 * The tab right below the selected one drops its divider line, which would otherwise cut into
	 * the selected background.
	 */
	public void setNextToSelected(boolean nextToSelected) {
		this.nextToSelected = nextToSelected;
		invalidate();
	}

	/**
	 * Shows (View.VISIBLE) or hides (View.GONE) the "new" badge; tabs without showNew never show it.
	 */
	public void updateBadge(int visibility) {
		badgeView.setVisibility(showNew ? visibility : View.GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isSelected() && !nextToSelected) {
			canvas.drawRect(0, 0, getWidth(), 1, dividerPaint);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (receiveBroadcast) {
			refreshReceiver = new TabRefreshReceiver(this);
			context.registerReceiver(refreshReceiver, new IntentFilter(ACTION_REFRESH_TAB));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (refreshReceiver != null) {
			context.unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
	}
}
