/*
 * Turns messages from the cloud sync manager into feedback on the home activity. The what field
 * picks the sync step, arg1 its outcome and arg2 whether to tell the user. Failure toasts appear
 * when arg1 is 2 and arg2 is 1. The in-progress and not-logged-in toasts show only while the
 * activity's syncing flag is set, and what 123 is rebroadcast to this app's own receivers.
 */
package cn.velvinor.slideview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;

import com.velvinor.cloud.CloudSyncManager2;
import com.velvinor.user.UserSettings;

class SyncMessageHandler extends Handler {
	final HomeActivity activity;

	SyncMessageHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String content = null;
		switch (msg.what) {
		// 同步结束
		case 0:
			switch (msg.arg1) {
			// Marks the end of a sync by clearing the first-sync flag, which is keyed by the
			// current user's prefix.
			case 0:
				if (ReadingJoyApp.iydSys.getBoolean(
						"isFirstCloudSync" + UserSettings.getUserKeyPrefix(), true)) {
					ReadingJoyApp.iydSys.putBoolean("isFirstCloudSync" + UserSettings.getUserKeyPrefix(), false);
				}
				break;
			// 同步成功
			case 1:
				// While another sync is still running, content stays null and showToast ignores
				// it, so no success toast appears.
				if (!CloudSyncManager2.getInstance().isSyncing()) {
					content = msg.arg2 == 1 ? "同步成功" : null;
				}
				activity.showToast(content);
				break;
			// 同步失败
			case 2:
				content = msg.arg2 == 1 ? "同步失败" : null;
				activity.showToast(content);
				break;
			// 正在同步
			case 4:
				if (activity.syncing) {
					activity.showToast("正在同步中");
				}
				break;
			// 还没有登录
			case 5:
				if (activity.syncing) {
					activity.showToast("使用同步功能请先登录");
				}
				break;
			default:
				break;
			}
			break;

		case 140:
			if (msg.arg1 == 2) {
				if (msg.arg2 == 1) {
					content = "书架记录同步失败";
					activity.showToast(content);
				}
			}
			break;
		case 147:
			if (msg.arg1 == 2) {
				if (msg.arg2 == 1) {
					content = "书架记录同步失败";
					activity.showToast(content);
				}
			}
			break;
		case 144:
			if (msg.arg1 == 1) {

			} else if (msg.arg1 == 2) {
				if (msg.arg2 == 1) {
					content = "软件设置同步失败";
					activity.showToast(content);
				}
			}
			break;
		case 177:
			if (msg.arg1 == 1) {

			} else if (msg.arg1 == 2) {
				if (msg.arg2 == 1) {
					content = "书架栏目信息同步失败";
					activity.showToast(content);
				}
			}
			break;

		case 153:
			if (msg.arg1 == 2) {
				if (msg.arg2 == 1) {
					content = "自动书签同步失败";
					activity.showToast(content);
				}
			}
			break;
		case 152:
			if (msg.arg1 == 2) {
				if (msg.arg2 == 1) {
					content = "手动书签同步失败";
					activity.showToast(content);
				}
			}
			break;
		case 155:
			if (msg.arg1 == 2) {
				if (msg.arg2 == 1) {
					content = "书摘同步失败";
					activity.showToast(content);
				}
			}
			break;

		// Forwards the sync message to in-app receivers
		case 123: {
			Intent msgIntent = new Intent();
			// Setting the package keeps the broadcast inside this app; the whole Message travels
			// as a parcelable extra.
			msgIntent.setPackage(activity.getPackageName());
			msgIntent
					.setAction("com.readingjoy.refresh_cloudSyn_data");
			Bundle bundle = new Bundle();
			bundle.putParcelable("cloudMsg", msg);
			msgIntent.putExtras(bundle);
			activity.sendBroadcast(msgIntent);
			break;
		}
		default:
			break;
		}
	}
}
