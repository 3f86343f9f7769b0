/*
 * Logs through android.util.Log under one fixed tag. A level held in a lazily created singleton
 * gates the extra output. Level 0 allows only debug and error. Level 1 adds info. Level 2 also
 * allows appending timestamped lines to a file on external storage, which is rotated to a single
 * ".bak" copy when it grows large. setLevelFromTag is the only shown way to change the level.
 */
package cn.velvinor.paymgr.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
    private static Logger instance = null;
    private static String logTag = "Iydpay";
    /**
     * Starts at 0, so info and file logging are off until setLevelFromTag recognises a tag.
     */
    private int level = 0;

    public static int logDebug(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public static Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    /**
     * Matches the lowercased tag against three fixed strings and sets the level to 0, 1 or 2. It
     * returns the original tag followed by "-" and the new level. For null, empty or unrecognised
     * tags it returns null and leaves the level unchanged.
     */
    public static String setLevelFromTag(String tag) {
        if (tag == null || tag.equals("")) {
            return null;
        }
        String tmpTag = tag.toLowerCase();
        if (tmpTag.equals("012301230")) {
            getInstance().level = 0;
        } else if (tmpTag.equals("012301231")) {
            getInstance().level = 1;
        } else if (tmpTag.equals("012301232")) {
            getInstance().level = 2;
        } else {
            return null;
        }
        Log.i(logTag, new StringBuilder(String.valueOf(tag)).append("-").append(getInstance().level).toString());
        return new StringBuilder(String.valueOf(tag)).append("-").append(getInstance().level).toString();
    }

    public static int getLevel() {
        return getInstance().level;
    }

    public static int debug(String msg) {
        return logDebug(logTag, msg);
    }

    public static int logError(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public static int error(String msg) {
        return logError(logTag, msg);
    }

    public static int logInfo(String tag, String msg) {
        // Returns 0 without logging while the level is below 1.
        return getLevel() < 1 ? 0 : Log.i(tag, msg);
    }

    public static int info(String msg) {
        return logInfo(logTag, msg);
    }

    public static boolean appendToFile(String file, String msg) {
        // Writing needs level 2, a non-null path and a non-empty message. Otherwise nothing is
        // written and the method returns false.
        if (getLevel() < 2 || file == null || msg == null || msg.equals("")) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            // The parent directory is everything before the last "/". A path with no "/" makes
            // substring throw, which the catch below turns into false.
            File parentfile = new File(file.substring(0, file.lastIndexOf("/")));
            if (!parentfile.exists()) {
                parentfile.mkdirs();
            }
            File fileinstance = new File(file);
            // Rotate the log once it grows past 512 KB
            if (fileinstance.exists() && fileinstance.length() > 524288) {
                File old = new File(new StringBuilder(String.valueOf(file)).append(".bak").toString());
                if (old.exists()) {
                    old.delete();
                }
                // Only one backup is kept: any previous ".bak" is deleted, the current file takes
                // its name, and writing continues into a new empty file at the original path.
                fileinstance.renameTo(old);
                fileinstance = new File(file);
            }
            fos = new FileOutputStream(fileinstance, true);
            // Each line is prefixed like "[yy/MM/dd_HH:mm:ss] " and ends with a newline. Appending
            // mode keeps earlier lines.
            String ts = new SimpleDateFormat("[yy/MM/dd_HH:mm:ss] ").format(new Date(System.currentTimeMillis()));
            fos.write(new StringBuilder(String.valueOf(ts)).append(msg).append("\n").toString().getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                }
            }
            return false;
        } catch (Throwable th) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            throw th;
        }
        try {
            fos.close();
        } catch (IOException e) {
        }
        return true;
    }

    /**
     * Targets a fixed log file path under the external storage root. An exception while resolving
     * that root, for example, makes this return false.
     */
    public static boolean writeLog(String msg) {
        try {
            return appendToFile(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append("/ReadingJoy2/.log/iydlog.txt").toString(), msg);
        } catch (Exception e) {
            return false;
        }
    }
}
