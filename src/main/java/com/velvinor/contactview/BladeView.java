/*
 * A vertical index strip that maps where a touch falls to one of 27 entries ("#" then A–Z). It
 * draws the entries evenly spaced, highlights the current one, and reports each newly touched
 * entry to a LetterChangeListener. dispatchTouchEvent drives the selection. onLetterSelected
 * notifies the listener and, when hints are on, showLetterPopup shows a centered popup with the
 * letter. The popup is closed later by a PopupDismissTask posted through a lazily chosen Handler,
 * so scheduleDismiss and showLetterPopup share the handler, popup and dismissTask fields.
 */
package com.velvinor.contactview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.cloud.sync.BookShelfPage;
import com.velvinor.user.UserSettings;

/**
 * 右侧滚动条
 * 
 */
public class BladeView extends View {
	private LetterChangeListener letterListener;
	/**
	 * Order matters: index 0 is "#" and index n is the n-th capital letter, which showLetterPopup
	 * relies on when it rebuilds the letter from the index.
	 */
	String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z" };
	/**
	 * -1 means nothing is selected. It is reset on ACTION_UP so that the next touch on the same
	 * letter counts as a change again.
	 */
	int selectedIndex = -1;
	Paint paint = new Paint();
	boolean touching = false;

	private boolean showHint = false;

	private Handler handler;

	PopupWindow popup;
	private TextView letterView;

	/**
	 * One shared Runnable, so removeCallbacks and postDelayed refer to the same task.
	 */
	Runnable dismissTask = new PopupDismissTask(this);

	/**
	 * Takes the sync handler of the current BookShelfPage if it has one, otherwise a new Handler
	 * on the calling thread. The chosen handler is kept for later calls, and the popup is asked to
	 * close 800 ms after each call.
	 */
	private void scheduleDismiss() {
		if (handler == null) {
			if (BookShelfPage.currentInstance.getSyncHandler() != null) {
				handler = BookShelfPage.currentInstance.getSyncHandler();
			} else {
				handler = new Handler();
			}

		}
		handler.postDelayed(dismissTask, 800);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	/**
	 * Builds the popup once, sizing text and window by display height bucket; for example, a 900
	 * px tall display gets 25 sp text in a 90×90 window. Below 320 no popup is built, so nothing
	 * is shown. The letter is rebuilt from the index: i = 5 gives 'A' + 4 = "E", matching
	 * letters[5].
	 */
	private void showLetterPopup(int i) {
		if (handler == null) {
			if (BookShelfPage.currentInstance.getSyncHandler() != null) {
				handler = BookShelfPage.currentInstance.getSyncHandler();
			} else {
				handler = new Handler();
			}

		}

		if (popup == null) {
			handler.removeCallbacks(dismissTask);

			letterView = new TextView(getContext());
			letterView.setBackgroundColor(Color.GRAY);
			letterView.setTextColor(Color.GREEN);
			if(UserSettings.getDisplayHeight()>=1280){
				letterView.setTextSize(40);
			}
			else if(UserSettings.getDisplayHeight() >= 800 && UserSettings.getDisplayHeight() < 1280){
				letterView.setTextSize(25);
			}
			else if(UserSettings.getDisplayHeight() >= 480 && UserSettings.getDisplayHeight() < 800){
				letterView.setTextSize(15);
			}
			else if(UserSettings.getDisplayHeight() >= 320 && UserSettings.getDisplayHeight() < 480){
				letterView.setTextSize(10);
			}
			letterView.setGravity(Gravity.CENTER);
			if(UserSettings.getDisplayHeight()>=1280){
				popup = new PopupWindow(letterView,144,144);
			}
			else if(UserSettings.getDisplayHeight() >= 800 && UserSettings.getDisplayHeight() < 1280){
				popup = new PopupWindow(letterView,90,90);
			}
			else if(UserSettings.getDisplayHeight() >= 480 && UserSettings.getDisplayHeight() < 800){
				popup = new PopupWindow(letterView,48,48);
			}
			else if(UserSettings.getDisplayHeight() >= 320 && UserSettings.getDisplayHeight() < 480){
				popup = new PopupWindow(letterView,36,36);
			}

		}

		String letter = i == 0 ? "#" : Character.toString((char) ((int) 'A'
				+ i - 1));
		letterView.setText(letter);

		// A popup that is already showing is only updated with the new text; otherwise it is shown
		// centered over the root view.
		if (popup != null) {
			if (popup.isShowing()) {
				popup.update();
			} else {
				popup.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
			}

		}

	}

	/**
	 * The popup is shown only when a listener is set, because the hint call sits inside the
	 * listener check.
	 */
	private void onLetterSelected(int i) {
		if (this.letterListener != null) {
			letterListener.onLetterChanged(letters[i]);
			if (showHint) {
				showLetterPopup(i);
			}
		}
	}

	public BladeView(Context context) {
		super(context);
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BladeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLetterListener(LetterChangeListener letterListener) {
		this.letterListener = letterListener;
	}

	public void setShowHint(boolean showHint) {
		this.showHint = showHint;
	}

	/**
	 * 根据触摸位置选中字母
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Because super is not called, onTouchEvent and any OnTouchListener never see these
		// events, and returning true keeps the whole gesture here. The index is the touch's
		// fraction of the height times 27: on a 540 px view, y = 100 gives 100 / 540 × 27 = 5, the
		// letter E. Touches above or below the view give indexes outside 0..26 and are ignored.
		int action = event.getAction();
		float y = event.getY();
		int oldSelectedIndex = selectedIndex;
		int i = (int) (y / getHeight() * letters.length);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			if (oldSelectedIndex != i) {
				if (i >= 0 && i < letters.length) {
					this.onLetterSelected(i);
					selectedIndex = i;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldSelectedIndex != i) {
				if (i >= 0 && i < letters.length) {
					this.onLetterSelected(i);
					selectedIndex = i;
					invalidate();
				}
			}

			// Every move, even one without a letter change, schedules the popup to close after 800
			// ms.
			scheduleDismiss();
			break;
		case MotionEvent.ACTION_UP:
			if (showHint) {
				scheduleDismiss();
			}
			// Clearing touching and the selection, then redrawing, removes the highlight.
			touching = false;
			selectedIndex = -1;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touching) {
			// 设定触屏状态下右侧滚动条的背景色
			canvas.drawColor(Color.parseColor("#00000000"));
		}
		// Each entry gets an equal slot of height / 27, and its text baseline sits at the bottom
		// of that slot. With a height of 540, slots are 20 px, "#" is drawn at y 20 and "Z" at y
		// 540.
		int height = getHeight();
		int width = getWidth();
		// 设定两个字符之间的间隔距离
		int singleHeight = height / letters.length;
		for (int i = 0; i < letters.length; i++) {
			// 设定颜色
			paint.setColor(Color.GRAY);
			// 设定字体
			paint.setTypeface(Typeface.DEFAULT);
			// 指定字体是否粗体
			paint.setFakeBoldText(true);
			// 指定是否使用抗锯齿功能
			paint.setAntiAlias(true);
			// 设置字体大小
			if(UserSettings.getDisplayHeight()>=1280){
				paint.setTextSize(24);
			}
			else if(UserSettings.getDisplayHeight() >= 800 && UserSettings.getDisplayHeight() < 1280){
				paint.setTextSize(12);
			}
			else if(UserSettings.getDisplayHeight() >= 480 && UserSettings.getDisplayHeight() < 800){
				paint.setTextSize(9);
			}
			else if(UserSettings.getDisplayHeight() >= 320 && UserSettings.getDisplayHeight() < 480){
				paint.setTextSize(6);
			}
			// 选中的状态
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
			}
			// 每一个字的x,y坐标
			float xpos = width / 2 - paint.measureText(letters[i]) / 2;
			float ypos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xpos, ypos, paint);
			// The reset clears the highlight color and the text size, so the next entry starts
			// from defaults.
			paint.reset();
		}

	}

}
