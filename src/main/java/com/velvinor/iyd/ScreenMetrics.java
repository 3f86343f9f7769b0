/*
 * Caches display density and size in static fields. initFromContext fills them; before it runs,
 * density is 1 and both sizes are 0.
 */
package com.velvinor.iyd;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenMetrics {
	private static float density = 1;
	private static int densityDpi = 0;
	private static int screenWidth = 0;
	private static int screenHeight = 0;

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int dpToPx(int dp) {
		// Rounds half up for positive input: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * density + 0.5f);
	}

	public static void initFromContext(Context context) {
		Resources rs = context.getResources();
		DisplayMetrics dm = rs.getDisplayMetrics();
		density = dm.density;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		densityDpi = dm.densityDpi;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}
}
