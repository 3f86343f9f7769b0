/*
 * Callback passed to UpdateManager when cloud sync starts; it closes the home screen on one
 * specific result.
 */
package cn.velvinor.ui.softwaresetting;

import cn.velvinor.service.update.callback.ResultCallback;
import cn.velvinor.slideview.activity.HomeActivity;

class CloudResultCallback implements ResultCallback {
	final SoftWareSettingPage page;

	CloudResultCallback(SoftWareSettingPage def) {
		this.page = def;
	}

    public void refreshHome() {
        if (HomeActivity.instance != null) HomeActivity.instance.exit();
    }

	@Override
	public void onResult(int module, int result, int subModule, int code) {
		switch (module) {
		case 102:
			if (result == 4) {
				if (subModule == 22) {
                	refreshHome();
				}
			}
			break;
		default:
			break;
		}
	}
	
}
