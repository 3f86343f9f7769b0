/*
 * Long-click handler that asks the background menu to show its custom background fragment.
 */
package com.velvinor.iyd.menu;

import android.view.View;

class LongPressListener implements View.OnLongClickListener {
    final BackgroundMenu host;

    public LongPressListener(BackgroundMenu host, int buttonId) {
        this.host = host;
    }

    @Override
    public boolean onLongClick(View v) {
        // Any exception is swallowed, and the long click is reported as handled either way.
        try {
            host.showCustomBgFragment();
        } catch (Exception ex) {
        }
        return true;
    }
}
