/*
 * Loads the native ndktools library in the constructor and exposes its functions through public
 * wrappers. Each wrapper turns any Exception from the native call into an IllegalArgumentException
 * with a fixed message, while Errors pass through. Two wrappers, initSecurityUrl and
 * fetchAppcheckUrl, also write a verbose log line through DeviceUtils. The class also supplies a
 * fixed validation-code URL, the type code "3", a settable text value and a default value that is
 * always null.
 */
package com.bralenix.sms.tools;

public class NativeMethod {

	private static final String defaultValue = null; 
	private  String text = "";

	/**
	 * Both Exception and UnsatisfiedLinkError are caught, so a missing or unloadable library is
	 * reported as IllegalArgumentException and no instance exists whose native methods cannot run.
	 */
	public NativeMethod(){
		try {
			System.loadLibrary("ndktools");
		} catch (Exception | UnsatisfiedLinkError e) {
			throw new IllegalArgumentException("load ndktools.so error");
		}
	}
	/**
	 * The log line is written only after the native call succeeds.
	 */
	public String initSecurityUrl(){
		String SDKUrl;
		try {
			SDKUrl = getSecurityUrl();
		} catch (Exception e) {
			throw new IllegalArgumentException("native getSecuritySDKURL error");
		}
		DeviceUtils.logVerbose("GCSDK", "Security init");
		return SDKUrl;
	}

	public String desEncrypt(String bodyRequest){
		try {
			return getDesiEncrypt(bodyRequest);
		} catch (Exception e) {
			throw new IllegalArgumentException("native getDesiEncrypt error");
		}
	}

	/**
	 * Joins the three values with '+' and no escaping, so ("abc", "r1", 2) gives "abc+r1+2".
	 */
	public String joinParams(String mDeviceId,String requestId,int count){
		return mDeviceId + "+" +requestId +"+"+count;
	}

	/**
	 * Arguments are handed to the native side unchanged, in the same order.
	 */
	public String checkRequestEncrypt(String platformId,String consumerId,String mobilePhone,
			String mobileIMSI,String feeCode,String isClosePH,String consumerIMEI,
			String reqId,String consumerIMSI){
		try {
			return getCheckEncrypt(platformId, consumerId, mobilePhone, mobileIMSI, feeCode, isClosePH,
					consumerIMEI,reqId, consumerIMSI);
		} catch (Exception e) {
			throw new IllegalArgumentException("native getCheckRequestEncrypt error");
		}
	}

	/**
	 * Twelve values are forwarded unchanged and in order; the native result is returned as is.
	 */
	public String payRequestEncrypt(String platformId,String consumerId,String feecode,
			String appid,String mdeviceId,String mobilePhone,String phoneIMSI,String geIMEI,
			String isCloseHP,String reqId,String requestTime,String version){
		try {
			return getPayEnctypt(platformId, consumerId, feecode, appid, mdeviceId, mobilePhone, phoneIMSI, geIMEI, 
					isCloseHP, reqId, requestTime, version);
		} catch (Exception e) {
			throw new IllegalArgumentException("native getPayRequestEncrypt error");
		}
	}

	public String fetchAppcheckUrl(){
		String AppcheckUrl;
		try {
			AppcheckUrl = getPostUrl();
		} catch (Exception e) {
			throw new IllegalArgumentException("native getAppcheckUrl error");
		}
		DeviceUtils.logVerbose("GCSDK", "getAppcheckUrl");
		return AppcheckUrl;
	}

	public void setText(String text){
		this.text = text;
	}
	
	public String getValidCodeUrl(){
		return "http://pay.billing.example/Appstore/getValidCode";
	}
	public String getTypeCode(){
		return "3";
	}

	public String getText(){
		return this.text;
	}

	/**
	 * defaultValue is a constant null, so this always returns null.
	 */
	public String getDefaultValue(){
		return defaultValue;
	}

	// 以下方法由 ndktools 本地库实现
	private native String getSecurityUrl();

	private native String getDesiEncrypt(String bodyRequest);

	private native String getCheckEncrypt(String platformId,String consumerId,String mobilePhone,
			String mobileIMSI,String feeCode,String isClosePH,String consumerIMEI,
			String reqId,String consumerIMSI);

	private native String getPayEnctypt(String platformId,String consumerId,String feecode,
			String appid,String mdeviceId,String mobilePhone,String phoneIMSI,String geIMEI,
			String isCloseHP,String reqId,String requestTime,String version);

	private native String getPostUrl();
}
