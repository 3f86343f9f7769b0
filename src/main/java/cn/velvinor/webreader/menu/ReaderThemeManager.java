/*
 * Keeps the reader's current theme colours in static fields and applies them. selectTheme picks
 * one of nine preset font colours by index, or restores saved custom colours for index 9.
 * applySavedTheme takes the day or night path and then stores the resulting font colour. The day
 * path reads the "backId" preference; the night path uses the gray menu text colour and the
 * reader's night background. loadBlurredBackground separately decodes an image file sized from a
 * preset icon and applies the "softenPercent" alpha.
 */
package cn.velvinor.webreader.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.ui.WebReaderActivity;
import com.velvinor.user.BitmapUtils;
import com.miverel.sunshinereader.logo.BookPaths;

public class ReaderThemeManager {
    /**
     * Assigned here only by restoreSavedSettings, and otherwise stays -1.
     */
    public static int bgColor;
    public static int fontColor;
    public static int[] themeIconIds;
    private static int[] themeColors;

    static {
        fontColor = -1;
        bgColor = -1;
        // themeColors and themeIconIds are parallel tables of nine entries each, indexed 0 to 8 by
        // selectTheme. A new preset needs an entry in both.
        themeColors = new int[]{-11841460, -11841460, -10598064, -12630190, -12630190, -11386600, -12040377, -12040377, -12040377};
        themeIconIds = new int[]{R.drawable.reader_menu_theme_radio1, R.drawable.reader_menu_theme_radio2, R.drawable.reader_menu_theme_radio3, R.drawable.reader_menu_theme_radio4, R.drawable.reader_menu_theme_radio5, R.drawable.reader_menu_theme_radio6, R.drawable.reader_menu_theme_radio7, R.drawable.reader_menu_theme_radio8, R.drawable.reader_menu_theme_radio9};
    }

    public static Bitmap loadBlurredBackground(Context context, String path, boolean isSdRelativePath) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Decodes only the bounds of one preset drawable to learn its size. Its width times height
        // is then passed to decodeSampledFile, so the preset's pixel count controls how the file
        // is decoded.
        BitmapFactory.decodeResource(context.getResources(), R.drawable.reader_menu_theme_radio5, opts);
        bitmap = BitmapUtils.decodeSampledFile(path, -1, opts.outWidth * opts.outHeight);
        // "softenPercent" defaults to 100 when never stored.
        bitmap = BitmapUtils.setBitmapAlpha(bitmap, ReadingJoyApp.iydSys.getInt("softenPercent", 100));
        return bitmap;
    }

    public static void saveFontColor(int color) {
        // The battery colour is updated only when the reader view exists, but the "TextFontColor"
        // preference is written every time.
        if (ReadingJoyApp.webReader.readerView != null) {
            ReadingJoyApp.webReader.saveBatteryColor(color);
        }
        ReadingJoyApp.iydSys.putInt("TextFontColor", color);
    }

    /**
     * Order matters: applyThemeForMode sets fontColor first, and saveFontColor then stores that
     * value.
     */
    public static void applySavedTheme(Context context, boolean forceApply) {
        applyThemeForMode(context);
        saveFontColor(fontColor);
    }

    /**
     * Returns false and changes nothing unless "isSet" is true. With an image background only
     * fontColor is loaded, and bgColor keeps its previous value. Otherwise both colours are
     * loaded, defaulting to 0.
     */
    public static boolean restoreSavedSettings(Context context) {
        String isSet = new String("isSet");
        String fontColorKey = new String("fontColor");
        String bgColorKey = new String("bgColor");
        String isPicBgKey = new String("isPicBg");
        if (!ReadingJoyApp.iydSys.getBoolean(isSet, false)) {
            return false;
        }
        if (ReadingJoyApp.iydSys.getBoolean(isPicBgKey, false)) {
            fontColor = ReadingJoyApp.iydSys.getInt(fontColorKey, 0);
            String imgPath = BookPaths.customBgImgFile;
        } else {
            bgColor = ReadingJoyApp.iydSys.getInt(bgColorKey, 0);
            fontColor = ReadingJoyApp.iydSys.getInt(fontColorKey, 0);
        }
        return true;
    }

    /**
     * Index 0 to 8 sets fontColor from the preset table and returns true; for example, index 2
     * gives themeColors[2]. Index 9 restores saved settings only when isSaveOnly is true. Any
     * other case returns false and leaves fontColor unchanged.
     */
    public static boolean selectTheme(Context context, int index, boolean isSaveOnly) {
        if (index >= 0 && index <= 8) {
            int iconId = themeIconIds[index];
            fontColor = themeColors[index];
            return true;
        } else if (index != 9 || !isSaveOnly) {
            return false;
        } else {
            return restoreSavedSettings(context);
        }
    }

    /**
     * Day mode (0) selects the theme stored under "backId", default 0, and passes its font colour
     * on as the battery colour. Night mode overrides fontColor with ReaderMenuFragment.TEXT_GRAY.
     */
    private static void applyThemeForMode(Context context) {
        if (WebReaderActivity.getDayNightMode() == 0) {
            selectTheme(context, ReadingJoyApp.iydSys.getInt("backId", 0), true);
            ReadingJoyApp.webReader.saveBatteryColor(fontColor);
            return;
        }
        fontColor = ReaderMenuFragment.TEXT_GRAY;
        ReadingJoyApp.webReader.applyNightBackground();
    }
}
