/*
 * Runs a prepaid-card payment for one order on a background thread and reports the outcome to the
 * activity's handler as message 11. The order's id and price, the activity's current paymentType,
 * the session key and the extra string go to makePrepaidCardPayment. Its JSON reply fills the
 * activity's receiptData, message, tip1 and tip2 fields. The handler message then carries the
 * reply's status in both arg1 and arg2.
 */
package cn.velvinor.paymgr.core;

import org.json.JSONObject;

class PrepaidCardThread extends Thread {
    final IydpayActivity activity;
    private final String extra;
    private final JSONObject order;
    private final String sessionKey;

    PrepaidCardThread(IydpayActivity activity, JSONObject object, String sessionKey, String extra) {
        this.activity = activity;
        this.order = object;
        this.sessionKey = sessionKey;
        this.extra = extra;
    }

    @Override
    public void run() {
        try {
            String id = this.order.getString("id");
            String paymentType = this.activity.paymentType;
            String price = this.order.getString("price");
            // For the three listed card types, a price of "1" is sent as "30". Any other price, or
            // any other type, passes through unchanged.
            if (this.activity.paymentType.equals("easyown") ||
                this.activity.paymentType.equals("cucard") ||
                this.activity.paymentType.equals("ctcard")) {
                if (price.equals("1")) {
                    price = "30";
                }
            }
            String msg = this.activity.makePrepaidCardPayment(id, paymentType, this.sessionKey, this.extra, price);
            JSONObject jsonObject = new JSONObject(msg);
            int status = jsonObject.getInt("status");
            JSONObject json = new JSONObject();
            json.put("type", "prepaid_card");
            json.put("receipt_data", jsonObject.getString("receipt_data"));
            // The receipt is wrapped as {"type":"prepaid_card","receipt_data":...} before it is
            // stored.
            this.activity.receiptData = json.toString();
            this.activity.message = jsonObject.getString("message");
            // optString with a null fallback leaves tip1 and tip2 null when the reply lacks them,
            // rather than throwing.
            this.activity.tip1 = jsonObject.optString("tip1", null);
            this.activity.tip2 = jsonObject.optString("tip2", null);
            // The activity fields are written before the message is sent, so the handler can read
            // them when it processes message 11.
            this.activity.handler.obtainMessage(11, status, status).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure posts status 1 instead. This covers a missing key, unparsable JSON or an
            // exception from the payment call. Fields already written before the failure stay
            // written.
            this.activity.handler.obtainMessage(11, 1, 1).sendToTarget();
        }
    }
}
