/*
 * Runs on the looper of the thread that created it and maps each message code to one activity
 * call, so work posted by the background threads completes there. Senders among these classes are:
 * 10 from AlipayRequestThread, 4010 from PayRequestThread, 30 from UnionPayRequestThread, 3011
 * from CloseProgressThread, 301 and 302 from SmsNotifyThread, and 11 from the request threads'
 * failure paths. Unknown codes are ignored.
 */
package cn.velvinor.paymgr.core;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

class PayMessageHandler extends Handler
{
    final IydpayActivity activity;

    PayMessageHandler(IydpayActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1: 
                // msg.obj must be a Boolean here; true reports 1 and false reports -1.
                boolean isSuccess = ((Boolean)msg.obj).booleanValue();
                activity.log("handleMessage AlixId.RQF_PAY " + isSuccess);
                if(isSuccess) {
                    activity.dispatchSmsResult(1);
                } else {
                    activity.dispatchSmsResult(-1);
                }
                break;
            
            case 10: 
                String finalResultAlipay = (String)msg.obj;
                activity.handleAlipayResponse(finalResultAlipay);
                break;
            
            case 11: 
                // The request threads send arg1 1 on failure, which reaches dispatchSmsResult(0);
                // arg1 0 gives 2 instead.
                if(msg.arg1 == 0) {
                    activity.dispatchSmsResult(2);
                } else {
                    activity.dispatchSmsResult(0);
                }
                break;
            
            case 20: 
                activity.handlePayResponse(activity.parsePayResponse((String)msg.obj));
                break;
            
            case 30: 
                String uniOrderResp = (String)msg.obj;
                activity.launchUnionPayResult(uniOrderResp);
                break;
            
            case 100: 
                // Writes the same retryRule.defaultResult field that SmsResultReceiver sets to
                // "succ" or "fail", then moves on to the next rule.
                activity.retryRule.defaultResult = "timeout";
                activity.unregisterSmsReceiver();
                activity.processNextRule();
                break;
            
            case 301: 
                activity.handleSmsResponse((String)msg.obj);
                break;
            
            case 302: 
                JSONObject result = (JSONObject)msg.obj;
                activity.showNetworkErrorDialog(result);
                break;
            
            case 501: 
                // msg.obj must be an Integer; it is unboxed and passed on unchanged.
                activity.dispatchSmsResult((Integer)msg.obj);
                break;
            
            case 3011: 
                // Skips starting payment when the activity is already finishing, for example if it
                // was closed while CloseProgressThread was running.
                if(!activity.isFinishing()) {
                    activity.startPayment();
                }
                break;
            
            case 4010: 
                String unihtml = (String)msg.obj;
                activity.handleUnipayResponse(unihtml);
                break;
            
            case 5554: 
                activity.umpayFailed = true;
                activity.dispatchSmsResult(-1);
                break;
            
            default:
	        	break;
        }
    }
}
