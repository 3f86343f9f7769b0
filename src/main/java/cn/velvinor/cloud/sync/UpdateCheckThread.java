/*
 * Parses the update-check reply off the UI thread. Each entry whose updateNum is not "0" and whose
 * book has a non-empty local name is saved to BookUpdateDao and counted. If any were counted, the
 * toast and the refresh are posted to the UI thread. A missing or null "result" ends the run with
 * no effect. For example, entries a with "3" and b with "0", where only a is on the shelf, give a
 * count of 1.
 */
package cn.velvinor.cloud.sync;

import com.velvinor.bookcity.BookUpdateDao;

import org.json.JSONArray;
import org.json.JSONObject;

class UpdateCheckThread extends Thread {
	final SyncMessageHandler handler;
	final String json;

	UpdateCheckThread(SyncMessageHandler handler, String json) {
		this.handler = handler;
		this.json = json;
	}

	@Override
	public void run() {
		try {
			int updateCount = 0;
			JSONObject jsonObj = new JSONObject(json);
			JSONArray jsonArr = null;
			if (!jsonObj.isNull("result")) {
				jsonArr = jsonObj.getJSONArray("result");
			}

			if (jsonArr == null) {
				return;
			}

			for (int i = 0; i < jsonArr.length(); i++) {
				String bookId = jsonArr.getJSONObject(i).getString("bookId");
				String updateNum = jsonArr.getJSONObject(i).getString("updateNum");
				String bookName = handler.owner.getLocalBookId(bookId);
				if (!updateNum.equals("0") && !bookName.equals("")) {
					updateCount++;
					BookUpdateDao.getInstance(handler.owner.activity).saveBook(bookId, null, updateNum);
				}
			}

			if (updateCount > 0) {
				handler.owner.runOnUiThread(new UpdateToastRunnable(this, updateCount));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
