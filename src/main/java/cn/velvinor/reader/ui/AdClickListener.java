/*
 * Starts a download on the owner's chapter panel when the ad button is tapped, and does nothing if
 * no panel exists.
 */
package cn.velvinor.reader.ui;

import android.view.View;

class AdClickListener implements View.OnClickListener {

    final AdMessageHandler owner;

    AdClickListener(AdMessageHandler adMessageHandler) {
        owner = adMessageHandler;
    }

    @Override
    public void onClick(View view) {
        if (owner.owner.bookReader != null) {
            owner.owner.bookReader.startDownload("");
        }
    }

}
