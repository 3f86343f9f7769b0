/*
 * A broadcast receiver for a share result. It reads the result code that earlier receivers set on
 * the ordered broadcast, and unregisters itself from the owner's activity for some codes.
 */
package cn.velvinor.ui.softwaresetting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ShareResultReceiver extends BroadcastReceiver{

    final AccountSettingWebView owner;

    ShareResultReceiver(AccountSettingWebView owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Activity.RESULT_OK (-1) and the codes 1 to 4 unregister this receiver. Any other code,
        // including 0 (RESULT_CANCELED), leaves it registered, so it is still there for the next
        // broadcast.
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                owner.activity.unregisterReceiver(this);
                break;
            case 1:
                owner.activity.unregisterReceiver(this);
                break;
            case 2:
                owner.activity.unregisterReceiver(this);
                break;
            case 3:
                owner.activity.unregisterReceiver(this);
                break;
            case 4:
                owner.activity.unregisterReceiver(this);
                break;
            default:
                break;
        }
    }
}
