package cn.velvinor.mgrcrop.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view with a crop frame over it. Dragging inside the frame moves
 * it; dragging a corner resizes it. With aspectX and aspectY above 0 the frame keeps that ratio.
 */
class CropImageView extends View {

	private Bitmap bitmap;
	private int aspectX, aspectY;
	/** The bitmap's place in the view, and the frame, both in view pixels. */
	private final RectF imageRect = new RectF();
	private final RectF frame = new RectF();
	private float scale = 1;
	private final Paint shadePaint = new Paint();
	private final Paint framePaint = new Paint();
	private final float touchSlop;
	private final float minSize;

	private static final int NONE = 0, MOVE = 1, RESIZE = 2;
	private int touchMode = NONE;
	/** The corner that stays put while resizing. */
	private float anchorX, anchorY;
	private float lastX, lastY;

	CropImageView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		touchSlop = 24 * density;
		minSize = 32 * density;
		shadePaint.setColor(0x99000000);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * density);
		framePaint.setAntiAlias(true);
	}

	void setImage(Bitmap bitmap, int aspectX, int aspectY) {
		this.bitmap = bitmap;
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		layoutImage();
		invalidate();
	}

	private boolean fixedAspect() {
		return aspectX > 0 && aspectY > 0;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImage();
	}

	/**
	 * Fits the bitmap into the view, centred, and starts the frame at 80% of the largest rectangle
	 * of the wanted ratio that fits in the image.
	 */
	private void layoutImage() {
		int w = getWidth(), h = getHeight();
		if (bitmap == null || w == 0 || h == 0) {
			return;
		}
		scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
		imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
		float fw = iw, fh = ih;
		if (fixedAspect()) {
			if (iw * aspectY > ih * aspectX) {
				fw = ih * aspectX / aspectY;
			} else {
				fh = iw * aspectY / aspectX;
			}
		}
		fw *= 0.8f;
		fh *= 0.8f;
		frame.set(imageRect.centerX() - fw / 2, imageRect.centerY() - fh / 2,
				imageRect.centerX() + fw / 2, imageRect.centerY() + fh / 2);
	}

	/**
	 * The frame in the bitmap's own pixels, kept inside the bitmap.
	 */
	Rect getCropRect() {
		if (bitmap == null) {
			return null;
		}
		Rect r = new Rect(Math.round((frame.left - imageRect.left) / scale),
				Math.round((frame.top - imageRect.top) / scale),
				Math.round((frame.right - imageRect.left) / scale),
				Math.round((frame.bottom - imageRect.top) / scale));
		if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
			return null;
		}
		return r;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		canvas.drawBitmap(bitmap, null, imageRect, null);
		// Shades the image outside the frame.
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
		canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
		canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
		canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
		canvas.drawRect(frame, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchMode = NONE;
			float[][] corners = { { frame.left, frame.top }, { frame.right, frame.top },
					{ frame.left, frame.bottom }, { frame.right, frame.bottom } };
			for (int i = 0; i < corners.length; i++) {
				if (Math.abs(x - corners[i][0]) <= touchSlop && Math.abs(y - corners[i][1]) <= touchSlop) {
					touchMode = RESIZE;
					// The opposite corner is the anchor.
					anchorX = corners[3 - i][0];
					anchorY = corners[3 - i][1];
					break;
				}
			}
			if (touchMode == NONE && frame.contains(x, y)) {
				touchMode = MOVE;
			}
			lastX = x;
			lastY = y;
			return touchMode != NONE;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == MOVE) {
				moveFrame(x - lastX, y - lastY);
			} else if (touchMode == RESIZE) {
				resizeFrame(x, y);
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchMode = NONE;
			return true;
		}
		return false;
	}

	private void moveFrame(float dx, float dy) {
		dx = Math.max(imageRect.left - frame.left, Math.min(dx, imageRect.right - frame.right));
		dy = Math.max(imageRect.top - frame.top, Math.min(dy, imageRect.bottom - frame.bottom));
		frame.offset(dx, dy);
	}

	/**
	 * Spans the frame from the anchor to the touch point, within the image and not below minSize.
	 */
	private void resizeFrame(float x, float y) {
		float dirX = x >= anchorX ? 1 : -1;
		float dirY = y >= anchorY ? 1 : -1;
		// The room left between the anchor and the image edge in the drag direction.
		float roomX = dirX > 0 ? imageRect.right - anchorX : anchorX - imageRect.left;
		float roomY = dirY > 0 ? imageRect.bottom - anchorY : anchorY - imageRect.top;
		float fw = Math.min(Math.abs(x - anchorX), roomX);
		float fh = Math.min(Math.abs(y - anchorY), roomY);
		if (fixedAspect()) {
			// The larger of the two spans decides, then both are cut to fit the room.
			if (fw * aspectY > fh * aspectX) {
				fh = fw * aspectY / aspectX;
			} else {
				fw = fh * aspectX / aspectY;
			}
			if (fh > roomY) {
				fh = roomY;
				fw = fh * aspectX / aspectY;
			}
			if (fw > roomX) {
				fw = roomX;
				fh = fw * aspectY / aspectX;
			}
		}
		if (fw < minSize || fh < minSize) {
			return;
		}
		float left = dirX > 0 ? anchorX : anchorX - fw;
		float top = dirY > 0 ? anchorY : anchorY - fh;
		frame.set(left, top, left + fw, top + fh);
	}
}
