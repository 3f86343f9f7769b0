/*
 * Static helpers that convert between the window's 0–1 brightness and a 0–100 scale, clamp
 * requested values to minBrightness–100, and persist the last value and a custom-set flag through
 * ReadingJoyApp.iydSys.
 */
package cn.velvinor.webreader.menu;

import android.app.Activity;
import android.view.WindowManager;

import cn.velvinor.app.ReadingJoyApp;

public class BrightnessHelper {
	public static float minBrightness = 10.0F;

	/**
	 * Reads the window brightness as 0–100, e.g. 0.35 → 35; a negative value (no override) or a
	 * null activity gives 50.
	 */
	public static int getScreenBrightness(Activity activity) {
		int curt = 50;
		if (activity != null) {
			WindowManager.LayoutParams params = activity.getWindow()
					.getAttributes();
			curt = (int) (100F * params.screenBrightness);
			if (curt < 0)
				curt = 50;
		}
		return curt;
	}

	public static void saveBrightness(float brightness) {
		ReadingJoyApp.iydSys.putFloat(
				"Reader_LightValue", brightness);
	}

	/**
	 * The value is saved and the custom flag set even when activity is null; e.g. 5 clamps to 10
	 * and becomes 0.1 on the window.
	 */
	public static void setScreenBrightness(float brightness, Activity activity) {
		if (brightness < minBrightness)
			brightness = minBrightness;
		else if (brightness > 100F)
			brightness = 100F;
		if (activity != null) {
			WindowManager.LayoutParams params = activity.getWindow()
					.getAttributes();
			params.screenBrightness = (brightness / 100.0F);
			activity.getWindow().setAttributes(params);
		}
		saveBrightness(brightness);
		markCustomBrightnessSet();
	}

	public static boolean isCustomBrightnessSet() {
		return ReadingJoyApp.iydSys
				.getBoolean("Reader_isLightValue", false);
	}

	public static void markCustomBrightnessSet() {
		ReadingJoyApp.iydSys.putBoolean(
				"Reader_isLightValue", true);
	}

	/**
	 * Falls back to minBrightness × 2, i.e. 20, when nothing has been saved.
	 */
	public static float getSavedBrightness() {
		return ReadingJoyApp.iydSys.getFloat(
				"Reader_LightValue", minBrightness * 2.0F);
	}
}
