/*
 * Builds a themed catalogue bar with a title, a close control and a refresh control, and routes
 * their taps through a single onClick. createContentView must run before setTitle, because it
 * inflates the layout and looks up the title view. Close finishes the host activity; refresh calls
 * reloadPage on the host, so that host has to be a WebCategory.
 */
package cn.velvinor.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.thememgr.ThemeManager;

import com.velvinor.tabview.fragment.BaseTabFragment;

public class CatalogueBarFragment extends BaseTabFragment implements
		OnClickListener {
	private FrameLayout closeLayout;
	private FrameLayout readLayout;
	private LinearLayout bottomBar;
	private Button closeButton;
	private Button refreshButton;
	String bookId = null;
	UserRequest userRequest = null;
	private View divider;
	TextView titleText;

	/**
	 * One empty state set, so each layout background shows the same image whether pressed or not.
	 * Each call makes a new drawable.
	 */
	private StateListDrawable createBackgroundDrawable() {
		StateListDrawable bg = new StateListDrawable();

		Drawable normal = ThemeManager.loadDrawable("aaa.png");
		bg.addState(new int[] {}, normal);
		return bg;
	}

	/**
	 * The first matching state wins: pressed, focused, disabled and selected all show the selected
	 * image, and the empty set supplies the normal image.
	 */
	public StateListDrawable createStateDrawable(String normal, String selected) {
		StateListDrawable states = new StateListDrawable();
		Drawable normalD = ThemeManager.loadDrawable(normal);
		Drawable pressedD = ThemeManager.loadDrawable(selected);
		Drawable focusedD = ThemeManager.loadDrawable(selected);

		states.addState(new int[] { android.R.attr.state_pressed }, pressedD);
		states.addState(new int[] { android.R.attr.state_focused }, focusedD);
		states.addState(new int[] { -android.R.attr.state_enabled }, focusedD);
		states.addState(new int[] { android.R.attr.state_selected }, focusedD);
		states.addState(new int[] {}, normalD);
		return states;
	}

	/**
	 * Valid only after createContentView; before that titleText is null.
	 */
	public void setTitle(String title) {
		titleText.setText(title);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Layout ids and button ids are both accepted for each action. Refresh casts the host to
		// WebCategory, which throws ClassCastException if the bar is hosted by any other activity.
		if (id == R.id.layout_catalogue_close || id == R.id.button_close) {
			getHostActivity().finish();
		} else if (id == R.id.layout_catalogue_refresh || id == R.id.button_refresh) {
			((WebCategory) getHostActivity()).reloadPage();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View createContentView() {
		// Only the book id is read from the arguments, and it stays null when no arguments were
		// given.
		Bundle bundle = getArgs();
		if (bundle != null) {
			bookId = bundle.getString("bookid");
		}
		View root = getHostActivity().getLayoutInflater().inflate(R.layout.book_catalogue_bar, null);
		divider = root.findViewById(R.id.divider1);
		divider.setBackgroundDrawable(ThemeManager.loadDrawable("menu_line.png"));
		titleText = (TextView) root.findViewById(R.id.layout_catalogue_title);
		titleText.setBackgroundDrawable(ThemeManager.loadDrawable("title_bg.png"));
		closeLayout = (FrameLayout) root.findViewById(R.id.layout_catalogue_close);
		readLayout = (FrameLayout) root.findViewById(R.id.layout_catalogue_refresh);
		closeButton = (Button) root.findViewById(R.id.button_close);
		refreshButton = (Button) root.findViewById(R.id.button_refresh);
		bottomBar = (LinearLayout) root.findViewById(R.id.catalogue_bottom);
		bottomBar.setBackgroundDrawable(ThemeManager.loadDrawable("bottom_bg.png"));

		// The close control uses the same pair of images as the close button in the book action
		// bar.
		StateListDrawable closeBtnDrawable = createStateDrawable("catalogue_close_up.png", "button_close.png");
		StateListDrawable refreshBtnDrawable = createStateDrawable("catalogue_refresh_up.png", "catalogue_refresh_down.png");
		closeButton.setBackgroundDrawable(closeBtnDrawable);
		refreshButton.setBackgroundDrawable(refreshBtnDrawable);

		StateListDrawable closeLayoutDrawable = createBackgroundDrawable();
		StateListDrawable readLayoutDrawable = createBackgroundDrawable();
		closeLayout.setBackgroundDrawable(closeLayoutDrawable);
		readLayout.setBackgroundDrawable(readLayoutDrawable);

		// Taps are taken on the two enclosing layouts, and the fragment itself handles them in
		// onClick.
		closeLayout.setOnClickListener(this);
		readLayout.setOnClickListener(this);

		return root;
	}
}
