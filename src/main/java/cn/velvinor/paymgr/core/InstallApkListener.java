/*
 * Handles a dialog button press by passing the APK stored at ApkPaths.apkPath to the system
 * package installer. The file mode is first set to 644 so other apps can read the file. A VIEW
 * intent is then started with a file URI and the APK MIME type.
 */
package cn.velvinor.paymgr.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.velvinor.paymgr.files.ApkPaths;
import cn.velvinor.paymgr.files.FilePermissions;

class InstallApkListener implements DialogInterface.OnClickListener {
    final IydpayActivity activity;
    private final Context context;

    InstallApkListener(IydpayActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FilePermissions.chmod("644", ApkPaths.apkPath);
        Intent intent = new Intent("android.intent.action.VIEW");
        // NEW_TASK is required because startActivity is called on a plain Context, which need not
        // be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse(new StringBuilder(String.valueOf("file://")).append(ApkPaths.apkPath).toString()), "application/vnd.android.package-archive");
        this.context.startActivity(intent);
    }
}
