/*
 * Draws a circular progress ring. A full-circle track is drawn first, then an arc of progress/max
 * of 360 degrees that starts at the top. A percentage label is centered on the ring. setProgress
 * stores the value and invalidates the view so onDraw runs again. The ring fits the smaller side
 * of the view.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.velvinor.service.thememgr.ThemeManager;

public class CircleProgressBar extends View{


	RectF r = null;
	Paint p = null;
	/**
	 * The fraction is progress/max; the default of 30 out of 100 fills 108 degrees.
	 */
	private int max = 100;
	private int progress = 30;
	/**
	 * The stroke is in pixels; the oval is inset by half of it so the stroke stays inside the
	 * view.
	 */
	private int strokeWidth = 6;
	private Context context;
	public CircleProgressBar(Context context) {
		super(context);
		this.context = context;
		r = new RectF();
		p = new Paint();
	}
	
	public CircleProgressBar(Context context, AttributeSet attrs){
    	super(context,attrs);
    	this.context = context;
    	r = new RectF();
    	p = new Paint();
    }
    
    public CircleProgressBar(Context context, AttributeSet attrs, int defstyle){
    	super(context,attrs,defstyle);
    	this.context = context;
    	r = new RectF();
    	p = new Paint();
    }
	
	public void setProgress(int progress){
		this.progress = progress;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int wi = width;
		int he = height;
		// A view of 80x60 draws in a 60x60 square at the top left.
		if(width != height){
			wi = he = Math.min(width, height);
		}
    	
		int circleColor = ThemeManager.readThemeValue("theme_text_common_title2"); 
		int circleProgressColor = ThemeManager.readThemeValue("theme_text_common_title2");
		
		p.setAntiAlias(true);
		p.setColor(circleColor);
		canvas.drawColor(Color.TRANSPARENT);
		p.setStrokeWidth(strokeWidth); // 线宽
		p.setStyle(Style.STROKE);
		// With stroke 6 and side 60, the oval spans 3 to 57 on both axes.
		r.left = strokeWidth / 2;
		r.top = strokeWidth / 2;
		r.right = wi - strokeWidth / 2;
		r.bottom = he - strokeWidth / 2;
		// Starts at -90 degrees, the top, and sweeps the full circle as the track.
		canvas.drawArc(r, -90, 360, false, p);	
		
		p.setColor(circleProgressColor);
		// With progress 45, the sweep is 0.45*360 = 162 degrees clockwise from the top.
		canvas.drawArc(r, -90, ((float) progress / (float)max) * 360, false, p);

		p.setStrokeWidth(1); // 线宽
		String progressText = progress + "%";
		// Integer math: he 60 gives 60/4=15, *3=45, /2=22 as the text size.
		p.setTextSize(he/4*3/2);
		int textWidth = (int)p.measureText(progressText, 0, progressText.length());
		p.setStyle(Style.FILL);
		// The baseline is he/2 + he/8; for he 60 that is 30+7=37, which puts the digits roughly in
		// the middle.
		canvas.drawText(progressText,(wi/2 - textWidth/2) ,he/2 + (he/4/2) ,p);
		
	}
}
