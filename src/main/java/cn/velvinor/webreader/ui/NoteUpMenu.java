/*
 * Turns this layout into a panel dragged up and down. A press whose x coordinate lies in the
 * rightmost quarter is intercepted, so this layout, not its children, gets the gesture. Its own
 * touch handling then moves it vertically by the finger's travel. Other presses go through
 * LinearLayout's default interception, so children keep them.
 */
package cn.velvinor.webreader.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.reader.animation.DisplayUtil;

public class NoteUpMenu extends LinearLayout {
	private float touchStartY;
	
	public NoteUpMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoteUpMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result;
		int action = ev.getAction();
		int upY = (int)ev.getX();
		switch (action){
		case MotionEvent.ACTION_DOWN:
			// 右侧四分之一区域由自身处理拖动
			if (upY > getWidth() * 0.75F){
				result = true;
			}else{
				result = super.onInterceptTouchEvent(ev);
			}
			break;
		default:
			result = super.onInterceptTouchEvent(ev);
			break;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int y = (int) event.getY();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			touchStartY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float finalY = getY() - (touchStartY - y);
			// Positions within 20 dp of the top snap to 0. Positions at or beyond 60 percent of
			// the reader view's height are ignored, and the panel stays where it is.
			if (finalY < DisplayUtil.dpToPx((Activity) this.getContext(), 20.0F)){
				finalY = 0;
			}
			if (finalY>=0&&finalY < ReadingJoyApp.webReader.readerView.getHeight() * 0.6F){
				setY(finalY);
			}
			break;
		}
		// Returning true for every action, ACTION_DOWN included, keeps the MOVE events of the
		// gesture coming here.
		return true;
	}
	

	
}
