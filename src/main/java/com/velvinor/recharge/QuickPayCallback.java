/*
 * Payment callback for the quick screen: it parses the result into rechargeData, shows order
 * details and option 0, posts a DismissDialogRunnable to the UI thread, then loads the recharge
 * options.
 */
package com.velvinor.recharge;

import cn.velvinor.paymgr.PayCallback;

class QuickPayCallback implements PayCallback {
    final RechargeActivityQuick quick;

    QuickPayCallback(RechargeActivityQuick quick) {
        this.quick = quick;
    }

    @Override
    public void onResult(String result) {
        this.quick.rechargeData.parse(result);
        this.quick.showOrderDetails();
        this.quick.showPackageOptions(0);
        this.quick.runOnUiThread(new DismissDialogRunnable(this));
        this.quick.loadRechargeOptions();
    }
}
