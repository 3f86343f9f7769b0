/*
 * Initializes the activity's billing helper off the main thread, then posts message 3011 so that
 * the handler starts payment.
 */
package cn.velvinor.paymgr.core;

class CloseProgressThread extends Thread
{
    final IydpayActivity activity;

    CloseProgressThread(IydpayActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        activity.initBillingHelper();
        activity.handler.sendEmptyMessage(3011);
    }
}
