/*
 * Dispatches cloud-sync messages to the owning page. what selects the event and arg1/arg2 carry
 * its details. Code 0 turns overall sync state into toasts and manages the progress dialog. 10
 * refreshes the shelf when the stored style disagrees with the synced one, and 123 forwards to
 * handleSyncResult. The other listed codes each toast one failure text when arg1 is 2 and arg2 is
 * 1. Built with no Looper argument, it handles messages on the looper of the thread that creates
 * it.
 */
package cn.velvinor.cloud.sync;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import com.velvinor.cloud.CloudSyncManager2;
import com.velvinor.cloud.ShelfStyle;
import com.velvinor.tabview.util.TabViewInitializer;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookPaths;

class SyncHandler extends Handler {
	final BookShelfPage owner;

	SyncHandler(BookShelfPage page) {
		owner = page;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// overall sync state, arg1 is the state code
			switch (msg.arg1) {
			case 0:
				owner.showResultToast(0, null);
				// The flag is kept per user and defaults to true. It is cleared before the dialog
				// is shown, so only a user's first sync shows the dialog.
				if (ReadingJoyApp.iydSys.getBoolean("isFirstCloudSync" + UserSettings.getUserKeyPrefix(), true)) {
					ReadingJoyApp.iydSys.putBoolean("isFirstCloudSync" + UserSettings.getUserKeyPrefix(), false);
					if (owner.progressDialog != null) {
						owner.progressDialog.show();
					}
				}
				break;
			case 1:
				// No toast while a sync is still running. arg2 of 1 adds the target text and, when
				// the initializer allows, runs an update check.
				if (!owner.isCloudSyncing()) {
					owner.showResultToast(1, msg.arg2 == 1 ? "同步到 cloudreader.example" : null);
					if (msg.arg2 == 1 && new TabViewInitializer(owner.activity).shouldCheck()) {
						new TabViewInitializer(owner.activity).checkUpdate();
					}
				}
				// Without network the progress dialog is closed and its reference cleared, so
				// later messages skip it.
				if (!BookPaths.isNetworkAvailable() && owner.progressDialog != null) {
					owner.progressDialog.dismiss();
					owner.progressDialog = null;
				}
				break;
			case 2:
				if (owner.progressDialog != null) {
					owner.progressDialog.dismiss();
					owner.progressDialog = null;
				}
				// State 2 always closes the dialog; only arg2 of 1 supplies toast text.
				owner.showResultToast(2, msg.arg2 == 1 ? "同步失败" : null);
				break;
			case 4:
				owner.showResultToast(4, "正在同步中");
				break;
			case 5:
				// State 5 is shown with toast type 3.
				owner.showResultToast(3, "使用同步功能请先登录");
				break;
			default:
				break;
			}
			break;
		case 10: {
			owner.onResult(false);
			ShelfStyle shelfStyle = CloudSyncManager2.getInstance().getSettingSync().getShelfStyle();
			if (shelfStyle == ShelfStyle.SOCIAL && owner.shelfView != null) {
				owner.shelfView.requestBooksInfo();
				ReadingJoyApp.iydSys.putBoolean("isFirstGetComment", false);
			}
			// The stored style is 0 or 1. The shelf is rebuilt and the value flipped only on a
			// mismatch: stored 0 with MODERN refreshes and stores 1, and stored 1 with SOCIAL
			// refreshes and stores 0.
			int sytle = ReadingJoyApp.iydSys.getInt("bookShelfSytle", 0);
			if (sytle == 0) {
				if (shelfStyle == ShelfStyle.MODERN) {
					owner.refreshShelf();
					ReadingJoyApp.iydSys.putInt("bookShelfSytle", 1);
				}
				break;
			}
			if (sytle == 1 && shelfStyle == ShelfStyle.SOCIAL) {
				owner.refreshShelf();
				ReadingJoyApp.iydSys.putInt("bookShelfSytle", 0);
			}
			break;
		}
		case 123:
			owner.handleSyncResult(msg);
			break;
		case 140:
			// Per-item failures toast only when arg1 is 2 and arg2 is 1. Codes 140 and 147 share
			// the same text.
			if (msg.arg1 == 2 && msg.arg2 == 1) {
				owner.showResultToast(4, "书架记录同步失败");
			}
			break;
		case 144:
			if (msg.arg1 == 2 && msg.arg2 == 1) {
				owner.showResultToast(4, "软件设置同步失败");
			}
			break;
		case 147:
			if (msg.arg1 == 2 && msg.arg2 == 1) {
				owner.showResultToast(4, "书架记录同步失败");
			}
			break;
		case 152:
			if (msg.arg1 == 2 && msg.arg2 == 1) {
				owner.showResultToast(4, "手动书签同步失败");
			}
			break;
		case 153:
			if (msg.arg1 == 2 && msg.arg2 == 1) {
				owner.showResultToast(4, "自动书签同步失败");
			}
			break;
		case 155:
			if (msg.arg1 == 2 && msg.arg2 == 1) {
				owner.showResultToast(4, "书摘同步失败");
			}
			break;
		case 177:
			if (msg.arg1 == 2 && msg.arg2 == 1) {
				owner.showResultToast(4, "书架栏目信息同步失败");
			}
			break;
		default:
			break;
		}
	}
}
