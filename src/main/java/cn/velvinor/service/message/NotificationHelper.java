/*
 * Reacts to the result of a patch download. When the file is present, UpdateUtils.isStatusCode100
 * accepts the patch and the file is an APK, it posts a status-bar notification that opens the
 * package installer. In the other cases it reports an outcome code to a ResultCallback. It is a
 * lazily created, process-wide singleton that keeps the Context from the first getInstance call
 * and a counter for notification ids.
 */
package cn.velvinor.service.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import cn.velvinor.service.dulmgr.util.ResourceUtil;
import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.update.callback.ResultCallback;
import cn.velvinor.service.update.model.Patch;

/**
 * 用于显示通知栏更新信息的帮助类
 */

public final class NotificationHelper {

    private NotificationHelper(Context ctx) {
        cache = null;
        context = ctx;
        notificationManager = (NotificationManager) ctx.getSystemService("notification");
        setCache(new HashMap());
        // The first notification gets id 100001, because handleDownloadResult increments the
        // counter before posting; distinct ids keep earlier notifications from being replaced.
        notificationId = 100000;
    }

    /**
     * Later calls ignore their context argument and return the first instance.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public void handleDownloadResult(int i, final Patch patch, final String title, final String dirPath, final String url, ResultCallback resultcallback) {
        // dirPath and the file name are joined directly, so dirPath needs its trailing separator,
        // e.g. "/sdcard/dl/" + "a.apk".
        String filepath = (new StringBuilder(String.valueOf(dirPath))).append(UpdateUtils.getFileName(url)).toString();
        final File file = new File(filepath);
        // The outcomes are as follows. A missing file reports (i, 10, 8, build). A present file
        // that passes the status-100 check but is not an APK also reports (i, 10, 8, build). A
        // present file with status 101 reports (i, 10, 24, build). A null patch reports code 8
        // with build -1 in every branch. Any other status, or a null callback, does nothing.
        if (UpdateUtils.fileExists(file)) {
            if (UpdateUtils.isStatusCode100(patch)) {
                if (UpdateUtils.isApkFile(context, file)) {
                    final NotificationManager systemservice = (NotificationManager) context.getSystemService("notification");
                    notificationId = notificationId + 1;
                    int j = android.R.drawable.stat_sys_download_done;
                    String tickerText = ErrorMessages.getMessage(114);
                    // For this one app id, the app's own icon and message 121 replace the system
                    // download-done icon and message 114.
                    if ("readingjoy".equals(InfoFacade.getAppId(context))) {
                        j = ResourceUtil.getDrawableId(context, "app_icon");
                        tickerText = ErrorMessages.getMessage(121);
                    }
                    long l = System.currentTimeMillis();
                    Notification notification = new Notification(j, tickerText, l);
                    // 16 is Notification.FLAG_AUTO_CANCEL, so tapping the notification also
                    // removes it.
                    notification.flags = 16;
                    // A VIEW intent with the package-archive MIME type hands the downloaded file
                    // to the system installer.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    Uri uri = Uri.fromFile(file);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // 0x8000000 is PendingIntent.FLAG_UPDATE_CURRENT.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0x8000000);
                    notification.contentIntent = pendingIntent;
                    if ("readingjoy".equals(InfoFacade.getAppId(context))) {
                        notification.setLatestEventInfo(context, ErrorMessages.getMessage(121), title, pendingIntent);
                    } else {
                        notification.setLatestEventInfo(context, ErrorMessages.getMessage(114), title, pendingIntent);
                    }
                    systemservice.notify(notificationId, notification);
                } else if (resultcallback != null) {
                    if (patch != null) {
                        resultcallback.onResult(i, 10, 8, patch.getBuild());
                    } else {
                        resultcallback.onResult(i, 10, 8, -1);
                    }
                }
            } else if (UpdateUtils.isStatusCode101(patch) && resultcallback != null) {
                if (patch != null) {
                    resultcallback.onResult(i, 10, 24, patch.getBuild());
                } else {
                    resultcallback.onResult(i, 10, 8, -1);
                }
            }
        } else if (resultcallback != null) {
            if (patch != null) {
                resultcallback.onResult(i, 10, 8, patch.getBuild());
            } else {
                resultcallback.onResult(i, 10, 8, -1);
            }
        }
    }

    public void setCache(Map map) {
        cache = map;
    }

    private Context context;
    private NotificationManager notificationManager;
    private int notificationId;
    private Map cache;
    private static NotificationHelper instance;

}
