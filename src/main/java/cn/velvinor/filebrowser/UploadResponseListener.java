/*
 * Reacts to upload task updates: when the task reaches state 134 with a result, it broadcasts the
 * upload_success action and posts the server's message for a toast.
 */
package cn.velvinor.filebrowser;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

class UploadResponseListener implements DownloadCallback {
    final UploadThread uploadThread;

    UploadResponseListener(UploadThread uploadThread) {
        this.uploadThread = uploadThread;
    }

    @Override
    public void onStateChanged(DownloadTask task) {
        String msg = task.getUploadResult();
        if(task.getTaskState() == 134 && msg != null){
            try {

                // The broadcast goes only to this app's package, and only when reloadUrl is
                // non-empty. It is sent before the result is parsed, so it still goes out if the
                // JSON is invalid.
                if(!TextUtils.isEmpty(uploadThread.owner.reloadUrl)){
                    Intent intent = new Intent();
                    intent.setPackage(uploadThread.owner.activity.getPackageName());
                    intent.setAction("android.intent.action.upload_success");
                    intent.putExtra("reload_url", uploadThread.owner.reloadUrl);
                    uploadThread.owner.activity.sendBroadcast(intent);
                }
                // A result of {"msg":"ok"} posts "ok"; a parse error is printed and no toast
                // appears.
                JSONObject o = new JSONObject(msg);
                msg = o.getString("msg");

                Message m = new Message();
                m.obj = msg;

                uploadThread.owner.uploadHandler.sendMessage(m);
            } catch (JSONException e) {

                e.printStackTrace();
            }

        }
    }

    @Override
    public void onTaskCreated(DownloadTask task) {
    }

    @Override
    public boolean onNotificationClick(DownloadTask task) {
        return false;
    }
}
