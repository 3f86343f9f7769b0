package cn.velvinor.webreader.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.velvinor.app.ReadingJoyApp;

/**
 * Colour picker of the web reader's custom background. The upper band picks the background
 * colour among light tones, the lower band the text colour among dark tones; a tap or drag picks
 * the hue under the finger. saveColors stores both as the custom colour theme. The newest view is
 * kept in instance.
 */
public class WebColorPickerView extends View {
	public static WebColorPickerView instance;

	private static final float BG_SATURATION = 0.15f;
	private static final float BG_VALUE = 0.95f;
	private static final float FONT_SATURATION = 0.8f;
	private static final float FONT_VALUE = 0.35f;

	private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int bgColor;
	private int fontColor;
	private float bgX = -1;
	private float fontX = -1;
	private boolean draggingBg;

	public WebColorPickerView(Context context) {
		super(context);
		init();
	}

	public WebColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		instance = this;
		bgColor = ReadingJoyApp.iydSys.getInt("bgColor", Color.WHITE);
		fontColor = ReadingJoyApp.iydSys.getInt("fontColor", Color.BLACK);
		markPaint.setStyle(Paint.Style.STROKE);
		markPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		markPaint.setColor(Color.GRAY);
	}

	/**
	 * Stores the picked colours as the custom theme: a plain colour background with this text
	 * colour.
	 */
	public void saveColors() {
		ReadingJoyApp.iydSys.putInt("bgColor", bgColor);
		ReadingJoyApp.iydSys.putInt("fontColor", fontColor);
		ReadingJoyApp.iydSys.putBoolean("isPicBg", false);
		ReadingJoyApp.iydSys.putBoolean("isSet", true);
	}

	private static int[] hues(float saturation, float value) {
		int[] colors = new int[7];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = Color.HSVToColor(new float[] { i * 60f, saturation, value });
		}
		return colors;
	}

	private int colorAt(float x, float saturation, float value) {
		float width = Math.max(1, getWidth());
		float hue = Math.max(0f, Math.min(1f, x / width)) * 360f;
		return Color.HSVToColor(new float[] { hue % 360f, saturation, value });
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int half = getHeight() / 2;
		bandPaint.setShader(new LinearGradient(0, 0, w, 0, hues(BG_SATURATION, BG_VALUE), null,
				Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, half, bandPaint);
		bandPaint.setShader(new LinearGradient(0, 0, w, 0, hues(FONT_SATURATION, FONT_VALUE), null,
				Shader.TileMode.CLAMP));
		canvas.drawRect(0, half, w, getHeight(), bandPaint);
		if (bgX >= 0) {
			canvas.drawLine(bgX, 0, bgX, half, markPaint);
		}
		if (fontX >= 0) {
			canvas.drawLine(fontX, half, fontX, getHeight(), markPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			draggingBg = event.getY() < getHeight() / 2;
			// falls through: the touched point is picked at once
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (draggingBg) {
				bgX = x;
				bgColor = colorAt(x, BG_SATURATION, BG_VALUE);
			} else {
				fontX = x;
				fontColor = colorAt(x, FONT_SATURATION, FONT_VALUE);
			}
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
}
