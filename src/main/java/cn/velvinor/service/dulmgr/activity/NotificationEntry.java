/*
 * Pairs a posted notification with the id it was posted under, so DownloadNotifier can repost or
 * cancel it by that id.
 */
package cn.velvinor.service.dulmgr.activity;

import android.app.Notification;

public class NotificationEntry
{
    final DownloadNotifier notifier;
    int id;
    Notification notification;

    public NotificationEntry ( final DownloadNotifier notifier, final int id, final Notification notification )
    {
        this.notifier = notifier;
        this.id = id;
        this.notification = notification;
    }
}
