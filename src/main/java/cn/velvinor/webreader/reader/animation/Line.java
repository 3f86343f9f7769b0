/*
 * A straight line y = k*x + b, with helpers for intersection, perpendiculars, parallel offsets and
 * the distance between points.
 */
package cn.velvinor.webreader.reader.animation;

public class Line {
	public float k = 1;// 斜率
	public float b = 0;

	/**
	 * 具有指定斜率，通过指定点的直线
	 */
	public Line(float k, float x, float y) {
		// A zero slope becomes 0.01, so k is never zero and the divisions in solveX and
		// perpendicular stay finite.
		if (k == 0)
			this.k = 0.01f;
		else
			this.k = k;
		b = y - this.k * x;
	}

	/**
	 * 具有指定斜率和y轴线段的直线
	 */
	public Line(float k, float b) {
		if (k == 0)
			this.k = 0.01f;
		else
			this.k = k;
		this.b = b;
	}

	/**
	 * 过两点的直线
	 */
	public Line(float x1, float y1, float x2, float y2) {
		if (y2 == y1)
			k = 0.01f;
		else if (x2 == x1)
			k = 9999;
		else
			k = (y2 - y1) / (x2 - x1);
		b = y1 - k * x1;
	}

	public float solveX(float y) {
		return (y - b) / k;
	}

	/**
	 * 求两点间距离
	 */
	public static double distance(float x1, float y1, float x2, float y2) {
		return Math.sqrt(Math.pow(y2 - y1, 2) + Math.pow(x2 - x1, 2));
	}

	/**
	 * 求两条直线的交点
	 * 
	 * @return 点坐标，包括x和y
	 */
	public static float[] intersect(Line l1, Line l2) {
		float[] point = new float[2];
		point[0] = (l1.b - l2.b) / (l2.k - l1.k);
		point[1] = l1.k * point[0] + l1.b;
		return point;
	}

	/**
	 * 求直线的垂线
	 * 
	 * @param x
	 *            垂直点x坐标
	 * @param y
	 *            垂直点y坐标
	 * @return 和此直线垂直，且过点(x,y)的直线
	 */
	public Line perpendicular(float x, float y) {
		// A slope of -1/k through (x,y) gives the intercept y - (-1/k)*x = y + x/k.
		return new Line(-1.0f / k, y + x / k);
	}

	/**
	 * 求平移了一段距离的和已知线段平行的直线
	 * 
	 * @param dis
	 *            平移距离
	 * @param top
	 *            向上移动直线
	 */
	public Line offset(double dis, boolean top) {
		// A perpendicular distance dis shifts the intercept by dis/cos(atan k); for k=1 and dis=10
		// that is about 14.14.
		double newDis = dis / Math.cos(Math.atan(k));
		if (top)
			return new Line(k, (float) newDis + b);
		else
			return new Line(k, b - (float) newDis);
	}

	/**
	 * 求在指定x处的y值
	 * 
	 * @return (x,y)
	 */
	public float yAt(float x) {
		return k * x + b;
	}
}
