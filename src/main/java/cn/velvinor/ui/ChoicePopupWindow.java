/*
 * Shows a popup anchored to the bottom of the screen, with a caller-supplied title and two fixed
 * choices, and passes the chosen index to the abstract onItemSelected. The constructor inflates
 * and themes the pop_choice layout, attaches a ChoiceAdapter plus click and Back-key listeners,
 * and wraps the view in a ChoicePopup; showAt displays it. Unlike the book-source popup, a row
 * click calls onItemSelected directly on the UI thread, before dismissing.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.PaintDrawable;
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

public abstract class ChoicePopupWindow {

	PopupWindow popup;
	private View topDivider;
	private View bottomDivider;

	Context context;
	private ChoiceAdapter adapter;
	private ListView listView;

	public ChoicePopupWindow(Context context, String title) {

		this.context = context;
		initView(title);
	}

	/**
	 * Pressed text gets theme_text_sort_up, and the other four entries get theme_text_sort_down.
	 * The first matching state set wins, so an enabled row that is not pressed shows the second
	 * colour, and the empty set at the end catches everything else.
	 */
	ColorStateList buildTextColors() {

		int colors[] = new int[] {

		ThemeManager.readThemeValue("theme_text_sort_up"),
				ThemeManager.readThemeValue("theme_text_sort_down"),
				ThemeManager.readThemeValue("theme_text_sort_down"),
				ThemeManager.readThemeValue("theme_text_sort_down"),
				ThemeManager.readThemeValue("theme_text_sort_down") };

		int[][] states = new int[][] {

		new int[] { android.R.attr.state_pressed },

		new int[] { android.R.attr.state_enabled },

		new int[] { android.R.attr.state_focused },

		new int[] { android.R.attr.state_window_focused },

		new int[] {} };

		ColorStateList textColor = new ColorStateList(states, colors);

		return textColor;

	}

	private void initView(String title) {

		// The first label is position 0 and the second is position 1 in onItemSelected.
		String[] source = new String[] { "拍照", "图库" };

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View choiceView = inflater.inflate(R.layout.pop_choice, null);
		choiceView.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));
		TextView titleView = (TextView) choiceView.findViewById(R.id.choiceTitle);
		titleView.setText(title);

		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < source.length; i++) {
			list.add(source[i]);
		}

		titleView.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
		topDivider = choiceView.findViewById(R.id.topDivider);
		bottomDivider = choiceView.findViewById(R.id.bottomDivider);

		topDivider.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));

		bottomDivider.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));

		adapter = new ChoiceAdapter(this, list);
		listView = (ListView) choiceView.findViewById(R.id.choiceListView);
		listView.setDivider(ThemeManager.loadDrawable("menu_line.png"));
		listView.setDividerHeight(1);
		listView.setBackgroundColor(context.getResources().getColor(R.color.window_light));
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new ChoiceItemClickListener(this));
		
		LinearLayout container = (LinearLayout)choiceView.findViewById(R.id.container);
		// Being focusable in touch mode lets the container receive the Back key that
		// ChoiceKeyListener handles.
		container.setFocusable(true);
		container.setFocusableInTouchMode(true);
		container.setOnKeyListener(new ChoiceKeyListener(this));
		
		
		// The popup is full width, wraps its content height, and is focusable so key events reach
		// its views.
		popup = new ChoicePopup(this, choiceView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popup.setAnimationStyle(R.style.BookThemeMenu);

		popup.setOutsideTouchable(true);
		// A background drawable lets outside touches close the popup on older platform releases;
		// being transparent keeps it invisible.
		popup.setBackgroundDrawable(new PaintDrawable(android.graphics.Color.TRANSPARENT));
	}
	
	public abstract void onItemSelected(int position);

	
	/**
	 * Gravity.BOTTOM makes height a lift above the window's bottom edge. For example, 80 leaves 80
	 * pixels below the popup.
	 */
	public void showAt(View parent, int height) {
		popup.showAtLocation(parent, Gravity.BOTTOM, 0, height);

	}

}
