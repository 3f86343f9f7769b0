/*
 * LinearLayout that adds the custom checkedState attribute to its drawable state while checked, so
 * state-list drawables can show it.
 */
package cn.velvinor.slideview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class JoySlidingMenuInnerTab extends LinearLayout {
	private boolean checked = false;
	private final static int[] checkedStateAttrs = new int[]{R.attr.checkedState};

	public JoySlidingMenuInnerTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Reserves one extra slot so mergeDrawableStates has room for the single checkedState
		// entry.
		int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (this.checked) {
			mergeDrawableStates(drawableState, checkedStateAttrs);
		}
		return drawableState;
	}
}
