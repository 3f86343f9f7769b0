/*
 * Entry point of the widget. Each update starts widget_service and draws a placeholder with the
 * app name and recommendation text; tapping it opens HomeActivity. The service later overwrites
 * this with rotating books. Removing the last instance stops the service. A custom broadcast
 * action opens logo, passing bookid when present, and starts the service.
 */
package com.velvinor.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cn.velvinor.R;
import cn.velvinor.slideview.activity.HomeActivity;

import com.miverel.sunshinereader.logo.logo;

public class widgetprovider extends AppWidgetProvider {
    /**
     * Draws by ComponentName, so every instance shows the placeholder.
     */
    private void showDefaultWidget(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        views.setTextViewText(R.id.textView1, context.getResources().getString(R.string.str_common_app_name));
        views.setTextViewText(R.id.textView2, context.getResources().getString(R.string.str_widget_recommend_book));
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName name = new ComponentName(context, widgetprovider.class);
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setClass(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        views.setOnClickPendingIntent(R.id.item, PendingIntent.getActivity(context, 0, intent, 0));
        manager.updateAppWidget(name, views);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // onDisabled runs when the last instance is removed. Stopping the service runs its
        // onDestroy, which unregisters the screen receiver and cancels its timers.
        context.stopService(new Intent(context, widget_service.class));
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Any other action gets only the base class's handling.
        if (intent.getAction().equals("com.velvinor.widget.widget_service.startbookcity")) {
            String bookId = intent.getStringExtra("bookid");
            Intent startIntent = new Intent();
            if (bookId != null) {
                startIntent.putExtra("bookid", bookId);
            }

            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startIntent.setClass(context, logo.class);
            context.startActivity(startIntent);
            // startService on a service that is already running does not create a second instance;
            // onCreate runs only on the first start.
            context.startService(new Intent(context, widget_service.class));
        }

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        super.onUpdate(context, manager, appWidgetIds);
        // The placeholder drawn next stays until the service's rotation timer first redraws. Each
        // later onUpdate puts the placeholder back until the following tick.
        context.startService(new Intent(context, widget_service.class));
        this.showDefaultWidget(context);
    }
}
