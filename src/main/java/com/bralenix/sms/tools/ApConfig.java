package com.bralenix.sms.tools;

import java.util.HashMap;

/**
 * The payment application's settings read from assets/ctestore/ctestore_apconfig.xml by
 * StringXmlReader: each &lt;string name="KEY"&gt; element gives one value. A key missing from the file
 * reads as null.
 */
public class ApConfig {
	private final HashMap values = new HashMap();

	public void put(String key, String value) {
		values.put(key, value);
	}

	private String get(String key) {
		return (String) values.get(key);
	}

	public String getAppName() {
		return get("APPNAME");
	}

	public String getApSecret() {
		return get("APSECRET");
	}

	public String getAppId() {
		return get("APPID");
	}

	public String getTestFlag() {
		return get("TESTFLAG");
	}
}
