/*
 * Handler that passes a successful user-info reply to the fragment's parser; other message codes
 * are ignored, and an exception thrown while parsing is printed, not rethrown.
 */
package cn.velvinor.slideview.usercenter;

import android.os.Handler;
import android.os.Message;

class UserCenterHandler extends Handler{
    final UserCenterFragment owner;

    UserCenterHandler(UserCenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    // Only arg1 1 with a non-null obj counts; obj's toString() is taken as the
                    // JSON body.
                    if (msg.arg1 == 1 && msg.obj != null) {
                        owner.parseUserInfo(msg.obj.toString());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
