package cn.velvinor.service.themecolor;

import android.content.Context;
import android.content.res.ColorStateList;

public class ColorStateLists {

	/**
	 * 将颜色转为ColorStateList
	 * 
	 * @param context
	 *            上下文
	 * @param backGround
	 *            未定义颜色
	 * @param pressedColor
	 *            被按下颜色
	 * @param selectedColor
	 *            获得焦点时颜色
	 * @param disableColor
	 *            被禁止颜色
	 * @return ColorStateList
	 */
	public static ColorStateList stateColors(Context context, int backGround,
			int pressedColor, int selectedColor, int disableColor) {
		// Colors pair with states by index, so both arrays must keep the same order.
		int[] colors = { pressedColor, selectedColor, disableColor,
				backGround };

		// The first matching state set wins. The pressed and focused rows need enabled, disabled
		// views fall to the third row, and the empty set must stay last.
		int[][] states = { new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled },
				new int[] { android.R.attr.state_focused,
						android.R.attr.state_enabled },
				new int[] { -android.R.attr.state_enabled }, new int[] {} };
		ColorStateList colorStateList = new ColorStateList(states, colors);
		return colorStateList;
	}

	/**
	 * 按下颜色和默认颜色
	 * @param backGround 默认颜色
	 * @param pressedColor 按下的颜色
	 * @return ColorStateList
	 */
	public static ColorStateList pressedStateColors(int backGround,
			int pressedColor) {
		int[] colors = { pressedColor, backGround };

		// The empty set matches everything, so it must follow the pressed row.
		int[][] states = { new int[] { android.R.attr.state_pressed },
				new int[] {} };
		ColorStateList colorStateList = new ColorStateList(states, colors);
		return colorStateList;
	}

}
