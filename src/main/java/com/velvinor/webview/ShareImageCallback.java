/*
 * Upload callback for a shared image. On state 134 it reads the "url" field of the upload result
 * JSON and runs the page's jsCallback with that url and the image as a base64 data URI. States
 * 134, 67 and 320 all close the loading dialog if it is showing.
 */
package com.velvinor.webview;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

class ShareImageCallback implements DownloadCallback 
{
    final CustomClientToWeb activity;
    final String imageData;

    ShareImageCallback(CustomClientToWeb activity, String imageData)
    {
        this.activity = activity;
        this.imageData = imageData;
    }

    @Override
    public void onStateChanged(DownloadTask tasker)
    {
        int tempStatus = tasker.getTaskState();
        if(tempStatus == 134)
        {
            String uploadResult = tasker.getUploadResult();
            try
            {
                JSONObject jsonObject = new JSONObject(uploadResult);
                String url = jsonObject.getString("url");
                // For example, jsCallback "onShare" and url "u" produce javascript:onShare('u',
                // 'data:image/jpg;base64,' followed by imageData and "')". The values are inserted
                // as they are, so imageData must already be base64 text.
                activity.showMessage("javascript:" + activity.jsCallback + "('" + url + "', 'data:image/jpg;base64," + imageData + "')");
            }
            catch (JSONException e)
            {
                // A bad upload result only skips the page callback; the dialog below is still
                // dismissed.
                e.printStackTrace();
            }
            if(activity.loadingDialog != null && activity.loadingDialog.isShowing())
            {
                activity.loadingDialog.dismiss();
            }
        }
        else if(tempStatus == 67 || tempStatus == 320)
        {
            if(activity.loadingDialog != null && activity.loadingDialog.isShowing())
            {
                activity.loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onTaskCreated(DownloadTask tasker)
    {
    }

    @Override
    public boolean onNotificationClick(DownloadTask tasker)
    {
        return false;
    }

}
