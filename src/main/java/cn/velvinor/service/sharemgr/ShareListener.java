package cn.velvinor.service.sharemgr;

/**
 * Told the outcome of a share, sign-in or profile request: code 0 is success, any other code a
 * failure; data is a message or, for a profile, its JSON.
 */
public interface ShareListener {

	void onResult(int code, String data);
}
