/*
 * Runs one apiClient call off the calling thread with the owner's oauthToken, "json", the text,
 * the local IP and extra. It reads errcode and msg from the JSON reply and passes them to
 * TencentShare.notifyResult.
 */
package cn.velvinor.service.sharemgr;

import org.json.JSONObject;

/**
 * Same as SingleParamRequestThread but passes extra as the final argument. Any exception reports
 * code 1 ("share failed") through TencentShare.notifyResult.
 */
class TwoParamRequestThread extends Thread {
	final TencentShare owner;
	private final com.tencent.weibo.a.c apiClient;
	private final String text;
	private final String extra;
	TwoParamRequestThread(TencentShare owner, com.tencent.weibo.a.c apiClient, String text, String extra){
		this.owner = owner;
		this.apiClient = apiClient;
		this.text = text;
		this.extra = extra;
	}
	@Override
	public void run() { 
        try { 
        	String locIp = owner.localIpAddress();
			String response = apiClient.a(owner.oauthToken, "json", text, locIp, extra);
			System.out.println("response:" + response);
        	JSONObject jsonData = new JSONObject(response);
        	// A reply missing errcode or msg makes getInt or getString throw, which lands in the
        	// catch below.
        	TencentShare.notifyResult(jsonData.getInt("errcode"), jsonData.getString("msg"));
        } catch (Exception e) {
			e.printStackTrace();
			TencentShare.notifyResult(1, ShareTexts.getMessage(1));
		} finally {
			// Runs after both success and failure, once the result has already been reported.
			apiClient.a();
		}
	}

}
