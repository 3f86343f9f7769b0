/*
 * Base class for dropdown list popups whose items run an action chosen by each subclass. The
 * constructor calls buildView, which inflates a ListView, fills it through PopupItemAdapter,
 * routes taps to MenuItemClickListener and picks the list background by getSide. Because buildView
 * runs inside the superclass constructor, subclass overrides of getSide are called before the
 * subclass's own fields are assigned, so they must not read those fields. Callers show the popup
 * with showBelow or through getPopupWindow.
 */
package com.velvinor.webview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.util.ArrayList;

import cn.velvinor.service.thememgr.ThemeManager;

public abstract class MenuPopup {
	PopupWindow popupWindow;
	Context context;
	private ListView listView;
	ArrayList items;
	
	public MenuPopup(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
		buildView();
	}
	
	/**
	 * colors[k] pairs with states[k], and the first matching state wins; since state_enabled comes
	 * before state_focused, an enabled focused view gets enabledColor, and focusedColor shows only
	 * on a disabled view.
	 */
	final ColorStateList createColorStates(Context context,
            int normalColor, int pressedColor, int focusedColor,
            int enabledColor, int windowFocusedColor) {
        int[] colors = new int[] { pressedColor, enabledColor, focusedColor,
                windowFocusedColor, normalColor };
        int[][] states = new int[5][];
        states[0] = new int[] { android.R.attr.state_pressed };
        states[1] = new int[] { android.R.attr.state_enabled };
        states[2] = new int[] { android.R.attr.state_focused };
        states[3] = new int[] { android.R.attr.state_window_focused };
        states[4] = new int[] {};
        ColorStateList csl = new ColorStateList(states, colors);
        return csl;
    }
	
	private void hookAnchorScroll(PopupWindow popupWindow) {
	    // From API 14 on, the platform listener is left as it is; below that, the popup's private
	    // scroll listener is replaced with a PopupScrollListener that wraps the original.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }
        try {
            // API 14 以下：通过反射用 PopupScrollListener 包装 PopupWindow 原有的滚动监听
            Field mAnchor = PopupWindow.class.getDeclaredField("mAnchor");
            mAnchor.setAccessible(true);
            Field mOnScrollChangedListener = PopupWindow.class
                    .getDeclaredField("mOnScrollChangedListener");
            mOnScrollChangedListener.setAccessible(true);
    
            ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) mOnScrollChangedListener
                    .get(popupWindow);
            ViewTreeObserver.OnScrollChangedListener newListener = new PopupScrollListener(this, mAnchor,
                    popupWindow, originalListener);
            mOnScrollChangedListener.set(popupWindow, newListener);
        } catch (Exception e) {
            // If a field is missing or inaccessible, the exception is printed and the popup keeps
            // its own listener.
            e.printStackTrace();
        }
	}
	
	private void buildView() {
	    LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inputView = inflater.inflate(R.layout.custom_web_pop_menu, null);
		listView = (ListView) inputView.findViewById(R.id.lvItems);
		listView.setAdapter(new PopupItemAdapter(this));
		listView.setOnItemClickListener(new MenuItemClickListener(this));
		// "left" uses knowledge_menu_bg1.9.png, and any other side uses the plain variant.
		if (("left").contentEquals(getSide())) {
			listView.setBackgroundDrawable(ThemeManager.
					loadDrawable("knowledge_menu_bg1.9.png"));
		} else {
			listView.setBackgroundDrawable(ThemeManager.
					loadDrawable("knowledge_menu_bg.9.png"));
		}
		popupWindow = new PopupWindow(inputView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The hook must run after the PopupWindow exists because it reads and replaces a field of
		// that instance.
		hookAnchorScroll(popupWindow);
		popupWindow.setOutsideTouchable(true);
		// A transparent background is set because PopupWindow needs a background drawable for
		// outside touches to dismiss it on older platform versions.
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
	}
	
	/**
	 * Defaults to "left"; subclasses override it to pick the list background.
	 */
	public String getSide() {
		return "left";
	}
	
	public abstract void onItemSelected(int position);
	
	/**
	 * Shows the list directly under the anchor view.
	 */
	public void showBelow(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}
	
	public PopupWindow getPopupWindow() {
	    return popupWindow;
	}
}
