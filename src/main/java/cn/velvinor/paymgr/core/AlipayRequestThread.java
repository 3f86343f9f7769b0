/*
 * Requests payment for one order on the "alipay" channel on a background thread and passes the
 * outcome to the activity's handler. The order JSON is parsed for its "id" and the reply is posted
 * as message 10. Any exception, such as bad JSON, a missing id or a failed request, posts message
 * 11 with arg1 1 instead, which PayMessageHandler turns into dispatchSmsResult(0).
 */
package cn.velvinor.paymgr.core;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class AlipayRequestThread extends Thread
{
    final IydpayActivity activity;

    private final String orderJson;

    AlipayRequestThread(IydpayActivity activity, String orderJson)
    {
        super();
        this.activity = activity;
        this.orderJson = orderJson;
    }

    public void run()
    {
        try
        {
        	JSONObject orderObject = new JSONObject(orderJson);
            String orderId = orderObject.getString("id");
            Map params = null;
            String alipayUserId = UserManager.getInstance(activity).getAlipayUserId();
            // The extra "alipay_exp_param" is sent only when the user manager holds a non-empty
            // user id; otherwise params stays null.
            if(alipayUserId != null && !"".equals(alipayUserId))
            {
            	params = new HashMap();
                params.put("alipay_exp_param", "alipay_wallet");
            }
            String finalResultAlipay = activity.requestPayment("alipay", orderId, params);
            Message msg = activity.handler.obtainMessage(10, finalResultAlipay);
            msg.sendToTarget();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            activity.handler.obtainMessage(11, 1, 1).sendToTarget();
        }
    }
}
