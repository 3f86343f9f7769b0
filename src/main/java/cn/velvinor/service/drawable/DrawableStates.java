/*
 * Builds StateListDrawables from drawables that callers pass in, for buttons, two-state icons and
 * checkable widgets. A StateListDrawable uses the first entry whose states all match, so the order
 * of the addState calls decides what shows.
 */
package cn.velvinor.service.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableStates {
	/**
	 * button背景色选择器
	 * 
	 * @param context
	 *            上下文
	 * @param disabled
	 *            未定义背景
	 * @param pressed
	 *            被按下
	 * @param selected
	 *            被选中
	 * @param def
	 *            默认背景
	 * @return StateListDrawable
	 */
	public static StateListDrawable createButtonStates(final Context context,
			final Drawable disabled, final Drawable pressed,
			final Drawable selected, final Drawable def) {
		StateListDrawable drawable = new StateListDrawable();
		// 基于OnClick的状态
		drawable.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressed);
		drawable.addState(new int[] { android.R.attr.state_selected },
				selected);
		drawable.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, selected);
		drawable.addState(new int[] { android.R.attr.state_focused }, selected);
		// Placed before the window_focused entry, so an enabled view that is not pressed, selected
		// or focused shows the drawable passed as disabled; def shows only for a view that is not
		// enabled but whose window has focus.
		drawable.addState(new int[] { android.R.attr.state_enabled }, disabled);
		drawable.addState(new int[] { android.R.attr.state_window_focused },
				def);
		drawable.addState(new int[] {}, disabled);
		return drawable;
	}

	/**
	 * 红色选择器
	 * 
	 * @param redForeGround
	 *            未选中时图标
	 * @param redSelectedForeGround
	 *            按下或选中时图标
	 * @return StateListDrawable
	 */
	public static StateListDrawable createStateList(Drawable redForeGround,
			Drawable redSelectedForeGround) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		// A pressed or selected view shows the second drawable, and every other view falls through
		// to the empty state set and shows the first.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
				redSelectedForeGround);
		stateListDrawable.addState(new int[] { android.R.attr.state_selected },
				redSelectedForeGround);
		stateListDrawable.addState(new int[] {}, redForeGround);
		return stateListDrawable;
	}

	public static StateListDrawable createCheckableStates(Drawable unchecked,
			Drawable checked) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		// A negative attribute means that state must be absent. Both entries require
		// state_enabled, so a view that is not enabled matches neither entry.
		stateListDrawable.addState(new int[] { -android.R.attr.state_checked,
				android.R.attr.state_enabled }, unchecked);
		stateListDrawable.addState(new int[] { android.R.attr.state_checked,
				android.R.attr.state_enabled }, checked);
		return stateListDrawable;
	}

}
