package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * The first touch leaves edit mode, and returning false leaves the touch unconsumed.
 */
class PanelResetTouchListener implements View.OnTouchListener {
	final CommentMenuFragment panel;

	PanelResetTouchListener(CommentMenuFragment panel) {
		this.panel = panel;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			panel.scheduleEditMode(false);
			panel.showEditButton.setVisibility(View.VISIBLE);
			panel.editLayout.setVisibility(View.GONE);
			panel.bottomLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		return false;
	}
}
