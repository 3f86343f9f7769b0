/*
 * A broadcast receiver that holds the settings for an update request. When connectivity changes to
 * an available Wi-Fi network, it starts a WifiUpdateTask thread that reads those settings. The
 * enabled flag, guarded by this object's monitor, lets only one such task do its work at a time.
 */
package cn.velvinor.service.update2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.velvinor.service.update.callback.ResultCallback;
import cn.velvinor.service.update.net.NetUtil;

class UpdateReceiver extends BroadcastReceiver {

    UpdateReceiver(UpdateManager patchmanager) {
        enabled = true;
        patch = patchmanager;
    }

    public String getVersion() {
        return version;
    }

    public void setAppId(int i) {
        appId = i;
    }

    public void setCallback(ResultCallback resultcallback) {
        callback = resultcallback;
    }

    public void setChannelType(String s) {
        channelType = s;
    }

    public int getFlag() {
        return flag;
    }

    public void setBuild(int i) {
        build = i;
    }

    public void setModuleName(String s) {
        moduleName = s;
    }

    public void setUpdateMode(int i) {
        updateMode = i;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Without UpdateManager.install, the receiver stops its manager instead of checking
            // the network.
            if (UpdateManager.install == null) {
                patch.stop();
                return;
            }
            String action = intent.getAction();
            // The update work runs on a new thread because onReceive runs on the main thread.
            if (!TextUtils.isEmpty(action) && action.equals("android.net.conn.CONNECTIVITY_CHANGE") && NetUtil.isNetworkAvailable(context)
                    && NetUtil.isWifi(context)) {
                (new WifiUpdateTask(this, context)).start();
                return;
            }
        }
    }

    ResultCallback callback;
    int appId;
    String channelType;
    /**
     * version and flag are only read through their getters; this class never assigns them.
     */
    private String version;
    private int flag;
    int build;
    String moduleName;
    int updateMode;
    final UpdateManager patch;
    boolean enabled;
}
