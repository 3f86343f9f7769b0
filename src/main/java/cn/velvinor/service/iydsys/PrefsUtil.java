/*
 * Reads and writes private SharedPreferences: the fixed-file methods all go through one shared
 * file, while the ...In pair uses a file the caller names. A missing key reads as 0 or "", which
 * cannot be told apart from a stored zero or empty string.
 */
package cn.velvinor.service.iydsys;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * System values (screen size, user) in their own preferences file, and single values in a named
 * file.
 */
class PrefsUtil {
    private static final String FILE = "iydsys_info";

    private static SharedPreferences prefs(Context ctx, String file) {
        return ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    static int getInt2(Context ctx, String key) {
        return prefs(ctx, FILE).getInt(key, 0);
    }

    static String getString2(Context ctx, String key) {
        return prefs(ctx, FILE).getString(key, "");
    }

    /**
     * commit writes to disk before returning, but its success flag is dropped here, unlike in
     * putStringIn.
     */
    static void putInt(Context ctx, String key, int value) {
        prefs(ctx, FILE).edit().putInt(key, value).commit();
    }

    static void putString(Context ctx, String key, String value) {
        prefs(ctx, FILE).edit().putString(key, value).commit();
    }

    static String getStringIn(Context ctx, String file, String key) {
        return prefs(ctx, file).getString(key, "");
    }

    static boolean putStringIn(Context ctx, String file, String key, String value) {
        return prefs(ctx, file).edit().putString(key, value).commit();
    }
}
