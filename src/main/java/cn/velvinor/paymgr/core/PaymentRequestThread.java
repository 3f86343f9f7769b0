/*
 * Background thread that reads the id field from the order JSON and requests a payment for it with
 * the activity's current payment type. It calls the callback on this thread, with code 0 and the
 * reply, or with code 1 and null when any step throws.
 */
package cn.velvinor.paymgr.core;

import org.json.JSONObject;

class PaymentRequestThread extends Thread {
	final IydpayActivity activity;

    private final ResultCallback callback;
    private final String json;

    PaymentRequestThread(IydpayActivity activity, String json, ResultCallback callback) {
        this.activity = activity;
        this.json = json;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            JSONObject obj = new JSONObject(json);
            String orderinfo = obj.getString("id");

            String rst = activity.requestPayment(activity.paymentType, orderinfo, null);
            callback.onResult(0, rst);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(1, null);
        }
    }
}
