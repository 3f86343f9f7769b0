/*
 * Drives MM carrier billing for the payment activity. requestOrder shows a loading indicator and
 * starts the order thread; its result returns through MmOrderCallback and MmOrderResultRunnable to
 * placeMmOrder. placeMmOrder stores receipt and message data on the activity and places the
 * purchase with the MM SDK, passing this object as the listener. onBillingFinish then maps the SDK
 * code to a result dispatched to the activity, and it is the only listener callback with a body.
 */
package cn.velvinor.paymgr.core;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.json.JSONObject;

import cn.velvinor.paymgr.util.Logger;
import cn.velvinor.service.iydsys.InfoFacade;

class MmPurchaseController implements OnPurchaseListener {
	final IydpayActivity activity;

    MmPurchaseController(IydpayActivity activity) {
		this.activity = activity;
	}

    @Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		// Codes 102 and 104 count as success. A success with a null map dispatches nothing, and
		// every other code logs the SDK reason and dispatches -1.
		if(code == 102 || code == 104)
		{// 订购成功
			if (arg1 != null)		
			{
				activity.dispatchSmsResult(1);
				activity.log("订购结果：订购成功。" + arg1.toString());
			}
		}else {
			//其余为支付失败
			activity.log("订购结果：订购失败。" + "错误码：" + Purchase.getReason(code));
			activity.dispatchSmsResult(-1);
		}
	}
	
	@Override
	public void onInitFinish(int code) {
		
	}

	@Override
	public void onQueryFinish(int arg0, HashMap arg1) {
	}

	@Override
	public void onUnsubscribeFinish(int arg0) {
	}

	final void placeMmOrder(String rst) {
		String paycode = null;
		String exdata = null;
		try {
			// Receipt data, message and structure.code are read in that order with getString, so a
			// failure at any of them leaves paycode null, and the check below shows an error
			// instead of ordering.
			JSONObject paramObj = new JSONObject(rst);
			JSONObject jrd = new JSONObject();
			jrd.put("type", activity.paymentType);
			jrd.put("receipt_data", paramObj.getString("receipt_data"));
			activity.receiptData = jrd.toString();
			
			activity.message = paramObj.getString("message");
			activity.tip1 = paramObj.optString("tip1", null);
			activity.tip2 = paramObj.optString("tip2", null);

			JSONObject jso = paramObj.getJSONObject("structure");
			paycode = jso.getString("code");
			exdata = jso.getString("transaction_id");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (paycode == null || paycode.equals(""))
		{
			activity.showError("解析移动支付数据错误");
			return;
		}

		Purchase purchase = Purchase.getInstance();
	    try {
    		if (InfoFacade.getAppId(activity.getRootActivity()).equals("ifont"))
    		{
    			Logger.debug("ifont: mmkey---");
    			purchase.setAppInfo("MM_APP_ID_IFONT", "MM_APP_KEY_IFONT");
    		}else {
    			purchase.setAppInfo("MM_APP_ID", "MM_APP_KEY");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    try {
	    	activity.log("IAP EX(" + exdata.length() + "):" + exdata);
			purchase.order(activity.getRootActivity(), paycode, 1, exdata, false, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestOrder(String payParam) {
		activity.showLoading("获取订单中...");
		activity.startOrderThread(payParam, new MmOrderCallback(this));
	}
}
