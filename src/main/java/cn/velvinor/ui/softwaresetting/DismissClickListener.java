/*
 * A click listener that dismisses the FloatingPopup it was built with. The owner is stored but
 * takes no part in the click.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

import cn.velvinor.ui.FloatingPopup;

class DismissClickListener implements View.OnClickListener {

    final AccountSettingWebView owner;
    final FloatingPopup dialog;

    DismissClickListener(AccountSettingWebView owner, FloatingPopup dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
