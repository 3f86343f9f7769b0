/*
 * Keeps response data, with its etag, expiry and last-modified values, in a SQLite table through
 * PaymentDbHelper, keyed by a normalized form of the request string. Building the cache purges
 * rows older than the helper's age limit. get and put normalize the key the same way, so a lookup
 * finds what was stored for an equivalent request.
 */
package cn.velvinor.service.net;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class PaymentCache {
	Context context = null;
	PaymentDbHelper paymentDbHelper;

	public PaymentCache(Context context) {
		this.context = context;
		// Opens database file "iydnet" at schema version 1; changing that version makes
		// PaymentDbHelper drop and recreate the table.
		paymentDbHelper = new PaymentDbHelper(this, context, "iydnet", null,
				1);
		paymentDbHelper.deleteExpired();
	}

	/**
	 * Turns a JSON-object string into key=value pairs joined with '&' in sorted key order, so
	 * {"b":"2","a":"1"} becomes a=1&b=2 whatever the field order. Input that is null or does not
	 * parse as a JSON object is returned unchanged.
	 */
	private String queryForQueryBook(String query) {
		if (query != null) {
			try {
				JSONObject jo = new JSONObject(query);
				Iterator it = jo.keys();
				TreeMap map = new TreeMap();
				String keyStr;
				while (it.hasNext()) {
					keyStr = it.next().toString();
					map.put(keyStr, jo.getString(keyStr));
				}
				if (map != null) {
					Set treeMapSet = map.entrySet();
					Iterator iteratorTreeMap = treeMapSet.iterator();
					String paramStr = "";
					String key = "";
					String value = "";

					while (iteratorTreeMap.hasNext()) {
						Map.Entry entryTreeMap = (Map.Entry) iteratorTreeMap
								.next();
						key = (String) entryTreeMap.getKey();
						value = (String) entryTreeMap.getValue();
						paramStr = paramStr + key + "=";
						paramStr = paramStr + value + "&";
					}
					// An empty object leaves paramStr empty, so "{}" is returned as is; otherwise
					// the trailing '&' is cut off.
					if (!paramStr.equals("")) {
						query = paramStr.substring(0, paramStr.length() - 1);
					}
					return query;
				} else {
					return query;
				}
			} catch (Exception e) {
			}
		}
		return query;
	}

	public Map get(String url) {
		String query = queryForQueryBook(url);
		return paymentDbHelper.read(query);
	}

	public void put(String url, String content, String etag, String expires,
			String lastModified) {
		String query = queryForQueryBook(url);
		paymentDbHelper.write(query, content, etag, expires, lastModified);
	}
}
