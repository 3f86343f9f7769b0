/*
 * Click handler that stores the text field's content through UserSettings.setCfgVersion when it is
 * non-empty, then finishes the sousuoTestCode activity in every case.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.EditText;

import com.velvinor.user.UserSettings;

final class SearchClickListener implements View.OnClickListener {

	private final sousuoTestCode activity;
	private final EditText input;

	SearchClickListener(sousuoTestCode activity, EditText editText) {
		this.activity = activity;
		this.input = editText;
	}

	@Override
	public void onClick(View view) {
		String content = input.getText().toString();
		if (null != content && !content.equals("")) {
			
			UserSettings.setCfgVersion(content);
		}
		activity.finish();
	}

}
