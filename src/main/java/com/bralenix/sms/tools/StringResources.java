/*
 * Holds the payment texts as key-value pairs. put fills the table and each getter looks up one
 * fixed key, so that key must match the name attribute in the XML exactly, case included.
 */
package com.bralenix.sms.tools;

import java.util.HashMap;

/**
 * The payment screens' texts read from assets/ctestore/ctestore_strings.xml by StringXmlReader:
 * each &lt;string name="key"&gt; element gives one text, looked up by the getter of that name. A key
 * missing from the file reads as null.
 */
public class StringResources {
	/**
	 * A raw map that only put adds to, and put takes Strings only, so every value is a String and
	 * the cast in get holds.
	 */
	private final HashMap values = new HashMap();

	/**
	 * A repeated key replaces the earlier value; the last put wins.
	 */
	public void put(String key, String value) {
		values.put(key, value);
	}

	/**
	 * Returns null both for a key never put and for a key put with a null value.
	 */
	private String get(String key) {
		return (String) values.get(key);
	}

	/**
	 * ap_name_label and app_name_label are two distinct keys, as are unit_suffix and
	 * unit_suffix_alt; each getter reads only its own.
	 */
	public String getApNameLabel() {
		return get("ap_name_label");
	}

	public String getAppNameLabel() {
		return get("app_name_label");
	}

	public String getCheckingText() {
		return get("checking_text");
	}

	public String getDeniedText() {
		return get("denied_text");
	}

	public String getFailText() {
		return get("fail_text");
	}

	public String getFeeDefault() {
		return get("fee_default");
	}

	public String getFeePrefix() {
		return get("fee_prefix");
	}

	public String getFeeSuffix() {
		return get("fee_suffix");
	}

	public String getForbiddenText() {
		return get("forbidden_text");
	}

	public String getGenericError() {
		return get("generic_error");
	}

	public String getMobileLabel() {
		return get("mobile_label");
	}

	public String getNetworkError() {
		return get("network_error");
	}

	public String getNetworkErrorText() {
		return get("network_error_text");
	}

	public String getOperatorError() {
		return get("operator_error");
	}

	public String getOrderPrefix() {
		return get("order_prefix");
	}

	public String getPayFailedText() {
		return get("pay_failed_text");
	}

	public String getPriceLabel() {
		return get("price_label");
	}

	public String getSendError() {
		return get("send_error");
	}

	public String getSendingSmsText() {
		return get("sending_sms_text");
	}

	public String getServerErrorText() {
		return get("server_error_text");
	}

	public String getSmsInfoErrorText() {
		return get("sms_info_error_text");
	}

	public String getSmsTimeoutText() {
		return get("sms_timeout_text");
	}

	public String getSubmittingCodeText() {
		return get("submitting_code_text");
	}

	public String getSuccessText() {
		return get("success_text");
	}

	public String getTimeoutText() {
		return get("timeout_text");
	}

	public String getTipText() {
		return get("tip_text");
	}

	public String getUnitSuffix() {
		return get("unit_suffix");
	}

	public String getUnitSuffixAlt() {
		return get("unit_suffix_alt");
	}

	public String getVerifyFailedText() {
		return get("verify_failed_text");
	}

	public String getWaitText() {
		return get("wait_text");
	}
}
