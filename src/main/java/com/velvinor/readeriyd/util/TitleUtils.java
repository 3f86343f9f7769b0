package com.velvinor.readeriyd.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.velvinor.readeriyd.page.PageSlot;

/**
 * Small helpers of the page engine: density conversion, page bitmap checks and chapter titles.
 */
public class TitleUtils {

	/**
	 * dp to pixels with the activity's display density; at density 3.0, 10 dp gives 30 px.
	 */
	public static float dipToPx(Activity activity, float dp) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return dp * metrics.density;
	}

	public static float dpToPx(Activity activity, float dp) {
		return dipToPx(activity, dp);
	}

	/**
	 * True only for a page whose bitmap exists and is not recycled.
	 */
	public static boolean hasBitmap(PageSlot page) {
		return page != null && page.getBitmap() != null
				&& !page.getBitmap().isRecycled();
	}

	/**
	 * A chapter title on one line: line breaks and tabs become spaces and the ends are trimmed; null
	 * gives "".
	 */
	public static String normalizeTitle(String title) {
		if (title == null)
			return "";
		return title.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ').trim();
	}
}
