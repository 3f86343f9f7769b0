/*
 * Stores reader preferences as ints and booleans in the app-wide store, under a per-call key
 * prefix. Most values are also mirrored into static fields on AppSettings or BookView. Setters
 * write the store first and then the static field. Several getters also reload the static field
 * from the store, so calling them refreshes in-memory state. Day/night switching also recolors the
 * reader and changes brightness, and it stores nothing while the current file is a PDF or EPUB.
 */
package com.velvinor.iyd;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ReaderFlags;
import cn.velvinor.webreader.menu.BrightnessHelper;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.bookcity.FileTypeResolver;
import com.velvinor.user.UserSettings;
import com.velvinor.readeriyd.AppSettings;
import com.velvinor.readeriyd.BookView;
import com.miverel.mupdf.MuPDFActivity;

public class ReaderSettings {

	/**
	 * The float is truncated for storage while AppSettings.fontSize keeps the exact value:
	 * setTextSize(22.7f) saves 22 but leaves 22.7 in memory until getTextSize reloads it.
	 */
	public static void setTextSize(float textSize) {
		ReaderSettings.putInt(UserSettings.getUserKeyPrefix(), "TextSize",
				(int) textSize);
		AppSettings.fontSize = textSize;
	}

	/**
	 * Mode 0 is the day branch and any nonzero mode takes the dark branch. While a PDF or EPUB is
	 * open, nothing is stored and the else branch always runs, whatever the mode.
	 */
	public static void setDayNightMode(int mode) {
		if (!isInBookCityMode()) {
			ReaderSettings.putInt(UserSettings.getUserKeyPrefix(),
					"DayNightMode", mode);
			WebReaderActivity.setDayNightMode(mode);
		}

		if (mode != 0 && !isInBookCityMode()) {
			// In PDF mode the screen brightness is forced to full (1f) on the MuPDF activity.
			if (ReaderFlags.pdfMode) {
				BrightnessHelper.setScreenBrightness(1f,
						MuPDFActivity.instance);
			}

			// check if cover is null.
			if (AppSettings.coverBitmap != null) {
				// Recycling frees the bitmap's pixels, and nulling the field keeps a recycled
				// bitmap from being used later.
				AppSettings.coverBitmap.recycle();
				AppSettings.coverBitmap = null;
			}
			AppSettings.colorPanel = 0xff101819;
			AppSettings.colorBlack = 0xff424542;
			AppSettings.colorOldBackground = AppSettings.colorBlack;
			AppSettings.colorText = AppSettings.colorBlack;
			// Keeps the RGB of colorBlack and replaces its alpha with 0x62: 0x62000000 | 0x424542
			// gives 0x62424542, roughly 38% opacity.
			AppSettings.colorShadow = (0x62000000 | (AppSettings.colorBlack & 0xffffff));

			ReaderOverlay.applyTheme();
			ReaderOverlay.brightnessLevel = 15;
		} else {
			if (ReaderFlags.pdfMode) {
				// Leaving night mode in PDF restores the saved brightness; other formats reapply
				// the custom style instead.
				BrightnessHelper.setScreenBrightness(
						BrightnessHelper.getSavedBrightness(),
						MuPDFActivity.instance);
			} else {
				ReaderOverlay.getInstance().applyCustomStyle();
			}
		}
	}

	/**
	 * The stored key is the prefix immediately followed by key with no separator, so prefix plus
	 * "TextSize" names the text size entry.
	 */
	public static void putInt(String sectionPrefix, String key, int value) {
		ReadingJoyApp.iydSys.putInt(sectionPrefix + key, value);
	}

	public static void putBoolean(String sectionPrefix, String key,
			Boolean value) {
		ReadingJoyApp.iydSys.putBoolean(sectionPrefix + key, value);
	}

	public static void setDoublePageFunc(boolean is) {
		ReaderSettings.putBoolean(UserSettings.getUserKeyPrefix(),
				"DoublePageFunc", is);
		BookView.pageTurnEnabled = is;
	}

	public static boolean isNeedShowLineactionHelp() {
		return ReaderSettings.getBoolean(UserSettings.getUserKeyPrefix(),
				"IsNeedShowLineactionHelp", true);
	}

	/**
	 * defValue is what comes back when the combined key has no entry; each getter below passes its
	 * own default.
	 */
	public static int getInt(String sectionPrefix, String key, int defValue) {
		return ReadingJoyApp.iydSys.getInt(sectionPrefix + key, defValue);
	}

	public static Boolean getBoolean(String sectionPrefix, String key,
			Boolean defValue) {
		return ReadingJoyApp.iydSys.getBoolean(sectionPrefix + key, defValue);
	}

	public static void setParaSpace(float paraSpace) {
		ReaderSettings.putInt(UserSettings.getUserKeyPrefix(), "ParaSpace",
				(int) paraSpace);
		AppSettings.marginX = paraSpace;
	}

	public static void setRotateMode(int key) {
		ReaderSettings.putInt(UserSettings.getUserKeyPrefix(), "RotateMode",
				key);
	}

	public static void setNeedShowLineactionHelp(boolean is) {
		ReaderSettings.putBoolean(UserSettings.getUserKeyPrefix(),
				"IsNeedShowLineactionHelp", is);
	}

	public static boolean isNeedShowEpubHelp() {
		return ReaderSettings.getBoolean(UserSettings.getUserKeyPrefix(),
				"IsNeedShowEpubHelp", true);
	}

	/**
	 * Reads TextSize with a default of 22 and overwrites AppSettings.fontSize as a side effect.
	 */
	public static float getTextSize() {
		AppSettings.fontSize = ReaderSettings.getInt(
				UserSettings.getUserKeyPrefix(), "TextSize", 22);
		return AppSettings.fontSize;
	}

	public static void setTitleHeight(float titleHeight) {
		ReaderSettings.putInt(UserSettings.getUserKeyPrefix(), "TitleHeight",
				(int) titleHeight);
		AppSettings.paddingBottom = titleHeight;
	}

	public static void setNoteStyleMode(int key) {
		ReaderSettings.putInt(UserSettings.getUserKeyPrefix(), "NoteStyleMode",
				key);
	}

	public static void setNeedShowEpubHelp(boolean is) {
		ReaderSettings.putBoolean(UserSettings.getUserKeyPrefix(),
				"IsNeedShowEpubHelp", is);
	}

	/**
	 * Reports 0 while a PDF or EPUB is open, regardless of the stored value.
	 */
	public static int getDayNightMode() {
		return isInBookCityMode() ? 0 : getInt(UserSettings.getUserKeyPrefix(),
				"DayNightMode", 0);
	}

	public static void setTitleLineSpace(float titleLineSpace) {
		ReaderSettings.putInt(UserSettings.getUserKeyPrefix(), "TitleLineSpace",
				(int) titleLineSpace);
		AppSettings.paddingRight = titleLineSpace;
	}

	public static void setAnimMode(int key) {
		AppSettings.pageStyle = key;
		ReaderSettings
				.putInt(UserSettings.getUserKeyPrefix(), "AnimMode", key);
		AppSettings.pageStyle = key;
	}

	public static int getRotateMode() {
		return ReaderSettings.getInt(UserSettings.getUserKeyPrefix(),
				"RotateMode", 1);
	}

	public static void setTitleToParagraphSpace(float key) {
		ReaderSettings.putInt(UserSettings.getUserKeyPrefix(),
				"TitleToParagraphSpace", (int) key);
		AppSettings.brightness = key;
	}

	public static void setLineSpace(int key) {
		ReaderSettings.putInt(UserSettings.getUserKeyPrefix(), "LineSpace", key);
		AppSettings.lineSpacing = key;
	}

	/**
	 * Fixed at 2 and never read from the store.
	 */
	public static int getDefaultPageCount() {
		return 2;
	}

	public static void setTitleSize(float key) {
		ReaderSettings.putInt(UserSettings.getUserKeyPrefix(), "TitleSize",
				(int) key);
		AppSettings.pageLeftMargin = key;
	}

	public static void setTopBlank(int key) {
		ReaderSettings.putInt(UserSettings.getUserKeyPrefix(), "TopBlank", key);
		AppSettings.menuHeight = key;
	}

	/**
	 * Default 1 when unset; the loaded value replaces AppSettings.pageStyle before it is returned.
	 */
	public static int getAnimMode() {
		AppSettings.pageStyle = ReaderSettings.getInt(
				UserSettings.getUserKeyPrefix(), "AnimMode", 1);
		return AppSettings.pageStyle;
	}

	public static void setBottomBlank(int key) {
		ReaderSettings.putInt(UserSettings.getUserKeyPrefix(), "BottomBlank",
				key);
		AppSettings.headerHeight = key;
	}

	public static int getFontSizeButtonNum() {
		return ReaderSettings.getInt(UserSettings.getUserKeyPrefix(),
				"FontSizeButtonNum", 1);
	}

	public static void setLeftBlank(int key) {
		ReaderSettings.putInt(UserSettings.getUserKeyPrefix(), "LeftBlank", key);
		AppSettings.barWidth = key;
	}

	/**
	 * Same TextSize key as getTextSize but with a default of 31, so the two differ only when
	 * nothing has been stored yet.
	 */
	public static float getTextSizeValue() {
		AppSettings.fontSize = ReaderSettings.getInt(
				UserSettings.getUserKeyPrefix(), "TextSize", 31);
		return AppSettings.fontSize;
	}

	public static void setRightBlank(int key) {
		ReaderSettings.putInt(UserSettings.getUserKeyPrefix(), "RightBlank", key);
		AppSettings.clockWidth = key;
	}

	/**
	 * Default 12; the loaded value is also written to AppSettings.lineSpacing.
	 */
	public static int getLineSpace() {
		int lineSpace = ReaderSettings.getInt(
				UserSettings.getUserKeyPrefix(), "LineSpace", 12);
		AppSettings.lineSpacing = lineSpace;
		return lineSpace;
	}

	public static void setVolumekeyFunc(int key) {
		ReaderSettings.putInt(UserSettings.getUserKeyPrefix(), "VolumekeyFunc",
				key);
	}

	/**
	 * Default 1; the loaded value is also written to AppSettings.marginY.
	 */
	public static int getCharSpace() {
		int charSpace = ReaderSettings.getInt(
				UserSettings.getUserKeyPrefix(), "CharSpace", 1);
		AppSettings.marginY = charSpace;
		return charSpace;
	}

	/**
	 * Only 0 turns useSimpleLayout on; any other value turns it off. Both branches reapply
	 * the page-turn mode from the current pageStyle when a book view exists.
	 */
	public static void setClickAreaFunc(int key) {
		ReaderSettings.putInt(UserSettings.getUserKeyPrefix(), "ClickAreaFunc",
				key);
		if (key == 0) {
			AppSettings.useSimpleLayout = true;
			if (ReaderActivity.bookView != null) {
				ReaderActivity.bookView.setPageTurnMode(AppSettings.pageStyle);
			}
		} else {
			AppSettings.useSimpleLayout = false;
			if (ReaderActivity.bookView != null) {
				ReaderActivity.bookView.setPageTurnMode(AppSettings.pageStyle);
			}
		}
	}

	/**
	 * Default 1; the loaded value is also written to AppSettings.marginX.
	 */
	public static int getParaSpace() {
		int paraSpace = ReaderSettings.getInt(
				UserSettings.getUserKeyPrefix(), "ParaSpace", 1);
		AppSettings.marginX = paraSpace;
		return paraSpace;
	}

	public static void setLightTimerType(int key) {
		ReaderSettings.putInt(UserSettings.getUserKeyPrefix(), "LightTimerType",
				key);
	}

	/**
	 * A pure read with default 45; unlike setTopBlank it leaves AppSettings untouched, as do the
	 * other blank getters.
	 */
	public static int getTopBlank() {
		return ReaderSettings.getInt(UserSettings.getUserKeyPrefix(),
				"TopBlank", 45);
	}

	public static void setCharSpace(int key) {
		ReaderSettings.putInt(UserSettings.getUserKeyPrefix(), "CharSpace", key);
		AppSettings.marginY = key;
	}

	public static int getBottomBlank() {
		return ReaderSettings.getInt(UserSettings.getUserKeyPrefix(),
				"BottomBlank", 22);
	}

	public static void setFontSizeButtonNum(int number) {
		ReaderSettings.putInt(UserSettings.getUserKeyPrefix(),
				"FontSizeButtonNum", number);
	}

	public static int getLeftBlank() {
		return ReaderSettings.getInt(UserSettings.getUserKeyPrefix(),
				"LeftBlank", 22);
	}

	public static int getVolumekeyFunc() {
		return ReaderSettings.getInt(UserSettings.getUserKeyPrefix(),
				"VolumekeyFunc", 0);
	}

	/**
	 * Reloads BookView.pageTurnEnabled from the store, default false, before returning it.
	 */
	public static boolean isDoublePageFunc() {
		BookView.pageTurnEnabled = ReaderSettings.getBoolean(
				UserSettings.getUserKeyPrefix(), "DoublePageFunc", false);

		return BookView.pageTurnEnabled;
	}

	/**
	 * Default 1, which setClickAreaFunc treats as useSimpleLayout off.
	 */
	public static int getClickAreaFunc() {
		return ReaderSettings.getInt(UserSettings.getUserKeyPrefix(),
				"ClickAreaFunc", 1);
	}

	public static int getLightTimerType() {
		return ReaderSettings.getInt(UserSettings.getUserKeyPrefix(),
				"LightTimerType", 1);
	}

	/**
	 * True when the file type resolver reports PDF or EPUB; this gates both storing and reading
	 * the day/night mode.
	 */
	private static boolean isInBookCityMode() {
		FileTypeResolver resolver = FileTypeResolver.getInstance();

		return resolver.isPdf() || resolver.isEpub();
	}
}
