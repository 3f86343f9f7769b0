/*
 * Runs a home-screen widget that cycles through recommended books. onCreate builds the request
 * loader and calls loadWidgetData. That method either reuses the list saved earlier today or posts
 * a request whose reply WidgetListHandler parses; both routes set items and call startRotation.
 * startRotation loads the covers and schedules a ten-second timer that advances index and calls
 * updateViews. A screen receiver stops the timer on screen-off and starts a fresh one on
 * screen-on.
 */
package com.velvinor.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import cn.velvinor.R;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.net.UserRequest;

import com.velvinor.bookcity.BitmapCache;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookInfo;
import com.miverel.sunshinereader.logo.BookPaths;
import com.miverel.sunshinereader.logo.BookShelfInfo;
import com.miverel.sunshinereader.logo.logo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class widget_service extends Service {
    /**
     * The no-argument Handler binds to the looper of the thread constructing the service, so
     * loader replies are handled there.
     */
    private final Handler handler = new WidgetListHandler(this);
    private UserRequest loader;
    /**
     * Rotation counter. The shown book is index % items.length, so index may exceed the list size:
     * with 3 items, index 7 shows item 1.
     */
    int index = 0;
    BookInfo[] items;
    /**
     * Parallel to items. A null slot is a cover that has not been decoded yet or is still
     * downloading.
     */
    Bitmap[] bitmaps;
    Receiver screenReceiver;
    TimerTask refreshTask;
    Timer refreshTimer;
    /**
     * Maps download task ids to item positions. CoverDownloadListener fills it, and loadBitmaps
     * clears it.
     */
    HashMap positionMap = new HashMap();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The loader must exist before loadWidgetData runs, because every network branch there is
        // skipped while loader is null.
        this.loader = new UserRequest(this, this.handler);
        this.loadWidgetData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.SCREEN_ON");
        this.screenReceiver = new Receiver(this);
        this.registerReceiver(this.screenReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Cancelling both the task and the timer stops further updateViews calls after the service
        // ends.
        this.unregisterReceiver(this.screenReceiver);
        if (this.refreshTask != null) {
            this.refreshTask.cancel();
        }

        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }

    }

    /** True when the stored list was not fetched today (or never fetched). */
    final boolean needsDailyRefresh() {
        // A missing saved time counts as stale.
        boolean needsRefresh = true;
        if (!ReadingJoyApp.iydSys.getString("widgetupdatetime", "").equals("")) {
            long updateTime = Long.valueOf(ReadingJoyApp.iydSys.getString("widgetupdatetime", "")).longValue();
            // Compares calendar days as yyyyMMdd strings in the default time zone. A list fetched
            // at 23:59 and checked at 00:01 the next day needs a refresh.
            DateFormat format = new SimpleDateFormat("yyyyMMdd");
            String today = format.format(new Date(System.currentTimeMillis()));
            String updateDay = "";

            try {
                updateDay = format.format(new Date(updateTime));
            } catch (Exception e) {
                e.printStackTrace();
            }

            needsRefresh = !today.equals(updateDay);
        }

        return needsRefresh;
    }

    final void loadWidgetData() {
        // Clearing items makes updateViews, and any timer tick in the meantime, draw nothing until
        // a new list is installed.
        this.items = null;
        this.updateViews();
        if (this.needsDailyRefresh()) {
            if (this.loader != null) {
                // The reply comes back through the handler as the message WidgetListHandler
                // parses.
                this.loader.postPage("http://server.example/mobile/serverx/android/5.8", BookApiParams.buildBookListParams(), 1);
            }
        } else {
            // Same-day path. An empty saved string, or one that parses to no entries, falls back
            // to the network request.
            String cachedList = ReadingJoyApp.iydSys.getString("widgetlist", "");
            if (cachedList != null && !cachedList.equals("")) {
                BookShelfInfo shelfInfo = BookApiParams.parseBookPage(cachedList);
                if (shelfInfo != null && shelfInfo.entries != null && shelfInfo.entries.length > 0) {
                    this.items = shelfInfo.entries;
                    this.startRotation();
                } else if (this.loader != null) {
                    this.loader.postPage("http://server.example/mobile/serverx/android/5.8", BookApiParams.buildBookListParams(), 1);
                }
            } else if (this.loader != null) {
                this.loader.postPage("http://server.example/mobile/serverx/android/5.8", BookApiParams.buildBookListParams(), 1);
            }
        }

    }

    /**
     * Only acts when items is set. Old bitmaps are recycled before the array is replaced, so stale
     * covers release their memory.
     */
    private void loadBitmaps() {
        int position;
        if (this.items != null) {
            if (this.bitmaps != null) {
                for (position = 0; position < this.bitmaps.length; ++position) {
                    if (this.bitmaps[position] != null) {
                        this.bitmaps[position].recycle();
                    }

                    this.bitmaps[position] = null;
                }
            }

            this.bitmaps = new Bitmap[this.items.length];
            // Clearing the map means task ids from the previous list no longer map to positions in
            // the new array.
            this.positionMap.clear();

            for (position = 0; position < this.items.length; ++position) {
                // Items whose cover file already exists, and items with no previewUrl, are decoded
                // at once. The others queue a download, and its listener fills the slot when it
                // finishes.
                if (this.items[position].previewUrl != null && !BitmapCache.getInstance(this).hasLocalFile(this.items[position].previewUrl)) {
                    TaskManager.getInstance(this).addTask(21, this.items[position].previewUrl, BookPaths.coverCacheDir, BitmapCache.getInstance(this).toLocalFileName(this.items[position].previewUrl), null, null, new CoverDownloadListener(this, position));
                } else {
                    this.bitmaps[position] = BitmapCache.decodeFile(BitmapCache.getInstance(this).getLocalPath(this.items[position].previewUrl));
                }
            }
        }

    }

    final void startRotation() {
        if (this.items != null) {
            // Stopping the previous task and timer first keeps a single rotation timer running.
            if (this.refreshTask != null) {
                this.refreshTask.cancel();
            }

            if (this.refreshTimer != null) {
                this.refreshTimer.cancel();
            }

            this.loadBitmaps();
            this.refreshTimer = new Timer();
            this.refreshTask = new WidgetRotationTask(this);
            // The first run comes after 1 ms, then every 10 s. Each run increments index before
            // drawing: from index 0 with 3 items, the first redraw shows item 1.
            this.refreshTimer.scheduleAtFixedRate(this.refreshTask, 1L, 10000L);
        }

    }

    final void updateViews() {
        if (this.items != null) {
            RemoteViews views;
            AppWidgetManager manager;
            ComponentName name;
            Intent intent;
            views = new RemoteViews(this.getPackageName(), R.layout.widget);
            // With no decoded cover, no bitmap is set, so the layout's own image stays.
            if (this.bitmaps != null && this.bitmaps[this.index % this.items.length] != null) {
                views.setImageViewBitmap(R.id.imageView1, this.bitmaps[this.index % this.items.length]);
            }

            views.setTextViewText(R.id.textView2, this.items[this.index % this.items.length].bookName);
            // All five star views are reset first. The fall-through switch then fills the first
            // starLevel of them: level 3 fills imageView2 to imageView4. Levels outside 1 to 5
            // leave all five reset.
            views.setImageViewResource(R.id.imageView2, R.drawable.d2130837782);
            views.setImageViewResource(R.id.imageView3, R.drawable.d2130837782);
            views.setImageViewResource(R.id.imageView4, R.drawable.d2130837782);
            views.setImageViewResource(R.id.imageView5, R.drawable.d2130837782);
            views.setImageViewResource(R.id.imageView6, R.drawable.d2130837782);
            // Intentional fall-through: each case also fills the lower stars
            switch (this.items[this.index % this.items.length].starLevel) {
                case 5:
                    views.setImageViewResource(R.id.imageView6, R.drawable.d2130837783);
                case 4:
                    views.setImageViewResource(R.id.imageView5, R.drawable.d2130837783);
                case 3:
                    views.setImageViewResource(R.id.imageView4, R.drawable.d2130837783);
                case 2:
                    views.setImageViewResource(R.id.imageView3, R.drawable.d2130837783);
                case 1:
                    views.setImageViewResource(R.id.imageView2, R.drawable.d2130837783);
                    break;
            }

            manager = AppWidgetManager.getInstance(this);
            name = new ComponentName(this, widgetprovider.class);
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras on each redraw, so a tap opens the book shown now.
            intent.putExtra("bookid", this.items[this.index % this.items.length].bookId);
            intent.setClass(this, logo.class);
            views.setOnClickPendingIntent(R.id.item, PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            // Updating by ComponentName redraws every placed instance of this widget.
            manager.updateAppWidget(name, views);
        }
    }

    /**
     * Stops the rotation timer while the screen is off and starts a new one when it comes back on.
     */
    public static class Receiver extends BroadcastReceiver {
        final widget_service service;

        public Receiver(widget_service widgetService) {
            this.service = widgetService;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                if (this.service.refreshTask != null) {
                    this.service.refreshTask.cancel();
                }

                if (this.service.refreshTimer != null) {
                    this.service.refreshTimer.cancel();
                }
            } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                // A cancelled java.util.Timer cannot take new tasks, so a new Timer is built each
                // time.
                this.service.refreshTimer = new Timer();
                this.service.refreshTask = new ReceiverRotationTask(this);
                this.service.refreshTimer.scheduleAtFixedRate(this.service.refreshTask, 1L, 10000L);
            }

        }
    }
}
