/*
 * Shows and cancels one ongoing notification that brings the home activity forward. A single
 * lazily created instance keeps the context first passed to getInstance and the notification
 * service fetched from it; contexts passed later are ignored.
 */
package cn.velvinor.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.slideview.activity.HomeActivity;

/**
 * 通知栏辅助类，用于显示和管理应用通知
 */
public class NotificationHelper {
    private static NotificationHelper instance = null;
    private Context context;
    private NotificationManager notificationManager = null;

    private NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationHelper getInstance(Context context) {
        // Not synchronized, and the first caller's context is the one kept.
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public void showNotification() {
        // The same id keys the notification, the pending intent's request code and the "tag"
        // extra, so cancelNotification(101) removes it.
        int notificationId = 101;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("tag", notificationId);
        intent.setClass(context, HomeActivity.class);
        // Launcher action and category with these flags make a tap resume the app's existing task,
        // as the launcher icon would, instead of starting a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with this request code, so the
        // notification carries the intent built here.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setTicker(context.getResources().getString(R.string.app_name))
                .setOngoing(true)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(context.getResources().getString(R.string.yueduh))
                .setContentIntent(pendingIntent).build();
        notificationManager.notify(notificationId, notification);
    }

    public void cancelNotification(int notificationId) {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }
}
