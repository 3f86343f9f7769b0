package cn.velvinor.service.sharemgr;

import org.json.JSONObject;

/**
 * Posts content with the local IP off the UI thread and reports errcode and msg. Any exception
 * reports code 1 ("share failed") through TencentShare.notifyResult.
 */
class SingleParamRequestThread extends Thread {
	final TencentShare owner;
	private final com.tencent.weibo.a.c apiClient;
	private final String content;
	SingleParamRequestThread(TencentShare owner, com.tencent.weibo.a.c apiClient, String content){
		this.owner = owner;
		this.apiClient = apiClient;
		this.content = content;
	}
	@Override
	public void run() { 
        try { 
        	String locIp = owner.localIpAddress();
			String response = apiClient.a(owner.oauthToken, "json", content, locIp);
			System.out.println("response:" + response);
        	JSONObject jsonData = new JSONObject(response);
        	TencentShare.notifyResult(jsonData.getInt("errcode"), jsonData.getString("msg"));
        } catch (Exception e) {
			e.printStackTrace();
			TencentShare.notifyResult(1, ShareTexts.getMessage(1));
		} finally {
			apiClient.a();
		}
	}

}
