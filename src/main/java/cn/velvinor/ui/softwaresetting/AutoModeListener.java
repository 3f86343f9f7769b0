/*
 * Click handler that selects "auto" as the cloud backup mode on the settings page, then refreshes
 * its buttons and saves the choice.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class AutoModeListener implements View.OnClickListener {
    final SoftWareSettingPage page;

    AutoModeListener(SoftWareSettingPage def) {
        this.page = def;
    }

    @Override
    public void onClick(View v) {
    	page.mode = "auto";
    	page.refreshMode();
    }

}
