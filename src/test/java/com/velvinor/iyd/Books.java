package com.velvinor.iyd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.velvinor.readeriyd.BookView;
import host.Phone;
import host.StartApp;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test books written by the tests, and the reader opened on them as the shelf opens a book. */
public final class Books {
    private Books() {
    }

    /** A TXT book of numbered paragraphs "第N段 …" in the charset; paragraph hit (if > 0) holds word. */
    public static File txt(String name, String charset, int paragraphs, int hit, String word) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "mytexts");
        dir.mkdirs();
        File f = new File(dir, name);
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= paragraphs; i++) {
            sb.append("第").append(i).append("段 春天来了，花开了，").append(i == hit ? word : "鸟儿").append("在树上唱歌。\r\n");
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(sb.toString().getBytes(Charset.forName(charset)));
        }
        return f;
    }

    /** The intent ShelfFragment.openBookFile builds for a book file. */
    public static Intent intent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(RuntimeEnvironment.getApplication(), ReaderActivity.class);
        intent.putExtra("origin", "interior");
        intent.setData(Uri.parse(path));
        return intent;
    }

    /** Starts the reader on the book and runs it until the first page is laid out. */
    public static ReaderActivity open(File book, List<ActivityController<Activity>> running) throws Exception {
        StartApp.settle(intent(book.getPath()), running, 1);
        Phone.until(running, 10, () -> page() != null && page().length() > 0);
        return (ReaderActivity) StartApp.top(running);
    }

    /** The text of the page on screen, or null. */
    public static String page() {
        BookView v = ReaderActivity.bookView;
        return v == null || v.pageViews == null || v.pageViews[1] == null || BookView.loadState != 0
                ? null : v.pageViews[1].toString();
    }

    /** A finger on the book view: down at the first point, moves through the others, up at the last. */
    public static void touch(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * xy.length, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
    }
}
