package cn.velvinor.service.sharemgr;

import org.json.JSONObject;

/**
 * Runs the token request off the UI thread. errcode 0 reports the "data" object as text; other
 * codes report "msg". Any exception, including a missing field, reports code 1 ("share failed").
 */
class TokenRequestThread extends Thread {
	final TencentShare owner;
	private final com.tencent.weibo.a.d apiClient;
	TokenRequestThread(TencentShare owner, com.tencent.weibo.a.d apiClient){
		this.owner = owner;
		this.apiClient = apiClient;
	}
	@Override
	public void run() { 
        try { 
			String response = apiClient.a(owner.oauthToken, "json");
			System.out.println("response:" + response);
        	JSONObject jsonData = new JSONObject(response);
        	int retCode = jsonData.getInt("errcode");
        	if (retCode == 0) TencentShare.notifyResult(retCode, jsonData.getJSONObject("data").toString());
        	else TencentShare.notifyResult(retCode, jsonData.getString("msg"));
        } catch (Exception e) {
			e.printStackTrace();
			TencentShare.notifyResult(1, ShareTexts.getMessage(1));
		} finally {
			apiClient.a();
		}
	}

}
