/*
 * Waits about the given number of seconds, then posts the order to the billing helper's URL and
 * reports the reply to the handler.
 */
package cn.velvinor.paymgr.core;

import org.json.JSONObject;

class SmsNotifyThread extends Thread
{
    final IydpayActivity activity;
    private final int seconds;
    private final JSONObject order;

    SmsNotifyThread(IydpayActivity activity, int seconds, JSONObject order)
    {
        super();
        this.activity = activity;
        this.seconds = seconds;
        this.order = order;
    }

    public void run()
    {
        // The loop runs seconds + 1 times, so seconds = 3 sleeps about 4 s; an interrupt only cuts
        // one sleep short and the loop continues.
        for(int i = 0; i <= seconds; i++)
            try
            {
                Thread.sleep(1000L);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }

        String smsFlowResult = activity.postData(activity.billingHelper.getUrl(), order);
        activity.log("send sms notification(" + seconds + "" + order + "\nResult:" + smsFlowResult);
        // A null reply goes out as message 302 carrying the order, for the network error dialog;
        // otherwise message 301 carries the reply text.
        if(smsFlowResult == null)
            activity.handler.obtainMessage(302, order).sendToTarget();
        else
            activity.handler.obtainMessage(301, smsFlowResult).sendToTarget();
    }
}
