/*
 * Loads book cover bitmaps by title, keeping up to 50 decoded covers in memory and reading misses
 * from files under BookPaths.coverCacheDir, with static helpers for decoding resources and scaled
 * files and for rounding corners. getInstance must run first: it builds the single instance, the
 * shared Vector and the default bitmap, and getCached and putInCache use that Vector without null
 * checks. The Vector is kept least recently used first, since getCached moves each hit to the end
 * and putInCache evicts from the front. loadBitmap, hasLocalFile and getLocalPath all turn a title
 * into the same path through toLocalFileName.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.ui.ToastHelper;
import com.velvinor.cloud.CloudSettings;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

public class BitmapCache {
    /**
     * Created on the first getInstance call and never reset here; the Context given then is the
     * one used later for connectivity, settings and toasts.
     */
    static BitmapCache instance;

    /**
     * Capacity of the in-memory cover cache; putInCache starts evicting once the Vector holds this
     * many entries.
     */
    static int maxSize = 50;

    static Vector cache;

    static Bitmap defaultBitmap;

    Context context;

    private BitmapCache(Context context) {
        this.context = context;
        File file = new File(BookPaths.coverCacheDir);
        // mkdir creates only the last directory level, and its false result when the directory
        // already exists or its parent is missing is ignored.
        file.mkdir();
    }

    public static Bitmap loadResourceBitmap(Context context, int id) {
        Bitmap b = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 takes two bytes per pixel and has no alpha channel, so any transparency in the
        // resource is dropped.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(id);
        try {
            b = BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                // Closed in finally so the resource stream is released even if decoding throws; a
                // failing close is ignored.
                is.close();
            } catch (IOException e) {
            }
        }
        return b;
    }

    /**
     * Draws the source through an anti-aliased rounded rectangle of radius 6 px into a new
     * ARGB_8888 bitmap of the same size; the input is not recycled, and on any exception the input
     * itself is returned.
     */
    public static Bitmap toRoundedCorners(Bitmap output) {
        try {
            Bitmap mask = Bitmap.createBitmap(output.getWidth(),
                    output.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(mask);
            final int color = 0xff000000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, output.getWidth(),
                    output.getHeight()));
            final float roundPx = 6;

            paint.setAntiAlias(true);
            // Clearing to fully transparent leaves the corners outside the rounded rectangle with
            // zero alpha.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN keeps source pixels only where the mask already has alpha, so the bitmap
            // drawn next shows only inside the rounded rectangle.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(output,
                    new Rect(0, 0, output.getWidth(), output.getHeight()), rect,
                    paint);
            output = mask;
        } catch (Exception ex) {
        }

        return output;
    }

    /**
     * Returns null when the file is missing; otherwise a bounds-only pass reads the size, then a
     * second pass decodes with the computed sample size.
     */
    public static Bitmap decodeScaledFile(String path, int width, int height) {
        Bitmap bm = null;
        File file = new File(path);
        if (!file.exists())
            return bm;

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        bm = BitmapFactory.decodeFile(path, opt);
        int sample = 1;
        // Integer ratio per axis, the larger wins: a 1200x800 image with target 300x400 gives
        // 1200/300 = 4 and 800/400 = 2, so sample 4; a zero or negative target skips that axis,
        // which is how decodeFile gets a full-size decode.
        if (width > 0 && opt.outWidth > width)
            sample = Math.max(sample, opt.outWidth / width);
        if (height > 0 && opt.outHeight > height)
            sample = Math.max(sample, opt.outHeight / height);
        opt.inSampleSize = sample;

        opt.inJustDecodeBounds = false;
        opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        bm = BitmapFactory.decodeFile(path, opt);
        return bm;
    }

    /**
     * Not synchronized; the static cache and the default bitmap are set up only here, on the first
     * call.
     */
    public static BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context);
            cache = new Vector(maxSize);
            defaultBitmap = loadResourceBitmap(context,
                    BookPaths.getIconResId());
        }
        return instance;
    }

    /**
     * No check for an existing entry with the same title is made; loadBitmap calls this only after
     * getCached missed.
     */
    private void putInCache(String title, Bitmap cover) {
        if (cache.size() < maxSize) {
            BookItem item = new BookItem(this);
            item.title = title;
            item.cover = cover;
            cache.add(item);
        } else {
            // evict the least recently used entry
            BookItem fi = (BookItem) cache.firstElement();
            if (fi.cover != null) {
                // Recycling frees the evicted bitmap's pixels, so a Bitmap returned earlier by
                // loadBitmap for that title must not be drawn after this.
                fi.cover.recycle();
            }
            fi.cover = null;
            cache.remove(0);
            BookItem item = new BookItem(this);
            item.title = title;
            item.cover = cover;
            cache.add(item);
        }
    }

    static HashMap map = new HashMap();

    /**
     * True on a Wi-Fi connection; otherwise true unless CloudSettings reports sync disabled.
     * hasLocalFile checks the disk only when this is true.
     */
    private boolean isDownloadBlocked() {
        if (isWifiConnected())
            return true;

        CloudSettings settings = new CloudSettings(this.context);
        return !settings.isSyncDisabled();
    }

    public static Bitmap decodeFile(String path) {
        return decodeScaledFile(path, 0, 0);
    }

    private boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which counts as not Wi-Fi.
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isAvailable())
            return false;
        else
            return netInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Linear scan over at most maxSize entries comparing titles with equals; a null result means a
     * miss, including an entry stored with a null cover.
     */
    private Bitmap getCached(String title) {
        Bitmap rst = null;
        for (int i = 0; i < cache.size(); i++) {
            if (((BookItem) cache.elementAt(i)).title.equals(title)) {
                // move the hit to the end so it is evicted last
                BookItem b = (BookItem) cache.elementAt(i);
                cache.remove(i);
                cache.add(b);
                rst = b.cover;
                break;
            }
        }
        return rst;
    }

    /**
     * Synchronized on the instance so concurrent loads don't interleave the lookup, reordering and
     * eviction steps on the shared Vector.
     */
    public synchronized Bitmap loadBitmap(String title) {
        Bitmap bm = null;

        if (title == null)
            return bm;

        bm = getCached(title);
        if (bm != null)
            return bm;

        // coverCacheDir is concatenated directly, so it needs a trailing separator for the file to
        // land inside that directory.
        File f = new File(BookPaths.coverCacheDir + toLocalFileName(title));
        if (f.exists()) {
            FileInputStream iStr = null;
            try {
                iStr = new FileInputStream(f);
                // The whole file is read into one buffer sized by available() and decoded from
                // memory; a decode failure yields null, which is still put in the cache.
                byte[] byteBuffer = new byte[iStr.available()];
                iStr.read(byteBuffer);
                bm = BitmapFactory.decodeByteArray(byteBuffer, 0,
                        byteBuffer.length);
                iStr.close();
                putInCache(title, bm);
            } catch (Exception ex) {
                ex.printStackTrace();

            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError a toast is shown and the process is terminated, so callers
                // never receive this error.
                System.gc();
                ToastHelper.makeText(context, R.string.icon_memory_insufficient, Toast.LENGTH_SHORT).show();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            } finally {
                if (iStr != null) {
                    try {
                        iStr.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return bm;
    }

    /**
     * Returns true without touching the disk when isDownloadBlocked is false; otherwise true only
     * if the cover file exists.
     */
    public boolean hasLocalFile(String path) {
        boolean rst = true;
        if (isDownloadBlocked()) {
            File f = new File(BookPaths.coverCacheDir
                    + toLocalFileName(path));
            rst = f.exists();
        }
        return rst;
    }

    public String getLocalPath(String path) {
        return BookPaths.coverCacheDir +
                toLocalFileName(path);
    }

    public String toLocalFileName(String title) {
        String rst = title;
        if (rst == null)
            return null;
        if (title.startsWith("http://")) {
            rst = CommonUtils.md5String(title);
        }

        return rst;
    }
}
