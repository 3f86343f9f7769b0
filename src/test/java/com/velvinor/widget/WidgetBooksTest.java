package com.velvinor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import cn.velvinor.app.R;
import com.miverel.sunshinereader.logo.logo;
import com.velvinor.bookcity.BookDownLoad;
import host.Phone;
import host.StartApp;
import java.time.Duration;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget as a phone's launcher holds it: it shows the server's books, and a tap opens that book's download. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetBooksTest.PhoneWidgets.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetBooksTest {
    @Rule
    public final Phone phone = new Phone();

    /**
     * The phone's widget host: an update sent for the provider reaches each of its widgets, drawn
     * on the host's main thread (Robolectric's shadow shows only updates sent by widget id).
     */
    @Implements(AppWidgetManager.class)
    public static class PhoneWidgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            new Handler(Looper.getMainLooper()).post(() -> updateAppWidget(getAppWidgetIds(provider), views));
        }
    }

    @After
    public void stop() {
        // The screen goes off: the widget's service stops turning its books.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void widgetShowsTheServersBooksAndItsTapOpensTheBooksDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user puts the widget on the home screen: the launcher sends the provider its update.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(widgetprovider.class, R.layout.widget);
        // The server's books 1001-1003 and their covers' colours; the widget turns to the next book every 10 s.
        String[] titles = {"山中杂记", "江城旧事", "小城日常"};
        int[] covers = {0x6f9a5b, 0x4f6fa8, 0xb07a4a};
        int shown = -1;
        long end = System.currentTimeMillis() + 15000;
        while (shown < 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            StartApp.startServices();
            View widget = widgets.getViewFor(id);
            String name = ((TextView) widget.findViewById(R.id.textView2)).getText().toString();
            Drawable cover = ((ImageView) widget.findViewById(R.id.imageView1)).getDrawable();
            Bitmap image = cover instanceof BitmapDrawable ? ((BitmapDrawable) cover).getBitmap() : null;
            for (int i = 0; i < titles.length; i++) {
                if (titles[i].equals(name) && image != null && (image.getPixel(image.getWidth() / 2, image.getHeight() / 2) & 0xffffff) == covers[i]) {
                    shown = i;
                }
            }
        }
        assertTrue("the widget shows a book of the server with its cover", shown >= 0);

        widgets.getViewFor(id).findViewById(R.id.item).performClick();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertNotNull(tapped);
        assertEquals(logo.class.getName(), tapped.getComponent().getClassName());
        String bookId = String.valueOf(1001 + shown);
        assertEquals(bookId, tapped.getStringExtra("bookid"));
        StartApp.settle(tapped, phone.running, 6);
        Intent download = null;
        for (ActivityController<Activity> c : phone.running) {
            if (c.get() instanceof BookDownLoad) {
                download = c.getIntent();
            }
        }
        assertNotNull("the tap goes on to the book's download", download);
        assertEquals(bookId, download.getStringExtra("bookid"));
    }
}
