/*
 * Click handler that selects "manual" as the cloud backup mode, then refreshes the mode buttons
 * and saves the choice.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class ManualModeListener implements View.OnClickListener {
    final SoftWareSettingPage page;

    ManualModeListener(SoftWareSettingPage def) {
        this.page = def;
    }

    @Override
    public void onClick(View v) {
    	page.mode = "manual";
    	page.refreshMode();
    }

}
