/*
 * Click handler that selects "wifi" as the cloud backup mode, then refreshes the mode buttons and
 * saves the choice.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class WifiModeListener implements View.OnClickListener {
    final SoftWareSettingPage page;

    WifiModeListener(SoftWareSettingPage def) {
        this.page = def;
    }

    @Override
    public void onClick(View v) {
    	page.mode = "wifi";
    	page.refreshMode();
    }

}
