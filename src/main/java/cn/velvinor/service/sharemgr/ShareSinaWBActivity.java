/*
 * Shares text and/or an image to Sina Weibo through the SDK, or runs SSO authorization when both
 * extras are null. onCreate reads the extras and builds weiboApi and authInfo. It then picks
 * authorization, the multi-message request or the single-message request, based on weiboApi.c().
 * Replies to a share arrive through onNewIntent, which passes the intent and this activity to
 * weiboApi.a. SSO results arrive through onActivityResult and are forwarded to ssoHandler.
 */
package cn.velvinor.service.sharemgr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;

public class ShareSinaWBActivity extends Activity implements com.sina.weibo.sdk.api.a.h {
	com.sina.weibo.sdk.a.b_2 authInfo;
	private com.sina.weibo.sdk.a.a.a_2 ssoHandler;
	com.sina.weibo.sdk.api.a.i weiboApi;
	private String appKey;
	private String scope;
	private String redirectUrl;
	private String text; // 文本
	private String imagePath; // 图片URL或本地路径
	/**
	 * ssoHandler is kept in a field so that onActivityResult can forward the SSO result to it; it
	 * stays null unless this method ran.
	 */
	private void startSsoAuthorize(){
		System.out.println("ssoAuthorize");
		ssoHandler = new com.sina.weibo.sdk.a.a.a_2(this, authInfo);
		SinaWebAuthListener listener = new SinaWebAuthListener(this);
		ssoHandler.a(listener);
	}
	/**
	 * When both text and image are given, the image object replaces the text object in
	 * weiboMessage.a, and the text travels only as the image's field e. The request id is the
	 * current time in milliseconds.
	 */
	private void sendMultiMessage(String txt, String ipath) {
		com.sina.weibo.sdk.api.h weiboMessage = new com.sina.weibo.sdk.api.h();
		if (txt != null && !txt.equals("")) {
			TextObject textObject = new TextObject();
			textObject.g = txt;
			weiboMessage.a = textObject;
		}
		if (ipath != null && !ipath.equals("")) {
			ImageObject imageObject = new ImageObject();
			imageObject.h = ipath;
			imageObject.e = txt;
			weiboMessage.a = imageObject;
		}
		
		com.sina.weibo.sdk.api.a.j request = new com.sina.weibo.sdk.api.a.j();
		request.a = String.valueOf(System.currentTimeMillis());
		request.b = weiboMessage;
		weiboApi.a(request);
	}
	/**
	 * Follows the same steps with the single-message types, which also have one field a, so only
	 * the last object assigned is kept.
	 */
	private void sendSingleMessage(String txt, String ipath) {
		com.sina.weibo.sdk.api.i weiboMessage = new com.sina.weibo.sdk.api.i();
		if (txt != null && !txt.equals("")) {
			TextObject textObject = new TextObject();
			textObject.g = txt;
			weiboMessage.a = textObject;
		}
		if (ipath != null && !ipath.equals("")) {
			ImageObject imageObject = new ImageObject();
			imageObject.h = ipath;
			imageObject.e = txt;
			weiboMessage.a = imageObject;
		}
		com.sina.weibo.sdk.api.a.l request = new com.sina.weibo.sdk.api.a.l();
		request.a = String.valueOf(System.currentTimeMillis());
		request.b = weiboMessage;
		weiboApi.a(request);
	}
	@Override
	public void a(com.sina.weibo.sdk.api.a.e response) {
		switch (response.b) {
		case 0:
			System.out.println("ERR_OK");
			break;
		case 1:
			System.out.println("ERR_CANCEL");
			break;
		case 2:
			System.out.println("ERR_FAIL");
			break;
		}
		System.out.println(response.c);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult");
	    // SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
	    if(ssoHandler!=null){
	        ssoHandler.a(requestCode, resultCode, data);
	    }
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bd = getIntent().getExtras();
		appKey = bd.getString("appkey");
		redirectUrl = bd.getString("redirectUrl");
		scope = bd.getString("scope");
		text = bd.getString("text");
		imagePath = bd.getString("image");
		weiboApi = com.sina.weibo.sdk.api.a.r.a(this, appKey);
		authInfo = new com.sina.weibo.sdk.a.b_2(this, appKey, redirectUrl, scope);
		// 没有分享内容时只做授权
		if (text == null && imagePath == null) startSsoAuthorize();
		else if (weiboApi.c() >= 10351){
			sendMultiMessage(text, imagePath);
		}else sendSingleMessage(text, imagePath);
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// The boolean result is only logged.
		boolean ret = weiboApi.a(intent, this);
		System.out.println("onNewIntent:" + ret);
	}

}
