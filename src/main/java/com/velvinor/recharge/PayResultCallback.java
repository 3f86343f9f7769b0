package com.velvinor.recharge;

import cn.velvinor.paymgr.PayCallback;

/**
 * Passes the payment result string unchanged to loadPageData.
 */
class PayResultCallback implements PayCallback {
    final RechargeActivity activity;

    PayResultCallback(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        this.activity.loadPageData(result);
    }
}
