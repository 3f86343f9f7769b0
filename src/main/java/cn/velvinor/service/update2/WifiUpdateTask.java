/*
 * A background thread that runs a Wi-Fi-triggered update check with the settings stored in
 * UpdateReceiver. It claims the receiver's enabled flag and skips the check if the last recorded
 * one is 12 hours old or less. Otherwise it asks UpdateManager to query and save, then passes the
 * result on according to updateMode.
 */
package cn.velvinor.service.update2;

import android.content.Context;
import android.content.SharedPreferences;

import cn.velvinor.service.iydsys.InfoFacade;

class WifiUpdateTask extends Thread {

    WifiUpdateTask(UpdateReceiver updatereceiver, Context context) {
        super();
        receiver = updatereceiver;
        this.context = context;
    }

    public void run() {
        boolean start;
        synchronized (receiver) {
            // The test and the clear happen under one lock, so a task started while another is
            // running finds false and does nothing.
            start = receiver.enabled;
            receiver.enabled = false;
        }
        if (start) {
            SharedPreferences sharedpreferences = context.getSharedPreferences("update_config", Context.MODE_PRIVATE);
            long l = sharedpreferences.getLong("update_wifi_time", 0L);
            long now = System.currentTimeMillis();
            // 43200000 ms is 12 hours. With the default of 0 the first check always runs, while l
            // = 1000 and now = 43201000 give exactly 43200000, so that check is skipped.
            if (now - l > 43200000L) {
                if (receiver.patch.queryAndSave(receiver.appId, receiver.channelType, receiver.build, receiver.updateMode,
                        receiver.callback) != null) {
                    if (receiver.updateMode == 100) {
                        UpdateManager.install.handleSavedPatch(receiver.appId, true, 103, receiver.channelType, receiver.build,
                                receiver.moduleName, receiver.callback);
                    } else if (receiver.updateMode == 101) {
                        String channelType = InfoFacade.getChannelType(context);
                        String channelId = InfoFacade.getChannelId(context);
                        UpdateManager.install.requestModuleUpdate(true, receiver.appId, receiver.channelType, receiver.getFlag(),
                                receiver.getVersion(), channelType, channelId, receiver.moduleName, receiver.callback, true);
                    }
                    // The time is saved only when queryAndSave returned non-null, so a failed
                    // query is retried on the next connectivity change.
                    android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putLong("update_wifi_time", now);
                    editor.commit();
                }
            }
            synchronized (receiver) {
                receiver.enabled = true;
            }
        }
    }

    final UpdateReceiver receiver;
    private final Context context;
}
