package cn.velvinor.paymgr.core;

import android.content.Context;

import java.util.Map;

/**
 * Cache of payment-method replies, keyed by the normalised request. Each record keeps the data
 * with its ETag, Expires and Last-Modified headers; records older than one day are dropped when a
 * cache is opened.
 */
class PayApi {
	private final PaymentDbHelper db;

	PayApi(Context context) {
		this.db = new PaymentDbHelper(this, context, "iydpay.db", null, 1);
		try {
			this.db.deleteExpired();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns data, expires, etag and lastmodified of the record, or null when there is none.
	 */
	Map query(String key) {
		return db.getRecord(key);
	}

	void saveRecordDetailed(String key, String data, String etag, String expires,
			String lastModified) {
		db.saveWithHeaders(key, data, etag, expires, lastModified);
	}

	/**
	 * Keeps the data and only renews the expiry, as after a 304 reply.
	 */
	void saveRecord(String key, String expires) {
		db.updateExpires(key, expires);
	}

	void updateRecord(String key, String data) {
		db.saveData(key, data);
	}
}
