/*
 * Result callback that exits the home activity, if an instance exists, only when the reported
 * type, code and direction equal 4, 4 and 22; other results and isdown are ignored.
 */
package cn.velvinor.webreader.ui;

import cn.velvinor.service.update.callback.ResultCallback;
import cn.velvinor.slideview.activity.HomeActivity;

class ReaderKeyListener implements ResultCallback {
	final WebReaderActivity activity;

	ReaderKeyListener(WebReaderActivity activity) {
		this.activity = activity;
	}

	public void returnHome() {
		if (HomeActivity.instance != null) {
			HomeActivity.instance.exit();
		}
	}

	@Override
	public void onResult(int type, int code, int dir, int isdown) {
		if (type == 4 && code == 4 && dir == 22) {
			returnHome();
		}
	}

}
