/*
 * Resolves theme colours and drawables for the current skin, which three stored preferences
 * select: skin folder, storage type and a reload flag. A lazily created singleton holds those
 * values. loadPreferences refreshes them, and each lookup reads them to choose ROM, SD or system
 * resources. A drawable the skin lacks falls back to the system copy. A failed colour lookup shows
 * a toast, resets the stored skin number and broadcasts an error intent carrying a formatted
 * message.
 */
package cn.velvinor.service.thememgr;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.drawable.DrawableCache;
import cn.velvinor.service.iydsys.IydApp;
import cn.velvinor.service.text.StringFormatter;
import cn.velvinor.service.themecolor.ColorFileMissingException;
import cn.velvinor.service.themecolor.ColorNotFoundException;
import cn.velvinor.service.themecolor.ThemeColorLoader;

import com.velvinor.cloud.CloudSyncManager2;

import java.io.File;

public class ThemeManager {
    private static ThemeManager instance;
    /**
     * Action of the error broadcast sent when readThemeValue fails.
     */
    private String themeErrorAction;
    private String skinFolder;
    /**
     * Kept as text and compared as strings; in readThemeValue and loadDrawable, any value other
     * than STORAGE_ROM or STORAGE_SD ends up using system resources.
     */
    private String storageType;
    private boolean reloadThemeFlag;

    static {
        instance = null;
    }

    public ThemeManager() {
        themeErrorAction = "cn.velvinor.themeError";
        skinFolder = "";
        storageType = "STORAGE_SYS";
        reloadThemeFlag = false;
    }

    /**
     * Copies the stored preferences into the singleton; after changing those preferences, call
     * this, as ThemeErrorReceiver does, or lookups keep the old values.
     */
    public static void loadPreferences() {
        ThemeManager themeMgr = getInstance();
        themeMgr.skinFolder = ReadingJoyApp.iydSys.getPreference("skinFolder", "");
        themeMgr.storageType = ReadingJoyApp.iydSys.getPreference("storageType", "STORAGE_SYS");
        themeMgr.reloadThemeFlag = ReadingJoyApp.iydSys.getPreference("isReloadTheme", false);
    }

    /**
     * Removes one theme file's cached drawable so it is read again; ROM paths are built the same
     * way as in loadDrawable.
     */
    public static void applyThemeFile(String cosDrawPath) {
        if (cosDrawPath == null || cosDrawPath.equals("")) {
            return;
        }
        String str = "";

        ThemeManager themeMgr = getInstance();
        if (themeMgr.storageType.equals("STORAGE_ROM")) {
            // Example: skin folder "blue" and file "bg.png" give "blue/bg.png" where
            // File.separator is "/".
            String tmpPath = themeMgr.skinFolder + File.separator + cosDrawPath;
            str = DrawableCache.resolvePath(tmpPath, StorageType.STORAGE_ROM);
        } else if (themeMgr.storageType.equals("STORAGE_SD")) {
            str = DrawableCache.resolvePath(cosDrawPath, StorageType.STORAGE_SD);
        }

        DrawableCache.removeCached(str);

    }

    /**
     * Returns null for a null or empty name without touching the cache.
     */
    public static Drawable loadDrawable(String drawFileName) {
        Drawable tmpDrawable = null;
        if (drawFileName == null || drawFileName.equals("")) {
            return tmpDrawable;
        }

        IydApp app = ReadingJoyApp.iydApp;

        ThemeManager themeMgr = getInstance();
        if (themeMgr.storageType.equals("STORAGE_ROM")) {
            String tmpPath = themeMgr.skinFolder + File.separator + drawFileName;
            tmpDrawable = DrawableCache.loadDrawable(tmpPath, StorageType.STORAGE_ROM);
        } else if (themeMgr.storageType.equals("STORAGE_SD")) {
            tmpDrawable = DrawableCache.loadDrawable(drawFileName, StorageType.STORAGE_SD);
        }

        // Handles both a skin that lacks the file and system storage, where neither branch above
        // ran.
        if (tmpDrawable == null) {
            tmpDrawable = DrawableCache.loadDrawable(drawFileName, StorageType.STORAGE_SYS);
        }

        return tmpDrawable;
    }

    /**
     * Not synchronized; the singleton is created on first call.
     */
    private static ThemeManager getInstance() {
        if (instance == null) {
            // instance is assigned before loadPreferences runs, so that method's own getInstance
            // call returns this object instead of recursing.
            instance = new ThemeManager();
            loadPreferences();
        }
        return instance;
    }

    /**
     * Returns the colour for tagName, or 0 after any of the three caught failures, so callers
     * never see these exceptions.
     */
    public static int readThemeValue(String tagName) {
        String errMsg;
        int i = 0;
        IydApp app = ReadingJoyApp.iydApp;
        try {
            ThemeManager themeMgr = getInstance();
            if (themeMgr.storageType.equals("STORAGE_ROM")) {
                // ROM themes read iyd_theme.xml inside the skin folder; SD passes the bare name
                // and system passes null, leaving the location to ThemeColorLoader.
                String themeFile = themeMgr.skinFolder + File.separator + "iyd_theme.xml";
                i = ThemeColorLoader.getColor2(tagName, themeFile, StorageType.STORAGE_ROM);
            } else if (themeMgr.storageType.equals("STORAGE_SD")) {
                String themeFile = "iyd_theme.xml";
                i = ThemeColorLoader.getColor2(tagName, themeFile, StorageType.STORAGE_SD);
            } else {
                i = ThemeColorLoader.getColor2(tagName, null, StorageType.STORAGE_SYS);
            }
        } catch (Resources.NotFoundException localNotFoundException) {
            showMessage(app.getResources().getString(R.string.str_common_default_theme));
            // Each failure path stores skin number 0 before broadcasting.
            ReadingJoyApp.iydSys.setPreference("skinNum", 0);
            errMsg = StringFormatter.format(app.getResources().getString(R.string.str_common_colorError_tips), tagName);
            getInstance().sendErrorBroadcast(errMsg);
            return 0;
        } catch (ColorFileMissingException colorFileMissExcept) {
            String errMsgTitle = app.getResources().getString(R.string.str_common_default_theme);
            showMessage(errMsgTitle);
            ReadingJoyApp.iydSys.setPreference("skinNum", 0);
            errMsg = app.getResources().getString(R.string.str_common_file_tips);
            // The message names the expected theme file path built from the current skin folder.
            errMsg = StringFormatter.format(errMsg, getInstance().skinFolder + File.separator + "iyd_theme.xml");
            getInstance().sendErrorBroadcast(errMsg);
            return 0;
        } catch (ColorNotFoundException colorNotFoundException) {
            showMessage(app.getResources().getString(R.string.str_common_default_theme));
            ReadingJoyApp.iydSys.setPreference("skinNum", 0);
            errMsg = StringFormatter.format(app.getResources().getString(R.string.str_common_colorError_tips), tagName);
            getInstance().sendErrorBroadcast(errMsg);
            return 0;
        }

        return i;
    }

    public static boolean isThemeFileValid(String themePath) {
        if (TextUtils.isEmpty(themePath)) {
            return false;
        } else {
            ThemePackageChecker packageChecker = new ThemePackageChecker(themePath);
            return packageChecker.unzipTheme();
        }

    }

    /**
     * Shows the message as a short toast, posted to the main thread so any thread may call it.
     */
    private static void showMessage(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ReadingJoyApp.iydApp, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the text in the "message" extra, the key ThemeErrorReceiver reads, and limits delivery
     * to this app's package.
     */
    private void sendErrorBroadcast(String message) {
        Context context = ReadingJoyApp.iydApp;
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", message);
        intent.setAction(themeErrorAction);
        context.sendBroadcast(intent);
    }
}
