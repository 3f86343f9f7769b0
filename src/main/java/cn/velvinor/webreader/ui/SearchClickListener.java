/*
 * Opens WebSearchActivity with the reader view's selected keywords. If nothing is selected, it
 * shows the selection hint instead.
 */
package cn.velvinor.webreader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

class SearchClickListener implements View.OnClickListener {
	final WebReaderActivity activity;
	
	SearchClickListener(final WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(activity.readerView.getKeywords()))
			activity.showSelectHint();
		else {
			Intent intent = new Intent();
			intent.setClass(activity, WebSearchActivity.class);
			Bundle bundle = new Bundle();
			// The selection goes under the "keywords" extra key, which the receiving activity has
			// to read under the same name.
			bundle.putString("keywords", activity.readerView.getKeywords());
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}
}
