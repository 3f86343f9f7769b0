/*
 * On every touch event, asks the owning fragment to dismiss its fail fragment, then returns true
 * so the event is consumed here.
 */
package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 使阅读窗口拦截和消耗掉Activity的点击事件
 */
class ConsumeTouchListener implements View.OnTouchListener {
	final BookActionFragment owner;

	ConsumeTouchListener(BookActionFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		owner.dismissFailFragment();
		return true;
	}
}
