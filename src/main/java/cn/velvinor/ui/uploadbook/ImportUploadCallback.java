/*
 * Handles the result of uploading an imported book's file, acting only on state 130. The upload
 * result is parsed as JSON, and its "msg" goes to the view's toast handler. When the view has a
 * reload address, an upload_success broadcast carrying it as reload_url goes to this app's package
 * first. Because that broadcast comes after parsing, a result without "msg" sends no broadcast.
 */
package cn.velvinor.ui.uploadbook;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

class ImportUploadCallback implements DownloadCallback {

	final ImportUploadThread owner;

	ImportUploadCallback(ImportUploadThread thread) {
		owner = thread;
	}

	@Override
	public void onStateChanged(DownloadTask task) {
		if (task.getTaskState() == 130) {
			String result = task.getUploadResult();
			try {
				JSONObject jsonObj = new JSONObject(result);
				String msg = jsonObj.getString("msg");
				if (!TextUtils.isEmpty(owner.owner.listener.owner.reloadUrl)) {
	    			Intent uploadIntent = new Intent();
	    			uploadIntent.setPackage(owner.owner.listener.owner.activity.getPackageName());
	    			uploadIntent.setAction("android.intent.action.upload_success");
	    			uploadIntent.putExtra("reload_url", owner.owner.listener.owner.reloadUrl);
	    			owner.owner.listener.owner.activity.sendBroadcast(uploadIntent);
	    		}
				Message m = new Message();
				m.what = 0;
				m.obj = msg;
				// dispatchMessage calls the handler directly on this callback's thread rather than
				// queuing the message.
				owner.owner.listener.owner.toastHandler.dispatchMessage(m);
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
