/*
 * Handles messages whose what is 1 by parsing msg.obj as JSON, taking the comment panel out of
 * edit mode when the flag field is 1, and showing the msg field as a long toast. Other message
 * codes are ignored.
 */
package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class JsonResultHandler extends Handler {
	final CommentMenuFragment panel;

	JsonResultHandler(CommentMenuFragment panel) {
		this.panel = panel;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The sender must set obj, because its string form is the JSON text.
			String jsonStr = msg.obj.toString();
			try {
				JSONObject jObject = new JSONObject(jsonStr);
				String flag = jObject.getString("flag");
				String message = jObject.getString("msg");
				// For example, a flag of " 1 " trims to "1" and resets the panel, while a flag of
				// "0" only shows the toast.
				if (flag.trim().equals("1")) {
					panel.scheduleEditMode(false);
					panel.showEditButton.setVisibility(View.VISIBLE);
					panel.editLayout.setVisibility(View.GONE);
					panel.bottomLayout.setVisibility(View.VISIBLE);
				}
				ToastHelper.makeText(panel.getActivity(), message, Toast.LENGTH_LONG)
						.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}
	}
}
