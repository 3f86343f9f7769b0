/*
 * Runs one apiClient call off the UI thread, passing the activity's oAuth, "json", its text, the
 * local IP and imagePath. It then reads errcode and msg from the JSON reply and hands them to
 * activity.postResult, which posts them to the activity's handler for processing.
 */
package cn.velvinor.service.sharemgr;

import org.json.JSONObject;

/**
 * Like TextPublishThread but also passes imagePath. Any exception posts code 1 ("share failed").
 */
class ImagePublishThread extends Thread {
	final ShareTXWBActivity activity;
	private final com.tencent.weibo.a.c apiClient;
	ImagePublishThread(ShareTXWBActivity activity, com.tencent.weibo.a.c apiClient){
		this.activity = activity;
		this.apiClient = apiClient;
	}
	@Override
	public void run() { 
        try { 
        	String clientIp = activity.getLocalIp();
			String response = apiClient.a(activity.oAuth, "json", activity.context, clientIp, activity.imagePath);
			System.out.println("response:" + response);
        	JSONObject jsonData = new JSONObject(response);
        	int retCode = jsonData.getInt("errcode");
        	String msg = jsonData.getString("msg");
        	activity.postResult(retCode, msg);
        } catch (Exception e) {
			e.printStackTrace();
			activity.postResult(1, ShareTexts.getMessage(1));
		} finally {
			// Runs whether or not the call or the parsing threw, after the result has already been
			// posted.
			apiClient.a();
		}
	}

}
