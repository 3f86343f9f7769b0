/*
 * Dispatches the page's messages on the looper of the thread that built the page. Code 1 carries
 * the recommendation reply, 72 the update-check reply, 78 signals a finished delete, and 1200 is
 * the delayed fetch posted by onHide. Any exception is printed and the message is dropped, so a
 * malformed reply changes nothing after the point where it failed.
 */
package cn.velvinor.cloud.sync;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.text.StringFormatter;
import cn.velvinor.ui.ToastHelper;

import com.velvinor.bookcity.BookDao;

import org.json.JSONArray;
import org.json.JSONObject;

class SyncMessageHandler extends Handler {
	final BookShelfPage owner;

	SyncMessageHandler(BookShelfPage page) {
		this.owner = page;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
				// Only arg1 1 is handled, and obj must be the reply text holding "total" and
				// "list".
				case 1:
					if (msg.arg1 == 1) {
						JSONObject obj = new JSONObject(msg.obj.toString());
						int total = obj.getInt("total");
						if (total != 0) {
							ToastHelper
									.makeText(
											ReadingJoyApp.iydApp,
											StringFormatter
													.format(owner.activity.getResources().getString(R.string.str_recommend_book), total),
											Toast.LENGTH_LONG).show();
						}

						// Every list entry is stored as a recommended book with empty extra
						// fields; the shelf refreshes only when total is non-zero, even if the
						// list has entries.
						JSONArray list = obj.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							JSONObject tObj = list.getJSONObject(i);
							String bookId = tObj.getString("bookId");
							String bookName = tObj.getString("bookName");

							BookDao.getInstance(ReadingJoyApp.iydApp)
									.addRecommendBook(bookId, bookName, "", "");
						}

						if (total != 0) {
							owner.onUpdate();
						}
					}
					break;
				// Parsing moves to a worker thread; the toast and the refresh come back to the UI
				// thread through runOnUiThread.
				case 72:
					if (msg.obj != null) {
                        String result = msg.obj.toString();
                        new UpdateCheckThread(this, result).start();
					}
					break;
				case 78:
					owner.onUpdate();
					ToastHelper.makeText(owner.activity, R.string.str_shelf_delete_success, Toast.LENGTH_SHORT).show();
					break;
				case 1200:  // 获取推荐书
					new RecommendFetchThread(this).start();
					break;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
