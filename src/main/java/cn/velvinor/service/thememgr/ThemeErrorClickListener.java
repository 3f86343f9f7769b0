/*
 * Click handler for the theme error dialog; any click finishes the ThemeErrorActivity it was built
 * with.
 */
package cn.velvinor.service.thememgr;

import android.view.View;

class ThemeErrorClickListener implements View.OnClickListener {
    final ThemeErrorActivity activity;

    ThemeErrorClickListener(ThemeErrorActivity themeErrorActivity) {
        activity = themeErrorActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
