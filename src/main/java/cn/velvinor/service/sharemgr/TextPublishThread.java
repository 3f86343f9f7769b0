package cn.velvinor.service.sharemgr;

import org.json.JSONObject;

/**
 * Posts the activity's text with the local IP off the UI thread. The result goes through
 * postResult; any exception posts code 1 ("share failed").
 */
class TextPublishThread extends Thread {
	final ShareTXWBActivity activity;
	private final com.tencent.weibo.a.c apiClient;
	TextPublishThread(ShareTXWBActivity activity, com.tencent.weibo.a.c apiClient){
		this.activity = activity;
		this.apiClient = apiClient;
	}
	@Override
	public void run() { 
        try { 
        	String locIp = activity.getLocalIp();
			String response = apiClient.a(activity.oAuth, "json", activity.context, locIp);
			System.out.println("response:" + response);
        	JSONObject jsonData = new JSONObject(response);
        	int retCode = jsonData.getInt("errcode");
        	String msg = jsonData.getString("msg");
        	activity.postResult(retCode, msg);
        } catch (Exception e) {
			e.printStackTrace();
			activity.postResult(1, ShareTexts.getMessage(1));
		} finally {
			apiClient.a();
		}
	}

}
