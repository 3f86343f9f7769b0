/*
 * Starts a Typay SDK payment. requestOrder shows a loading indicator and starts the order thread,
 * whose result returns through TypayOrderCallback and TypayOrderResultRunnable to
 * launchTypayPayment. That method stores receipt and message data on the activity, then opens
 * TypaySdkActivity with the app code, channel id, request id and reserved info, and waits for a
 * result under request code 2012. Any parse or launch failure dispatches -1.
 */
package cn.velvinor.paymgr.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralenix.sms.iap.TypaySdkActivity;

import org.json.JSONObject;

import cn.velvinor.paymgr.util.Logger;
import cn.velvinor.service.iydsys.InfoFacade;

class TypayPaymentLauncher {
	final IydpayActivity activity;

    TypayPaymentLauncher(IydpayActivity activity) {
		this.activity = activity;
	}
    
    // 拼接保留信息，超过150字符时逐步省略字段
    private String buildReservedInfo(Context context, String requestId) {		

        String appId = InfoFacade.getAppId(context);
        // A null appId or userId becomes empty, so the "#" separators keep each field in its
        // place.
        String temp1 = appId ==null?"" : appId;
        String temp2 = activity.userId==null?"":activity.userId;
        String result = activity.merchantId+"#"+temp1+"#"+temp2+"#"+requestId;
        // Example: merchantId 6 chars, appId 10, userId 5, requestId 140. The full form is 164
        // chars; without appId it is 154; without merchantId as well it is 148, so
        // "##user#request" is returned.
        if(result.length()>150)
        {
        	result = activity.merchantId+"##"+temp2+"#"+requestId;
        	if(result.length()>150)
        	{
        		result = "##"+temp2+"#"+requestId;
        		if(result.length()>150)
        		{
        			result = "###"+requestId;
        			if(result.length()>150)
        			{
        				result = "###";
        			}
        		}
        			
        	}
        }
        return result;
    }
	
	final void launchTypayPayment(String rst) {
		try {
			JSONObject paramObj = new JSONObject(rst);
			JSONObject jrd = new JSONObject();
			jrd.put("type", activity.paymentType);
			jrd.put("receipt_data", paramObj.getString("receipt_data"));
			activity.receiptData = jrd.toString();
			
			activity.message = paramObj.getString("message");
			activity.tip1 = paramObj.optString("tip1", null);
			activity.tip2 = paramObj.optString("tip2", null);

			
			JSONObject jso = paramObj.getJSONObject("structure");
			String appCode = jso.getString("code");
			String requestId = jso.getString("transaction_id");				
			Intent it = new Intent(); 
			it.setClass(activity.getRootActivity(),TypaySdkActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("appcode", appCode);
			bundle.putBoolean("ScreenHorizontal", false);
			bundle.putString("channelId", InfoFacade.getChannelId(activity.getRootActivity()));
			bundle.putString("requestId", requestId);
			bundle.putString("reservedInfo", buildReservedInfo(activity.getRootActivity(), requestId));
			it.putExtras(bundle);
			activity.startActivityForResult(it, 2012);
			Logger.debug("receipt_data:" + activity.receiptData);
		} catch (Exception e) {
			activity.dispatchSmsResult(-1);
		}
	}

	public void requestOrder(String payParam) {
		activity.showLoading("获取订单中...");
		activity.startOrderThread(payParam, new TypayOrderCallback(this));
	}
}
