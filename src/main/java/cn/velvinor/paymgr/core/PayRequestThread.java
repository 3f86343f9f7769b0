/*
 * Requests payment for one order on a channel chosen by the caller, adding the device MAC address
 * and IMEI from InfoFacade as params. The reply text goes to the handler as message 4010 for
 * handleUnipayResponse. Any exception, including bad order JSON or a missing "id", posts message
 * 11 with arg1 1.
 */
package cn.velvinor.paymgr.core;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.velvinor.service.iydsys.InfoFacade;

class PayRequestThread extends Thread
{
    final IydpayActivity activity;
    private final String orderJson;
    private final String payChannel;
    PayRequestThread(IydpayActivity activity, String orderJson, String payChannel)
    {
        super();
        this.activity = activity;
        this.orderJson = orderJson;
        this.payChannel = payChannel;
    }

    public void run()
    {
        try
        {
        	JSONObject orderObject = new JSONObject(orderJson);
            String orderId = orderObject.getString("id");
            Map params = new HashMap();
            InfoFacade ifs = new InfoFacade(activity);
            params.put("mac_address", ifs.getMacAddress());
            params.put("imei", ifs.getImei());
            String html = activity.requestPayment(payChannel, orderId, params);
            Message msg = activity.handler.obtainMessage(4010, html);
            msg.sendToTarget();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            activity.handler.obtainMessage(11, 1, 1).sendToTarget();
        }
    }
}
