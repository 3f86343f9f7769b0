/*
 * Draws a battery gauge: an outlined body, a small nub on its right edge, an inner bar sized by
 * the static WebReaderActivity.batteryLevel, and the level as text. The level is read on every
 * draw, so a new value shows only after the view is redrawn.
 */
package cn.velvinor.webreader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {

	private int width;
	private int height;
	private int top;
	private int left;
	private String percentText;
	private Paint borderPaint = new Paint();
	private Paint fillPaint = new Paint();
	private Paint textPaint = new Paint();
	
	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radio;
		canvas.drawRect(new RectF(left,top,left + width,top + height), borderPaint);
		canvas.drawRect(new RectF(left + width+1,top+height/5,left+width+1+height/6,top+height*4/5), fillPaint);
		radio = (float) WebReaderActivity.batteryLevel / 100;
		percentText = WebReaderActivity.batteryLevel + "%";
		if (radio > 1){
			radio = 1F;
		}
		if (radio < 0){
			radio = 0F;
		}
		// Example: level 45 gives radio 0.45, and with width 41 the bar ends 0.45 × 40 = 18 px
		// right of left. Levels outside 0..100 are clamped for the bar, but the text still prints
		// the raw number.
		float curWidth = radio * (width - 1);
		canvas.drawRect(new RectF(left+2, top+2, curWidth+left, top+height-1), fillPaint);
		canvas.drawText(percentText, left+width+10+textPaint.measureText(percentText), top+height, textPaint);
	}
}
