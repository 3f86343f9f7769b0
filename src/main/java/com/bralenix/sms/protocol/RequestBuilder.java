package com.bralenix.sms.protocol;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RequestBuilder {
	public static String buildChargeRequest(String pseudoIMSI, int payMode,
			String requestId, String iMEI, String appID, String appChargeID,
			int testAppFlag,
			String prepareID, String IntFVer, String channelId, String notifyUrl, String reservedInfo,
			String aes)
			throws IllegalArgumentException {
		try {
			String postBody = "pseudoIMSI="
					+ pseudoIMSI
					+ "&"
					+ "payMode="
					+ payMode
					+ "&"
					+ "requestId="
					+ requestId
					+ "&"
					+ "IMEI="
					+ iMEI
					+ "&"
					+ "AppID="
					+ appID
					+ "&"
					+ "AppChargeID="
					+ appChargeID
					+ "&"
					+ "testAppFlag="+ testAppFlag
					+ "&";


			if (null != prepareID) {
				postBody += "prepareID=" + prepareID + "&";
			}
			if (null != IntFVer) {
				postBody += "IntFVer=" + IntFVer + "&";
			}
			if (null != channelId) {
				postBody += "channelId=" + channelId + "&";
			}
			if (null != notifyUrl) {
				postBody += "notifyUrl=" + notifyUrl + "&";
			}
			if (null != reservedInfo) {
				postBody += "reservedInfo=" + reservedInfo + "&";
			}
			postBody += "Aes=" + aes;
			return postBody;
		} catch (Exception e) {
			throw new IllegalArgumentException("analysisRequest error");
		}
	}
	public static String buildPayRequest(String apSecret,
			String pseudoIMSI, String iMEI,
			String appID, String packageName,
			String appChargeID, String transactionID,
			String validCode,
			String payPass, String IntFVer, String channelId, String requestId,
			String aes)
			throws IllegalArgumentException {
		try {
			String postBody = "apSecret=" + apSecret + "&" + "pseudoIMSI="
					+ pseudoIMSI + "&" + "IMEI=" + iMEI + "&" + "appID="
					+ appID + "&" + "packageName=" + packageName + "&"
					+ "appChargeID=" + appChargeID + "&" + "transactionID="
					+ transactionID + "&" + "validCode=" + validCode + "&";


			if (null != payPass) {
				postBody += "validpayPass=" + payPass + "&";
			}
			if (null != IntFVer) {
				postBody += "IntFVer=" + IntFVer + "&";
			}
			if (null != channelId) {
				postBody += "channelId=" + channelId + "&";
			}
			if (null != requestId) {
				postBody += "requestId=" + requestId + "&";
			}
			postBody += "Aes=" + aes;
			return postBody;
		} catch (Exception e) {
			throw new IllegalArgumentException("analysispayRequest error");
		}
	}
	
	public static List buildApiParams(String api) {
		try {
			List params = new ArrayList();
			params.add(new BasicNameValuePair("api", api)); //$NON-NLS-1$
			return params;
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}
	
	public static String buildSendMobileRequest(String sendMobile,String transactionID,int clientType, String sig)
			throws IllegalArgumentException {
		try {
			String postBody = "sendMobile=" +sendMobile+  "&" + "transactionID="+transactionID + "&"+ "clientType="
					+clientType + "&" + "sig=" + sig;
			return postBody;
		} catch (Exception e) {
			throw new IllegalArgumentException("analysisRequest error");
		}
	}

	public static List buildApiParamList(String api) {
		try {
			List params = new ArrayList();
			params.add(new BasicNameValuePair("api", api)); //$NON-NLS-1$
			return params;
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}
}
