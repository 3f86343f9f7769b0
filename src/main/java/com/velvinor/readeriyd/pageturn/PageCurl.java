package com.velvinor.readeriyd.pageturn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.velvinor.readeriyd.BookView;

import java.util.ArrayList;
import java.util.List;

/**
 * Geometry and drawing of a curled page. The page is lifted at one corner (0 bottom right, 1 top
 * right, 2 bottom left, 3 top left) and that corner follows the touch point: the fold is the line
 * halfway between corner and touch point, square to the line joining them. The part beyond the
 * fold is folded over, showing its back, and uncovers the target page beneath.
 */
public class PageCurl {
	/**
	 * When set, a finished curl moves back to the corner instead of leaving the view.
	 */
	public static boolean snapToCorner = false;

	private final BookView bookView;
	private int corner = -1;
	private float cornerX;
	private float cornerY;
	private float touchX;
	private float touchY;

	private final Matrix foldMatrix = new Matrix();
	private final Paint backPaint = new Paint();
	private final Paint shadowPaint = new Paint();

	public PageCurl(BookView bookView) {
		this.bookView = bookView;
		backPaint.setColor(0x88FFFFFF);
		backPaint.setAntiAlias(true);
		shadowPaint.setAntiAlias(true);
	}

	public int getCorner() {
		return corner;
	}

	/**
	 * Starts a curl. The corner is picked from where the gesture began (startX, startY), or from
	 * (x, y) when those are negative: the right half turns forward, the left half back, and the
	 * lower half lifts a bottom corner. The fold starts at the touch point, or flat at the corner
	 * when fromCorner is set.
	 */
	public void startTouch(float x, float y, float startX, float startY, boolean fromCorner) {
		float sx = startX < 0 ? x : startX;
		float sy = startY < 0 ? y : startY;
		int width = bookView.viewWidth;
		int height = bookView.viewHeight;
		boolean forward = sx >= width / 2f;
		boolean bottom = sy >= height / 2f;
		if (forward)
			corner = bottom ? 0 : 1;
		else
			corner = bottom ? 2 : 3;
		cornerX = forward ? width : 0;
		cornerY = bottom ? height : 0;
		if (fromCorner)
			resetTouch();
		else
			setTouch(x, y);
	}

	public void setTouch(float x, float y) {
		touchX = x;
		touchY = y;
	}

	/**
	 * Lays the page flat again: the touch point goes back to the corner.
	 */
	public void resetTouch() {
		touchX = cornerX;
		touchY = cornerY;
	}

	/**
	 * Ends the curl; no corner is lifted until the next startTouch.
	 */
	public void onTurnFinished() {
		corner = -1;
	}

	/**
	 * Draws current curled over target.
	 */
	public void drawPages(Canvas canvas, Bitmap current, Bitmap target) {
		if (current == null || current.isRecycled())
			return;
		double distance = Line.distance(cornerX, cornerY, touchX, touchY);
		if (corner < 0 || distance < 1 || target == null || target.isRecycled()) {
			canvas.drawBitmap(current, 0, 0, null);
			return;
		}
		// Unit normal of the fold, pointing from the corner towards the touch point.
		float nx = (float) ((touchX - cornerX) / distance);
		float ny = (float) ((touchY - cornerY) / distance);
		float mx = (cornerX + touchX) / 2;
		float my = (cornerY + touchY) / 2;
		float width = bookView.viewWidth;
		float height = bookView.viewHeight;
		float[] page = { 0, 0, width, 0, width, height, 0, height };

		List<float[]> kept = clip(page, mx, my, nx, ny, true);
		List<float[]> flap = clip(page, mx, my, nx, ny, false);

		// The page that stays flat.
		canvas.save();
		canvas.clipPath(toPath(kept));
		canvas.drawBitmap(current, 0, 0, null);
		canvas.restore();

		if (flap.isEmpty())
			return;
		// The target page where the flap was lifted, shaded along the fold.
		Path flapPath = toPath(flap);
		canvas.save();
		canvas.clipPath(flapPath);
		canvas.drawBitmap(target, 0, 0, null);
		float band = (float) Math.min(distance / 4, 40);
		shadowPaint.setShader(new LinearGradient(mx, my, mx - nx * band, my - ny * band,
				0x66000000, 0x00000000, Shader.TileMode.CLAMP));
		canvas.drawPath(flapPath, shadowPaint);
		canvas.restore();

		// The flap's back: the current page mirrored across the fold, lightened.
		float dot = mx * nx + my * ny;
		foldMatrix.setValues(new float[] { 1 - 2 * nx * nx, -2 * nx * ny, 2 * dot * nx,
				-2 * nx * ny, 1 - 2 * ny * ny, 2 * dot * ny, 0, 0, 1 });
		float[] mirrored = new float[flap.size() * 2];
		for (int i = 0; i < flap.size(); i++) {
			mirrored[i * 2] = flap.get(i)[0];
			mirrored[i * 2 + 1] = flap.get(i)[1];
		}
		foldMatrix.mapPoints(mirrored);
		Path backPath = new Path();
		backPath.moveTo(mirrored[0], mirrored[1]);
		for (int i = 2; i < mirrored.length; i += 2)
			backPath.lineTo(mirrored[i], mirrored[i + 1]);
		backPath.close();
		canvas.save();
		canvas.clipPath(backPath);
		canvas.save();
		canvas.concat(foldMatrix);
		canvas.drawBitmap(current, 0, 0, null);
		canvas.restore();
		canvas.drawPath(backPath, backPaint);
		canvas.restore();
	}

	/**
	 * The part of the polygon on one side of the fold through (mx, my) with normal (nx, ny): the
	 * touch point's side when keepTouchSide, else the corner's side.
	 */
	private static List<float[]> clip(float[] polygon, float mx, float my, float nx, float ny,
			boolean keepTouchSide) {
		List<float[]> out = new ArrayList<float[]>();
		int count = polygon.length / 2;
		for (int i = 0; i < count; i++) {
			float ax = polygon[i * 2], ay = polygon[i * 2 + 1];
			int j = (i + 1) % count;
			float bx = polygon[j * 2], by = polygon[j * 2 + 1];
			float sa = (ax - mx) * nx + (ay - my) * ny;
			float sb = (bx - mx) * nx + (by - my) * ny;
			if (!keepTouchSide) {
				sa = -sa;
				sb = -sb;
			}
			if (sa >= 0)
				out.add(new float[] { ax, ay });
			if ((sa >= 0) != (sb >= 0)) {
				float t = sa / (sa - sb);
				out.add(new float[] { ax + (bx - ax) * t, ay + (by - ay) * t });
			}
		}
		return out;
	}

	private static Path toPath(List<float[]> points) {
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			if (i == 0)
				path.moveTo(points.get(i)[0], points.get(i)[1]);
			else
				path.lineTo(points.get(i)[0], points.get(i)[1]);
		}
		path.close();
		return path;
	}
}
