/*
 * Applies reader colour styles by writing the shared static fields fontColor, bgColor, bgBitmap
 * and customStyleIndex. Indices 0 to 8 take a preset from two parallel arrays. Index 9 with
 * applyCustom loads custom style 0 from the "customstyle" preferences, and that style may point at
 * a picture background. Picture backgrounds are decoded up to the pixel count of a bundled
 * thumbnail and made translucent by the saved softening percent.
 */
package com.velvinor.iyd.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastHelper;

import com.velvinor.bookcity.BitmapCache;
import com.velvinor.iyd.ReaderActivity;
import com.velvinor.user.BitmapUtils;

public class ReaderStyleHelper {
	/**
	 * Parallel to presetBgIcons by index, with nine entries for indices 0 to 8; applyPresetStyle
	 * stores the chosen entry into fontColor.
	 */
	private static int[] presetBgColors = { -11841460, -11841460, -10598064,
			-12630190, -12630190, -11386600, -12040377, -12040377,
			-12040377 };

	public static int[] presetBgIcons = { R.drawable.reader_bg_thumb_0,
			R.drawable.reader_bg_thumb_1, R.drawable.reader_bg_thumb_2,
			R.drawable.reader_bg_thumb_3, R.drawable.reader_bg_thumb_4,
			R.drawable.reader_bg_thumb_5, R.drawable.reader_bg_thumb_6,
			R.drawable.reader_bg_thumb_7, R.drawable.reader_bg_thumb_8 };

	/**
	 * Shows a not-found toast when the path is null or decoding fails, then falls back to bundled
	 * thumbnail 4. A successful decode sets bgColor to -1, which is 0xffffffff; null comes back
	 * only if the fallback decode also runs out of memory.
	 */
	public static Bitmap loadBackgroundBitmap(Context context, int index,
			String path) {
		Bitmap bitmap = null;

		if (path != null) {

			bitmap = decodeBackgroundBitmap(context, path, true);

			if (bitmap == null)
				ToastHelper.makeText(ReaderActivity.activity,
						R.string.custom_bg_not_found, Toast.LENGTH_LONG).show();
			else
				bgColor = -1;
		} else
			ToastHelper.makeText(ReaderActivity.activity,
					R.string.custom_bg_not_found, Toast.LENGTH_LONG).show();

		if (path == null || bitmap == null) {
			try {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.reader_bg_thumb_4);
			} catch (OutOfMemoryError e) {
			}
		}

		return bitmap;
	}

	public static Bitmap decodeBackgroundBitmap(Context context, String path,
			boolean softenBG) {
		Bitmap bitmap = null;

		if (path != null) {

			// Running out of memory anywhere below leaves bitmap null for the caller.
			try {

				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				// A bounds-only decode reads the thumbnail's width and height without loading
				// pixels; their product is passed as maxSize, so a 720x1280 thumbnail allows
				// 921,600.
				BitmapFactory.decodeResource(context.getResources(),
						R.drawable.reader_bg_thumb_4, opt);
				int maxSize = opt.outWidth * opt.outHeight;

				Bitmap bmp = BitmapUtils.decodeSampledFile(path, -1, maxSize);

				int softenPercent = ReaderActivity.activity
						.getSharedPreferences("customstyle", Context.MODE_PRIVATE).getInt(
								"softenPercent", 50);

				// Maps the percent to alpha 0..255 with integer division; the default 50 gives
				// 50*255/100 = 127.
				int alpha = softenPercent * 255 / 100;

				bitmap = BitmapUtils.setBitmapAlpha(bmp, alpha);
				
			} catch (OutOfMemoryError e) {
			}
		}

		return bitmap;
	}

	public static int fontColor = 0xffffffff;

	public static int bgColor = 0xffffffff;

	public static Bitmap bgBitmap = null;

	public static int customStyleIndex = 0;

	/**
	 * Reads keys suffixed with the style index, such as isSet0 and fontColor0, and returns false
	 * without changing anything when isSet is absent or false. In colour mode it clears bgBitmap
	 * and reads both colours, each defaulting to 0.
	 */
	public static boolean applyCustomStyle(Context activity, int index) {
		boolean success = false;

		SharedPreferences sp = activity.getSharedPreferences("customstyle",
				Context.MODE_PRIVATE);

		String isSet = new String("isSet" + index);
		String fontColorString = new String("fontColor" + index);
		String bgColorString = new String("bgColor" + index);
		String isPicBg = new String("isPicBg" + index);

		boolean flag = sp.getBoolean(isSet, false);

		if (flag) {
			success = true;

			// 使用图片背景
			if (sp.getBoolean(isPicBg, false)) {

				fontColor = sp.getInt(fontColorString, 0x0);
				// The picture path comes from ReadingJoyApp.iydSys, not from the customstyle
				// preferences.
				String path = ReadingJoyApp.iydSys.getString("ReaderStyleBgPicbgPicPath"
						+ index, null);
				bgBitmap = loadBackgroundBitmap(activity, index, path);
			} else {
				bgBitmap = null;
				bgColor = sp.getInt(bgColorString, 0x0);
				fontColor = sp.getInt(fontColorString, 0x0);
			}
		}

		return success;
	}

	public static boolean applyPresetStyle(Context activity, int index,
			boolean applyCustom) {
		boolean success = false;
		// 预设样式
		if (index >= 0 && index <= 8) {

			int bgIconResourceId = presetBgIcons[index];
			fontColor = presetBgColors[index];
			bgBitmap = -1 != bgIconResourceId ? BitmapCache
					.loadResourceBitmap(activity, bgIconResourceId) : null;
			success = true;
		}
		// 自定义样式
		else if (index == 9 && applyCustom) {

			// Only index 9 reaches here, so customStyleIndex is always 0; any other index, or 9
			// without applyCustom, returns false and leaves the statics as they were.
			customStyleIndex = index - 9;
			success = ReaderStyleHelper.applyCustomStyle(activity,
					customStyleIndex);
		}

		return success;
	}
}
