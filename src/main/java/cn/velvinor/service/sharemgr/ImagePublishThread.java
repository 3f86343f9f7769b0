package cn.velvinor.service.sharemgr;

import org.json.JSONObject;

/**
 * Like TextPublishThread but also passes imagePath. On any exception nothing is posted, so the
 * activity is not finished from here.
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
        	apiClient.a();
        } catch (Exception e) {
			e.printStackTrace();
		}
	}

}
