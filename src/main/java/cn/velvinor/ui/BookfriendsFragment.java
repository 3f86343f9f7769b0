/*
 * Builds the menu bar that a tab fragment shows over a BookfriendsListWebview. createContentView
 * inflates the layout, themes the bar and divider through ThemeManager, gives each of the two
 * buttons its own state background, and wires listeners that call back into this fragment. The
 * select button runs script in the held webview, the close button finishes the activity, and
 * touch-downs on the form call hidePanel. The webview is fixed at construction, but the view
 * fields are set only once createContentView has run, and the listeners rely on that.
 */
package cn.velvinor.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.velvinor.service.thememgr.ThemeManager;

import com.velvinor.tabview.fragment.BaseTabFragment;

class BookfriendsFragment extends BaseTabFragment {
	/**
	 * Set once by the constructor; SelectTextClickListener reaches its webView through this field.
	 */
	final BookfriendsListWebview webview;

	FrameLayout btnSelect;
	FrameLayout btnClose;

	LinearLayout bottomBar;

	View divider;

	BookfriendsFragment(BookfriendsListWebview webview) {
		this.webview = webview;
	}

	/**
	 * Builds a new StateListDrawable on each call, so every view that uses one keeps its own
	 * drawable state. States are matched in the order they are added, so the first entry that fits
	 * the view's current state wins.
	 */
	private StateListDrawable createStateBackground() {
		StateListDrawable background = new StateListDrawable();
		Drawable _normal = ThemeManager.loadDrawable("aaa.png");
		Drawable _pressed = ThemeManager.loadDrawable("aaa.png");
		Drawable _focue = ThemeManager.loadDrawable("aaa.png");
		

	    background.addState(new int[] {android.R.attr.state_pressed}, _pressed);
        background.addState(new int[] {android.R.attr.state_focused}, _focue);
        // A negated attribute matches when that state is absent, so this entry applies while the
        // view is disabled.
        background.addState(new int[] { -android.R.attr.state_enabled }, _focue);
        background.addState(new int[]{android.R.attr.state_selected}, _focue);
        // The empty set matches any state, so it must stay last or it would hide every entry above
        // it.
        background.addState(new int[]{ }, _normal);

		return background;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View createContentView() {
		// 加载布局
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated with no parent, so the root element's layout params are not resolved against a
		// container here.
		View form = inflater.inflate(R.layout.bookfriends_menus, null);
		btnSelect = (FrameLayout) form
				.findViewById(R.id.btn_bookfriends_select);
		btnClose = (FrameLayout) form.findViewById(R.id.btn_bookfriends_close);

		divider = form.findViewById(R.id.divider_top);
		bottomBar = (LinearLayout) form
				.findViewById(R.id.linear_layout_bottom);
		
		bottomBar.setBackgroundDrawable(ThemeManager.loadDrawable("bottom_bg.png"));
		
		// Two separate drawables, so pressing one button does not change the other's look.
		StateListDrawable selectBg = createStateBackground();
		StateListDrawable closeBg = createStateBackground();
		
		
		divider.setBackgroundDrawable(ThemeManager.loadDrawable("menu_line.png"));
		
		btnSelect.setBackgroundDrawable(selectBg);
		btnClose.setBackgroundDrawable(closeBg);

		// 获取网页选中内容
		btnSelect.setOnClickListener(new SelectTextClickListener(this));

		btnClose.setOnClickListener(new ShelfCloseListener(this));

		form.setOnTouchListener(new HidePanelTouchListener(this));

		return form;
	}

	final void hidePanel() {
	}
}
