/*
 * Click listener with an empty body; setting it makes a view clickable with no resulting action.
 */
package cn.velvinor.filebrowser;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
    final ScanProgressFragment owner;

    NoopClickListener(ScanProgressFragment fragment) {
        this.owner = fragment;
    }

    public void onClick(View view) {
    }
}
