/*
 * Broadcast receiver that makes the fragment request its user info again for any intent it
 * receives, whatever the intent carries.
 */
package cn.velvinor.slideview.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
    final UserCenterFragment owner;

    RefreshReceiver(UserCenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.fetchUserInfo();
    }
}
