package com.bralenix.sms.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingInfo {
	// 应用信息
	public String chargeName = null; // 计费名称
	public String chargePrice = null;
	public String chargeDesc = null;
	public String chargeType = null;
	public String appName = null;
	public String chargeUrlPrefix = null;
	public String transactionId = null;
	public String extra = null;
	// SMS信息
	public String chargeMobile = null; // 计费方手机号码
	public String apName = null;
	public String accessNo = null; // 行业网关接入号
	public String smsContent = null; // SMS 内容
	public String smsFee = null; // SMS 计费参数
	public String orderSn = null; // 短信订单号

	// 状态码
	public int result = 0;
	public String resultDesc = null;

	public BillingInfo(String response) {
		parseResponse(response);
	}

	private int parseResponse(String result) {
		int iRet = -1;

		if (result == null) {
			return iRet;
		}
		try {
			JSONObject jo = new JSONObject(result);

			if (null != jo) {
				// 应用信息
				chargeName = jo.getString("chargeName");
				chargePrice = jo.getString("chargePrice");
				chargeDesc = jo.getString("chargeDesc");
				chargeType = jo.getString("chargeType");
				appName = jo.getString("appName");
				chargeUrlPrefix = jo.getString("chargeUrlPrefix");
				transactionId = jo.getString("transactionID");
				// SMS信息
				chargeMobile = jo.getString("chargeMobile");
				apName = jo.getString("apName");
				accessNo = jo.getString("accessNo");
				smsContent = jo.getString("smsContent");
				smsFee = jo.getString("smsFee");
				orderSn = jo.getString("orderSn");

				this.result = 0;

			}
		} catch (JSONException eError) {
			try {
				JSONObject jo = new JSONObject(result);

				if (null != jo) {
					String ret = jo.getString("result");

					this.result = Integer.parseInt(ret);
					resultDesc = jo.getString("resultDesc");
					return iRet;
				}
			} catch (JSONException e) {
				this.result = 999;
				resultDesc = new String("billingEnquireAnalysis  error");
			}

		}
		iRet = 0;
		return iRet;
	}
}
