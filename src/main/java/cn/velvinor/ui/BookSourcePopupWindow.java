/*
 * Shows a popup anchored to the bottom of the screen, with two fixed book sources under a themed
 * title, and reports the chosen row through the abstract onItemSelected. The constructor inflates
 * and themes the pop_choice layout, wires the adapter and the click and Back-key listeners, and
 * wraps the view in a BookSourcePopup; showAt then displays it. A row click starts an
 * ItemSelectThread, which posts an ItemSelectRunnable to this object's handler. As a result,
 * subclasses receive onItemSelected on the handler's looper thread, not inside the click callback.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import cn.velvinor.service.thememgr.ThemeManager;

public abstract class BookSourcePopupWindow {

	/**
	 * This field is package-private so the click and key listeners can dismiss the popup.
	 */
	PopupWindow popup;
	private View topDivider;
	private View bottomDivider;

	Context context;
	private BookSourceAdapter adapter;
	private ListView listView;
	/**
	 * The handler is created during field initialisation, before the constructor body runs, so it
	 * binds to the Looper of the constructing thread; Handler() throws if that thread has none.
	 */
	Handler handler = new BookSourceHandler(this);
	private TextView titleView;
	public BookSourcePopupWindow(Context context) {
		this.context = context;
		initView();
	}

	// normalColor is the default state; pressedColor the pressed state
	ColorStateList buildTextColors(Context context, int normalColor, int pressedColor, int focusedColor, int enabledColor, int windowFocusedColor) {

		// Order against the states: pressedColor pressed, enabledColor enabled, focusedColor focused, windowFocusedColor
		// window-focused, normalColor fallback. An enabled, unpressed view matches the second entry, so
		// enabledColor wins over focusedColor, windowFocusedColor and normalColor.
		int colors[] = new int[] {

		pressedColor, enabledColor, focusedColor, windowFocusedColor, normalColor };

		// ColorStateList uses the first state set that matches. The empty set matches anything, so
		// it must stay last.
		int[][] states = new int[][] {

		new int[] { android.R.attr.state_pressed },

		new int[] { android.R.attr.state_enabled },

		new int[] { android.R.attr.state_focused },

		new int[] { android.R.attr.state_window_focused },

		new int[] {} };

		ColorStateList textColor = new ColorStateList(states, colors);

		return textColor;

	}

	private void initView() {

		// This order fixes the positions passed to onItemSelected: the first label is 0 and the
		// second is 1.
		String[] source = new String[] { "本地书籍", "书架书籍" };

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View sourceView = inflater.inflate(R.layout.pop_choice, null);
		sourceView.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));

		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < source.length; i++) {
			list.add(source[i]);
		}

		topDivider = sourceView.findViewById(R.id.topDivider);
		bottomDivider = sourceView.findViewById(R.id.bottomDivider);

		topDivider.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));

		bottomDivider.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));

		adapter = new BookSourceAdapter(this, list);
		listView = (ListView) sourceView.findViewById(R.id.choiceListView);
		listView.setDivider(ThemeManager.loadDrawable("menu_line.png"));
		listView.setDividerHeight(1);
		listView.setBackgroundColor(context.getResources().getColor(R.color.window_light));
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new BookSourceItemClickListener(this));
		
		titleView = (TextView)sourceView.findViewById(R.id.choiceTitle);
		titleView.setText("上传书籍");
		titleView.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
		
		LinearLayout container = (LinearLayout)sourceView.findViewById(R.id.container);
		// The container must be focusable, including in touch mode, or its OnKeyListener never
		// receives the Back key.
		container.setFocusable(true);
		container.setFocusableInTouchMode(true);
		container.setOnKeyListener(new BookSourceKeyListener(this));
		
		
		popup = new BookSourcePopup(this, sourceView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popup.setAnimationStyle(R.style.BookThemeMenu);

		popup.setOutsideTouchable(true);
		// Older platform releases only close a PopupWindow on an outside touch when it has a
		// background drawable; a transparent one meets that without drawing anything.
		popup.setBackgroundDrawable(new PaintDrawable(android.graphics.Color.TRANSPARENT));
	}
	
	public abstract void onItemSelected(int position);

	/**
	 * ItemSelectThread calls this off the main thread. Handler.post accepts calls from any thread
	 * and runs the Runnable on the handler's looper.
	 */
	void postToHandler(Runnable callback) {
		if (handler != null) {
			handler.post(callback);
		}
	}
	
	/**
	 * With Gravity.BOTTOM, height lifts the popup above the window's bottom edge. For example, 120
	 * leaves 120 pixels below the popup, and 0 sits flush.
	 */
	public void showAt(View parent, int height) {
		popup.showAtLocation(parent, Gravity.BOTTOM, 0, height);

	}

}
