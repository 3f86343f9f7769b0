/*
 * Process-wide settings kept in static fields, read and written by the book view, its background
 * tasks and the page drawing code without locking. Sizes are floats and colours are ARGB ints. Two
 * mode numbers choose the page animation (pageStyle) and how pages are drawn (pageTurnMode).
 */
package com.velvinor.readeriyd;

import android.graphics.Bitmap;

public class AppSettings {
	public static String appCacheDir;
	public static String biijiDir;
	public static boolean fullScreen;
	public static String unsetLabel = "没有设置";
	public static boolean useSimpleLayout = false;
	public static float lineSpacing = 5;
	public static float fontSize = 30;
	public static float paddingTop = 0;
	/**
	 * Computed once when the class loads, 30 * 0.7 = 21; changing fontSize later leaves it
	 * unchanged.
	 */
	public static float lineHeight = fontSize * 0.7f;
	public static float paddingLeft = 0;
	public static int colorOldBackground = 0xFF6B8770;
	public static int colorText = 0xFF00FF00;
	public static float pageLeftMargin = 35;
	public static float paddingRight = 0;
	public static float brightness = -1;
	public static float paddingBottom = 0;
	public static float marginX = 10;
	public static float marginY = 0;
	public static int colorBlack = 0xFF000000;
	public static int colorShadow = 0x99666666;
	public static int colorGray = 0xFF808080;
	public static int colorBlue = 0xFF0000FF;
	public static int colorMask = 0x55ADFF2F;
	public static float headerHeight = 22;
	public static float footerHeight = 50;
	public static float menuHeight = 45;
	public static float menuWidth = 15;
	public static float clockWidth = 22;
	public static float barWidth = 22;
	public static int pageStyle = 1;
	public static Bitmap coverBitmap = null;
	public static int colorPanel = 0xFFEEEEEE;
	public static int pageTurnMode = 0;
	/**
	 * Rewritten from getTimeFormat by onSizeChanged and every minute by ClockUpdateTask.
	 */
	public static String timeText = "00:00";
	public static boolean debugFlag = false;
}
