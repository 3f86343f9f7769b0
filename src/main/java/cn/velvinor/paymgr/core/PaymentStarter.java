/*
 * Opens a payment page for the chosen method. startPayment reads open_type from the JSON in id and
 * sends the URL from buildPaymentUrl to the in-app WAP view for "webview", or to an external
 * browser otherwise. A null method or id instead records step (2, 2) and shows an error with the
 * step code. buildPaymentUrl builds a query string from the product id, the activity's merchant,
 * user and extended message, and the screen size.
 */
package cn.velvinor.paymgr.core;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import org.json.JSONObject;

class PaymentStarter {
	final IydpayActivity activity;

	PaymentStarter(IydpayActivity activity) {
        this.activity = activity;
    }

	final void startPayment(String paymentMethod, String id) {
		String ss=paymentMethod;
		if (ss !=null && id!=null)
		{						
			 JSONObject paramObj = null;
			 try {
				 paramObj = new JSONObject(id);
				 String open_type = paramObj.optString("open_type");
				 if ("webview".equals(open_type))
				 {
					 activity.openIydWap(buildPaymentUrl(paymentMethod, id));
				 } else {
					 activity.openBrowser(buildPaymentUrl(paymentMethod, id));
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
			 }				
		} else {
			activity.billingHelper.recordStep(2, 2);
	        activity.showError("计费数据错误" + activity.billingHelper.getStepCode());
		}
    }

    private String buildPaymentUrl(String paymentMethod, String id) {
        try {
        	DisplayMetrics outMetrics = new DisplayMetrics();
        	activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        	
        	String payment_url = "https://bilapp.example/billing/services".replace("https://", "http://");
        	JSONObject paramObj = new JSONObject(id);
            String product_id = paramObj.getString("id");
        	String url = paramObj.optString("url");
            String param = "method=billing.makePayment&payment_type=" + paymentMethod +"&product_id=" + product_id + "&merchant_id=" + activity.merchantId +
                    "&user_id=" + activity.userId + "&v=2&includeReceipt=1&extendedMsg=" + activity.extendedMsg + "&screenW=" + outMetrics.widthPixels + "&screenH=" + outMetrics.heightPixels;
            // 通用WAP支付的参数不带method和payment_type
            String wapParam = "product_id=" + product_id + "&merchant_id=" + activity.merchantId +
                    "&user_id=" + activity.userId + "&v=2&includeReceipt=1&extendedMsg=" + activity.extendedMsg + "&screenW=" + outMetrics.widthPixels + "&screenH=" + outMetrics.heightPixels;
            
            
            activity.log("params:" + param);

            String pay_url = null;
            
            // iyd_general_wap uses the url from the JSON and appends wapParam after "&" if it
            // already has a query, else after "?". For example "pay?a=1" becomes
            // "pay?a=1&product_id=…". Without a url the result is null. Every other method gets
            // the billing endpoint plus "?" and param.
            if ("iyd_general_wap".equals(paymentMethod))
            {
            	if (!TextUtils.isEmpty(url))
            	{
            		if (url.contains("?"))
            		{
            			pay_url = url + "&" + wapParam;
            		} else {
            			pay_url = url + "?" + wapParam;
            		}            		
            	}
            } else {
            	pay_url = payment_url + "?" + param;
            }
            return pay_url;
        } catch (Exception e) {
            return null;
        }
    }
}
