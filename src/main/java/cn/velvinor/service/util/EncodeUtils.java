/*
 * URL and Base64 conversions that CommonUtils calls. urlEncode and base64Decode catch every
 * exception and return their input unchanged. base64Encode takes the string's bytes in the
 * platform default charset, while base64Decode decodes as UTF-8.
 */
package cn.velvinor.service.util;

import android.util.Base64;

import java.net.URLEncoder;

public class EncodeUtils {
	protected static String urlEncode(String target) {
		try {
			target = URLEncoder.encode(target, "utf-8");
		} catch (Exception e) {
		}
		return target;
	}
	
	protected static String base64Encode(String target, int flags) {
		return Base64.encodeToString(target.getBytes(), flags);
	}
	
	protected static String base64EncodeBytes(byte[] source, int flags) {
		return Base64.encodeToString(source, flags);
	}

	protected static String base64Decode(String target, int flags) {
		String retval = target;
		try {
			retval = new String(Base64.decode(target.getBytes("utf-8"), flags), "utf-8");
		} catch (Exception e) {
		}
		return retval;
	}
	
}
