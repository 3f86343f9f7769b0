/*
 * A click listener for one tab pane. It passes its fixed index and the stored context to
 * SoftwareSettingMenu.selectTab.
 */
package cn.velvinor.ui.softwaresetting;

import android.content.Context;
import android.view.View;

class TabClickListener implements View.OnClickListener {

    final SoftwareSettingMenu owner;
    final int index;
    final Context context;

    TabClickListener(SoftwareSettingMenu owner, int index, Context context) {
        this.owner = owner;
        this.index = index;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        owner.selectTab(index, context);
    }
}
