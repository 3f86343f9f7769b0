/*
 * Requests payment on the "union_pay" channel with orderParams passed as is, without JSON parsing,
 * and posts whatever requestPayment returns as message 30.
 */
package cn.velvinor.paymgr.core;

import android.os.Message;

class UnionPayRequestThread extends Thread
{
    final IydpayActivity activity;
    private final String orderParams;

    UnionPayRequestThread(IydpayActivity activity, String orderParams)
    {
        super();
        this.activity = activity;
        this.orderParams = orderParams;
    }

    public void run()
    {
        String html = activity.requestPayment("union_pay", orderParams, null);
        Message msg = activity.handler.obtainMessage(30, html);
        msg.sendToTarget();
    }
}
