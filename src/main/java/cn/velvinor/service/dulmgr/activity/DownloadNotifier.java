/*
 * Shows and maintains one custom status-bar notification per download task. showNotification posts
 * an ongoing notification built from a host-app layout found by reflection, caches that layout's
 * view ids in fields, and records the notification under the task id. updateProgress rewrites
 * those views from the task's sizes and state, and complete turns the notification into a tappable
 * finished one and stops tracking it. cancel and cancelAll remove tracked notifications. The view
 * ids are looked up only in showNotification, so it must run before updateProgress or complete for
 * a task.
 */
package cn.velvinor.service.dulmgr.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import cn.velvinor.service.dulmgr.util.DownloadStatusText;
import cn.velvinor.service.dulmgr.util.StringUtils;
import cn.velvinor.service.dulmgr.receiver.NotifyClickReceiver;
import cn.velvinor.service.dulmgr.task.DownloadTask;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class DownloadNotifier
{
    /**
     * Process-wide singleton, created by the first getInstance call with that call's context.
     */
    private static DownloadNotifier instance;
    private NotificationManager notificationManager = null;
    /**
     * Maps task id strings to NotificationEntry objects for notifications still in progress;
     * complete and cancel remove entries.
     */
    private Map notifications = null;
    /**
     * Context from the first getInstance call, used for resources, intents and PendingIntents for
     * the instance's whole life.
     */
    private Context context;
    /**
     * These view ids are resolved on each showNotification and reused by updateProgress and
     * complete; they stay 0 until the first showNotification.
     */
    private int titleViewId = 0;
    private int taskNameViewId = 0;
    private int progressViewId = 0;
    private int statusViewId = 0;
    private int sizeViewId = 0;
    /**
     * Last notification id handed out; showNotification increments before use, so the first
     * notification gets 10002.
     */
    private int notificationId;

    private DownloadNotifier ( Context context )
    {
        this.context = context;
        // The string is the value of Context.NOTIFICATION_SERVICE.
        this.notificationManager = ( ( NotificationManager ) context.getSystemService( 
                                         "notification" ) );
        setNotifications( new HashMap() );
        this.notificationId = 10001;
    }

    // Looks up R.<type>.<name> of the host package by reflection, 0 if missing
    private int getResourceId ( Context context, String type, String name )
    {
        int resourceId = 0;

        try
        {
            // For type "id" and name "tv_download_task" this reads the static int field
            // tv_download_task of the nested class R$id in the app's own package; getInt(null)
            // works because those fields are static. Any caught failure prints a stack trace and
            // leaves 0.
            resourceId = Class.forName( context.getPackageName() + ".R$" + type )
                         .getDeclaredField( name ).getInt( null );
        }
        catch ( NoSuchFieldException e )
        {
            e.printStackTrace();
        }
        catch ( IllegalArgumentException e )
        {
            e.printStackTrace();
        }
        catch ( IllegalAccessException e )
        {
            e.printStackTrace();
        }
        catch ( ClassNotFoundException e )
        {
            e.printStackTrace();
        }

        return resourceId;
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static DownloadNotifier getInstance ( Context context )
    {
        if ( instance == null )
        {
            instance = new DownloadNotifier( context );
        }

        return instance;
    }

    /**
     * Cancels every tracked notification and empties the map; finished notifications were already
     * dropped by complete, so they stay on screen.
     */
    public void cancelAll()
    {
        for ( Map.Entry entry : ( Set<Map.Entry> ) notifications.entrySet() )
        {
            int id = ( ( NotificationEntry ) entry.getValue() ).id;
            notificationManager.cancel( id );
        }

        notifications.clear();
    }

    public void updateProgress ( DownloadTask task )
    {
        int progress;
        // Tasks without a tracked entry (never shown, cancelled or already completed) are ignored.
        NotificationEntry notificationEntry = ( NotificationEntry ) getNotifications().get(
                task.getTaskId() );

        if ( notificationEntry != null )
        {
            long totalSize = task.getTotalSize();

            // A total size of 0 means unknown; skipping avoids dividing by zero and leaves the
            // notification unchanged.
            if ( totalSize != 0L )
            {
                // Multiplying as long before dividing keeps large sizes from overflowing: 512 of
                // 2048 bytes gives 51200 / 2048 = 25, shown as "25%". Division truncates, so 999
                // of 1000 gives 99.
                progress = ( int ) ( task.getCompleteSize() * 100L / totalSize );

                if ( notificationEntry.notification.contentView != null )
                {
                    notificationEntry.notification.contentView.setTextViewText( this.titleViewId,
                            String.valueOf( progress ) + "%" );

                    // The task name is preferred; the file name is the fallback when it is empty.
                    if ( StringUtils.isNotEmpty( task.getTaskName() ) )
                    {
                        notificationEntry.notification.contentView.setTextViewText( this.taskNameViewId,
                                task.getTaskName() );
                    }
                    else
                    {
                        notificationEntry.notification.contentView.setTextViewText( this.taskNameViewId,
                                task.getFileName() );
                    }

                    notificationEntry.notification.contentView.setProgressBar(
                        this.progressViewId, 100, progress, false );

                    // Whole kilobytes, truncated: 1536 bytes shows "1KB", anything under 1024
                    // shows "0KB".
                    notificationEntry.notification.contentView.setTextViewText(
                        this.sizeViewId, String.valueOf( task.getTotalSize() / 1024L ) + "KB" );

                    // A task in state 131 shows the status text for 132; every other state shows
                    // its own text.
                    if ( task.getTaskState() == 131 )
                    {
                        notificationEntry.notification.contentView.setTextViewText(
                            this.statusViewId,
                            DownloadStatusText.getText( 132 ) );
                    }
                    else
                    {
                        notificationEntry.notification.contentView.setTextViewText(
                            this.statusViewId,
                            DownloadStatusText.getText( task.getTaskState() ) );
                    }

                    // Posting again under the same id replaces the existing notification instead
                    // of adding one.
                    this.notificationManager.notify( notificationEntry.id,
                                                     notificationEntry.notification );
                }
            }
        }
    }

    /**
     * Removes the notification of a task still in progress; unknown or already completed task ids
     * are ignored.
     */
    public void cancel ( String taskId )
    {
        NotificationEntry entry = ( NotificationEntry ) this.notifications.get( taskId );

        if ( entry != null )
        {
            this.notificationManager.cancel( entry.id );
            this.notifications.remove( taskId );
        }
    }

    /**
     * Replaces the whole map without cancelling the notifications tracked in the old one.
     */
    public void setNotifications ( Map notifications )
    {
        this.notifications = notifications;
    }

    public Map getNotifications()
    {
        return this.notifications;
    }

    /**
     * Null tasks, empty task ids and untracked tasks are ignored.
     */
    public void complete ( DownloadTask task )
    {
        if ( getNotifications() == null )
        {
            return;
        }

        if ( task != null && !TextUtils.isEmpty( task.getTaskId() ) )
        {
            NotificationEntry notificationEntry = ( NotificationEntry ) getNotifications().get(
                    task.getTaskId() );

            if ( notificationEntry != null )
            {
                notificationEntry.notification.icon = android.R.drawable.stat_sys_download_done;
                notificationEntry.notification.when = System.currentTimeMillis();
                // Tapping the finished notification dismisses it.
                notificationEntry.notification.flags = Notification.FLAG_AUTO_CANCEL;
                // Assigning flags above drops the FLAG_ONGOING_EVENT set in showNotification, so
                // the finished notification can be dismissed; the default sound plays on the
                // notify below.
                notificationEntry.notification.defaults = Notification.DEFAULT_SOUND;
                String prompt = null;

                // A non-empty notify prompt replaces the status text as the notification's
                // message.
                if ( StringUtils.isNotEmpty( task.getNotifyPrompt() ) )
                {
                    prompt = task.getNotifyPrompt();
                }
                else
                {
                    prompt = DownloadStatusText.getText( task.getTaskState() );
                }

                if ( StringUtils.isNotEmpty( task.getTaskName() ) )
                {
                    notificationEntry.notification.contentView.setTextViewText(
                        this.taskNameViewId, task.getTaskName() );
                }
                else
                {
                    notificationEntry.notification.contentView.setTextViewText(
                        this.taskNameViewId, task.getFileName() );
                }

                // Tapping sends a broadcast to NotifyClickReceiver carrying the task id under
                // "task_id".
                Intent intent = new Intent( this.context, NotifyClickReceiver.class );
                intent.putExtra( "task_id", task.getTaskId() );
                // one request code per notification so each keeps its own task_id
                PendingIntent pendingIntent = PendingIntent.getBroadcast( this.context, notificationEntry.id, intent,
                                              PendingIntent.FLAG_UPDATE_CURRENT );

                if ( StringUtils.isNotEmpty( task.getTaskName() ) )
                {
                    // setLatestEventInfo sets the title and message and makes pendingIntent the
                    // content intent, replacing the one chosen in showNotification.
                    notificationEntry.notification.setLatestEventInfo(
                        this.context, task.getTaskName(), prompt,
                        pendingIntent );
                }
                else
                {
                    notificationEntry.notification.setLatestEventInfo(
                        this.context, task.getFileName(), prompt,
                        pendingIntent );
                }

                this.notificationManager.notify( notificationEntry.id,
                                                 notificationEntry.notification );

                // Dropping the entry means later updateProgress, cancel and cancelAll calls no
                // longer touch this notification.
                this.notifications.remove( task.getTaskId() );
            }
        }
    }

    /**
     * A second call for the same task id replaces the tracked entry, leaving the earlier
     * notification on screen but untracked.
     */
    public void showNotification ( DownloadTask task )
    {
        int layoutId = getResourceId( this.context, "layout",
                                      "dulmgr_adapter_notification" );

        // A layout id of 0 means the host app has no dulmgr_adapter_notification layout; nothing
        // is posted and only a log line is written.
        if ( layoutId != 0 && task != null )
        {
            ++this.notificationId;

            String str = null;

            Notification notification;

            // Task types 10 and 11 get different ticker messages; any other type gets a null
            // ticker.
            if ( 10 == task.getTaskType() )
            {
                str = StringUtils.getMessage( 1019 );
            }
            else if ( 11 == task.getTaskType() )
            {
                str = StringUtils.getMessage( 1040 );
            }

            long millis = System.currentTimeMillis();

            notification = new Notification( android.R.drawable.stat_sys_download, str, millis );

            // Keeps the notification from being swiped away while downloading.
            notification.flags = Notification.FLAG_ONGOING_EVENT;

            notification.contentView = new RemoteViews(
                this.context.getPackageName(), layoutId );

            // Looked up on every call and kept in fields for updateProgress and complete.
            this.titleViewId = getResourceId(
                                   this.context, "id", "tv_download_progress" );
            this.taskNameViewId = getResourceId(
                                      this.context, "id", "tv_download_task" );
            this.progressViewId = getResourceId(
                                      this.context, "id", "pb_download_progress" );
            this.statusViewId = getResourceId(
                                    this.context, "id", "tv_download_status" );
            this.sizeViewId = getResourceId(
                                  this.context, "id", "tv_download_filesize" );

            notification.contentView.setTextViewText(
                this.titleViewId, "0%" );

            if ( StringUtils.isNotEmpty( task.getTaskName() ) )
            {
                notification.contentView.setTextViewText(
                    this.taskNameViewId, task.getTaskName() );
            }
            else
            {
                notification.contentView.setTextViewText(
                    this.taskNameViewId, task.getFileName() );
            }

            notification.contentView.setProgressBar( this.progressViewId, 100,
                    0, false );

            notification.contentView.setTextViewText( this.sizeViewId,
                    String.valueOf( task.getTotalSize() / 1024L ) + "KB" );

            notification.contentView.setTextViewText( this.statusViewId,
                    DownloadStatusText.getText( task.getTaskState() ) );

            Intent intent = new Intent();
            // Only tasks with displayInList 21 open DulMgrActivity when tapped; others get an
            // empty Intent.
            if ( 21 == task.getDisplayInList() )
            {
                intent = new Intent( this.context, DulMgrActivity.class );
            }

            // Request code 0 is shared by all tasks, so tasks with equal intents share one
            // PendingIntent, which FLAG_UPDATE_CURRENT refreshes from the latest intent.
            notification.contentIntent = PendingIntent.getActivity( this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );

            this.notificationManager.notify( this.notificationId,
                                             notification );

            // The entry keeps the id so cancel, updateProgress and complete can reach this
            // notification later.
            getNotifications().put( task.getTaskId(), new NotificationEntry( this, this.notificationId, notification ) );
        }
        else
        {
            Log.i( "Notification error", "Not found acme_download_notification_layout.xml" );
        }
    }
}
