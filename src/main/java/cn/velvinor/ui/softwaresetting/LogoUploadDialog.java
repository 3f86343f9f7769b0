/*
 * Photo-choice popup opened from the account web page; it passes the chosen item to the page's
 * SwitchCallback.
 */
package cn.velvinor.ui.softwaresetting;

import android.content.Context;

import cn.velvinor.ui.ChoicePopupWindow;

class LogoUploadDialog extends ChoicePopupWindow {
    final AccountSettingWebView page;

    LogoUploadDialog(AccountSettingWebView def, Context context, String title) {
        super(context, title);
        this.page = def;
    }

    @Override
    public void onItemSelected(int position) {
        // Item 1 calls onEnabled; any other position, 0 included, calls onDisabled.
        if (1 == position) {
          this.page.callback.onEnabled();
        } else {
          this.page.callback.onDisabled();
        }
    }
}
