/*
 * Provides straight-line geometry in slope-intercept form for the page-turn maths. Lines can be
 * built from slope and intercept, from a slope and a point, or from two points, and static helpers
 * give distances and intersections. The constructors never store a zero slope: it becomes 0.01,
 * and a vertical two-point line gets slope 9999.
 */
package com.velvinor.readeriyd.pageturn;

/**
 * The Class Line represents a line in the Slope-Intercept form, y = mx + b.
 *
 */
public class Line {

	public float slope = 1;
	public float intercept = 0;

	public Line(float slope, float intercept) {
		if (slope == 0)
			this.slope = 0.01f;
		else
			this.slope = slope;
		this.intercept = intercept;
	}

	public Line(float slope, float x, float y) {
		if (slope == 0)
			this.slope = 0.01f;
		else
			this.slope = slope;
		intercept = y - x * this.slope;
	}

	/**
	 * E.g. (0,0) to (2,4) gives slope 2 and intercept 0, and (3,1) to (3,5) gives slope 9999 and
	 * intercept -29996. Equal y is tested first, so identical points get slope 0.01.
	 */
	public Line(float x1, float y1, float x2, float y2) {
		if (y2 == y1)
			slope = 0.01f;
		else if (x2 == x1)
			slope = 9999;
		else
			slope = (y2 - y1) / (x2 - x1);
		intercept = y1 - slope * x1;
	}

	public static double distance(float x1, float y1, float x2, float y2) {
		double ym = y2 - y1;
		double xm = x2 - x1;
		return Math.sqrt(Math.pow(ym, 2) + Math.pow(xm, 2));
	}

	public static float[] intersect(Line a, Line b) {
		float x;
		float y;
		float[] xy = new float[2];
		// Solves a.slope*x + a.intercept = b.slope*x + b.intercept; e.g. y = 2x and y = -x + 3
		// meet at (1, 2). Equal slopes divide by zero and give infinite or NaN coordinates under
		// float rules.
		x = (a.intercept - b.intercept) / (b.slope - a.slope);
		y = a.slope * x + a.intercept;
		xy[0] = x;
		xy[1] = y;
		return xy;
	}

	/**
	 * x = (y - b) / m
	 */
	public float xAt(float y) {
		return (y - intercept) / slope;
	}

	/**
	 * y = mx + b
	 */
	public float yAt(float x) {
		return slope * x + intercept;
	}

	public Line offset(double dis, boolean isUpOrRight) {
		// Shifting a line by perpendicular distance d changes its intercept by d /
		// cos(atan(slope)); e.g. slope 1 gives about 1.414*d.
		double offset =  dis / Math.cos(Math.atan(slope));
		float nb_up;
		float nb_down;
		if (isUpOrRight) {
			nb_up = intercept + (float) offset;
			Line upline = new Line(slope, nb_up);
			return upline;
		} else {
			nb_down = intercept - (float) offset;
			Line downline = new Line(slope, nb_down);
			return downline;
		}
	}

	public Line perpendicular(float x, float y) {
		// The intercept x/slope + y makes the new line pass through (x, y) with slope -1/slope.
		return new Line(-1 / slope, x / slope + y);
	}
}
