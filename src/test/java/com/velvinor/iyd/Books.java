package com.velvinor.iyd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.velvinor.readeriyd.BookView;
import host.StartApp;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
        until(running, 10, () -> page() != null && page().length() > 0);
        return (ReaderActivity) StartApp.top(running);
    }

    /** The text of the page on screen, or null. */
    public static String page() {
        BookView v = ReaderActivity.bookView;
        return v == null || v.pageViews == null || v.pageViews[1] == null || BookView.loadState != 0
                ? null : v.pageViews[1].toString();
    }

    /** Runs the app (drawing its window as a screen does) until the condition holds or the seconds pass. */
    public static void until(List<ActivityController<Activity>> running, int seconds, BooleanSupplier done) throws Exception {
        for (int i = 0; i < seconds && !done.getAsBoolean(); i++) {
            StartApp.settle(null, running, 1);
            Activity top = StartApp.top(running);
            if (top != null) {
                frame(top);
            }
        }
    }

    /** The text of the last toast the app showed (ToastHelper's toasts carry their own view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Draws the activity's window once, as the screen's next frame. */
    public static void frame(Activity a) {
        View root = a.getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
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
