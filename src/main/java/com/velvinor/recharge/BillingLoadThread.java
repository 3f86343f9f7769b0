/*
 * Worker thread that gives the activity a fresh BillingInfo and parses the JSON into it, then
 * sends message 1010 so the main-thread handler shows pageData.
 */
package com.velvinor.recharge;

class BillingLoadThread extends Thread {
    final RechargeActivity activity;
    final String json;

    BillingLoadThread(RechargeActivity activity, String json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void run() {
        this.activity.pageData = new BillingInfo();
        this.activity.pageData.parse(this.json);
        this.activity.mainHandler.sendEmptyMessage(1010);
    }
}
