/*
 * Main-thread handler that shows account info on the recharge screen. Only message 32 is handled;
 * other messages return at once, and any exception is only logged.
 */
package com.velvinor.recharge;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.miverel.sunshinereader.logo.AccountInfo;

class LogoHandler extends Handler {
    final RechargeActivity activity;

    LogoHandler(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 32:
                    // Loading is over whatever the outcome, so cancel is re-enabled and the
                    // spinner gives way to the hint text.
                    this.activity.cancelButton.setEnabled(true);
                    this.activity.progressBar.setVisibility(View.GONE);
                    this.activity.loadingHint.setVisibility(View.VISIBLE);
                    // Success needs arg1 equal to 1 and a non-null obj, which is cast to String
                    // and parsed into a new AccountInfo whose remainPointStr is shown; every other
                    // outcome shows a fixed failure text.
                    if ((msg.arg1 == 1) && (msg.obj != null)) {
                        this.activity.bindInfo = new AccountInfo();
                        if (this.activity.bindInfo.parseAccountInfo((String) msg.obj)) {
                            this.activity.loadingHint.setText(this.activity.bindInfo.remainPointStr);
                        } else {
                            this.activity.loadingHint.setText("获取失败");
                        }
                    } else {
                        this.activity.loadingHint.setText("获取失败");
                    }
                    break;

                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
