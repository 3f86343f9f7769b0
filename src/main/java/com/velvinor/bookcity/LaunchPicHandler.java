/*
 * Main-looper handler for the launch-picture response. It acts only on what 0 with arg1 1 and a
 * non-null obj, which it parses as JSON. The response must have flag 1 and a non-empty "list";
 * from the first list item it saves the start, end and format, then decodes and stores its base64
 * "data" image. JSON errors end handling silently.
 */
package com.velvinor.bookcity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LaunchPicHandler extends Handler {
	LaunchPicHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// arg1 other than 1 is treated as a failed request and ignored.
			if (msg.arg1 != 1 || msg.obj == null)
				return;
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				if (json.getInt("flag") != 1)
					return;
				JSONArray jsonArray = json.getJSONArray("list");
				if (jsonArray == null || jsonArray.length() < 1)
					return;

				JSONObject item = jsonArray.getJSONObject(0);
				// getString throws if any of the three keys is missing, which skips the image as
				// well.
				LaunchPicManager.saveLaunchInfo(item.getString("startDate"),
						item.getString("endDate"), item.getString("format"));
				// optString yields "" when data is absent, so the image step is skipped and the
				// saved times stand alone.
				String data = item.optString("data");
				if (!TextUtils.isEmpty(data)) {
					byte[] result = LaunchPicManager.decodeBase64(data);
					LaunchPicManager.saveImage(result);
				}
			} catch (JSONException e) {
			}
		}
	}
}
