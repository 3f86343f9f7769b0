/*
 * Runs on the UI thread once an upload has finished. It hands the uploaded image to the settings
 * web page as a Base64 JPEG data URL, then broadcasts a refresh of the user info.
 */
package cn.velvinor.ui.softwaresetting;

import android.content.Intent;

class LogoUpdateRunnable implements Runnable {

    final UploadCallback owner;
    final String base64;

    LogoUpdateRunnable(UploadCallback owner, String base64) {
        this.owner = owner;
        this.base64 = base64;
    }

    @Override
    public void run() {
        // The image data is embedded directly in a javascript: URL that calls the page's
        // synUserLogo function.
        AccountSettingWebView.bindViews().webView.loadUrl("javascript:synUserLogo('data:image/jpg;base64," + base64 + "')");
        Intent intent = new Intent("com.readingjoy.intent.action.ACTION_REFRESH_USER_INF");
        // setPackage limits the broadcast to receivers in this app's own package.
        intent.setPackage(owner.activity.getPackageName());
        owner.activity.sendBroadcast(intent);
    }
}
