/*
 * Click handler that flips the cloud switch. refreshCloud saves the new flag before the update
 * service is stopped or the connectivity receiver is registered.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class CloudToggleListener implements View.OnClickListener {
	final SoftWareSettingPage page;

	CloudToggleListener(SoftWareSettingPage def) {
		this.page = def;
	}

	@Override
	public void onClick(View v) {
		if (page.cloudEnabled) {
			page.cloudEnabled = false;

			page.refreshCloud();
			
			page.stopCloudService();
		} else {
			page.cloudEnabled = true;

			page.refreshCloud();
			
			page.startCloudSync();
		}		
	}

}
