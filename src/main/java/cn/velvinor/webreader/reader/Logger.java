/*
 * Writes non-null messages to the debug log under tag "webreader" only while level is 0.
 */
package cn.velvinor.webreader.reader;

import android.util.Log;

public class Logger {
    private static int level;

    public static void log(String log) {
        if (level != 0) {
            return;
        }
        if (log != null) {
            Log.d("webreader", log);
        }
    }
}
