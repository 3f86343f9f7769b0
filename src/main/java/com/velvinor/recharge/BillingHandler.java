/*
 * Main-thread handler for the recharge screen: on message 1010 it passes the activity's pageData
 * to showPageData, and if that throws it calls showPageData(null) instead and logs the stack
 * trace.
 */
package com.velvinor.recharge;

import android.os.Handler;
import android.os.Message;

class BillingHandler extends Handler {
    final RechargeActivity activity;

    BillingHandler(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1010:
                    this.activity.showPageData(this.activity.pageData);
                    break;
            }
        } catch (Exception e) {
            this.activity.showPageData(null);
            e.printStackTrace();
        }
    }

}
