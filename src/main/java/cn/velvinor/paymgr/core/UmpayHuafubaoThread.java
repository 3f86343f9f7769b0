package cn.velvinor.paymgr.core;

/**
 * Runs requestPayment off the calling thread and hands its result string to the activity's handler as
 * message 20.
 */
class UmpayHuafubaoThread extends Thread {
    final IydpayActivity activity;
    private final String data;

    UmpayHuafubaoThread(IydpayActivity activity, String data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        String result = this.activity.requestPayment("umpay_huafubao", this.data, null);
        // The result may be null or any string; it travels unparsed as the message object.
        this.activity.handler.obtainMessage(20, result).sendToTarget();
    }
}
