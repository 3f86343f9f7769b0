/*
 * Shares a status, a link or a local photo to Renren, signing in first through a WebView OAuth 2
 * page when needed. onCreate reads the extras. If a token response is stored and this is not an
 * authorize-only run, it asks for a refresh; otherwise it opens the authorize page. Token requests
 * go through shareClient with tag 2 and link or status posts with tag 1, while local photos go
 * through TaskManager with an RRAuthCallback. onTokenResponse feeds publishShare, and
 * onShareResponse reports through RenrenShare.notifyResult and then finishes. The saved "token" is
 * the whole token-response JSON, kept in the preferences file "sharerr".
 */
package cn.velvinor.service.sharemgr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.net.BaseRequest;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareRRActivity extends Activity {
	/**
	 * Taken from the "authorize" extra; when true, a valid token is saved and reported without
	 * posting anything.
	 */
	private boolean authorizeOnly;
	BaseRequest shareClient;
	WebView webView;
	/**
	 * Holds the full JSON token response, not the bare token, so that saveToken stores it and
	 * refreshAccessToken can later read refresh_token from it.
	 */
	private String accessToken;
	private String appId;
	private String appSecret;
	private String shareContext; // 分享的内容
	private String imagePath; // 图片URL或本地路径
	
	/**
	 * The redirect URI here must match the one sent in requestAccessToken, because OAuth 2 rejects
	 * a code exchange whose redirect URI differs from the authorize request.
	 */
	private void loadAuthorizePage(){
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		String authUrl = "https://graph.renren.com/oauth/authorize?response_type=code&client_id=" + appId + 
				"&redirect_uri=http://graph.renren.com/oauth/login_success.html&display=touch&scope=status_update read_user_photo photo_upload";
		webView.setWebViewClient(new RRWebViewClient(this));
		webView.loadUrl(authUrl);
	}
	
	/**
	 * Exchanges an authorization code for a token using the app id and secret. It uses tag 2, the
	 * same tag refreshAccessToken uses.
	 */
	final void requestAccessToken(String rrCode){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("grant_type", "authorization_code"));
		params.add(new BasicNameValuePair("client_id", appId));
		params.add(new BasicNameValuePair("client_secret", appSecret));
		params.add(new BasicNameValuePair("redirect_uri", "http://graph.renren.com/oauth/login_success.html"));
		params.add(new BasicNameValuePair("code", rrCode));
		shareClient.postPage("https://graph.renren.com/oauth/token", params, 2);
	}
	
	/**
	 * Returns null when nothing was saved, which sends onCreate straight to the authorize page.
	 */
	private String getSavedToken() {
		SharedPreferences prefs = getSharedPreferences("sharerr", Context.MODE_PRIVATE);
		return prefs.getString("token", null);
	}
	
	/**
	 * Takes the text after the first "code=" up to the next "&" or the end, then URL-decodes it;
	 * for example "?code=ab%2Bc&x=1" gives "ab+c". Returns null when there is no "code=".
	 */
	final String parseCode(String params){
		if (params != null && params.indexOf("code=") > -1){
			String code = null;
			int begin = params.indexOf("code=");
			int end = params.indexOf("&", begin);
			// Adding 5 skips the five characters of "code=".
			if (end > -1) code = params.substring(begin + 5, end);
			else code = params.substring(begin + 5);
			try {
				code = URLDecoder.decode(code, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return code;
		}else return null;
	}
	
	/**
	 * Matches only the fragment form "#error="; for example "...#error=access_denied&x" gives
	 * "access_denied", and adding 7 skips "#error=".
	 */
	final String parseError(String params){
		if (params != null && params.indexOf("#error=") > -1){
			String errmsg = null;
			int begin = params.indexOf("#error=");
			int end = params.indexOf("&", begin);
			if (end > -1) errmsg = params.substring(begin + 7, end);
			else errmsg = params.substring(begin + 7);
			try {
				errmsg = URLDecoder.decode(errmsg, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return errmsg;
		}else return null;
	}
	
	/**
	 * Field initializers run before onCreate, so the handler already exists when onCreate passes
	 * it to BaseRequest.
	 */
	private Handler handler = new RRActivityHandler(this);
	
	/**
	 * Chooses among three routes by imagePath. When it is null, the text goes to status/put as
	 * "content". When it starts with "http", share/url/put gets it as "url" with the text as
	 * "comment". Anything else is treated as a local file and uploaded as multipart "file" through
	 * a TaskManager task with id 14.
	 */
	private void publishShare(String token){
		if (authorizeOnly) {
			// 只是授权
			if (token != null && !token.equals("")){
				// Saves accessToken, the full response, rather than the token argument, so a later
				// launch can refresh from it.
				saveToken(accessToken);
				RenrenShare.notifyResult(0, ShareTexts.getMessage(0));
			}else{
				RenrenShare.notifyResult(1, ShareTexts.getMessage(1));
			}
			finish();
		}else if (imagePath != null){
			// The "http" prefix test also matches "https" links.
			if (imagePath.startsWith("http")) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("access_token", token));
				params.add(new BasicNameValuePair("comment", shareContext));
				params.add(new BasicNameValuePair("url", imagePath));
				shareClient.postPage("https://api.renren.com/v2/share/url/put", params, 1);
			}else{
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("access_token", token);
				params.put("description", shareContext);
				HashMap<String, String> files = new HashMap<String, String>();
				files.put("file", imagePath);
				TaskManager.getInstance(this).addFileTask(14, files, "https://api.renren.com/v2/photo/upload", params, 
						new RRAuthCallback(this));
			}
		}else{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("access_token", token));
			params.add(new BasicNameValuePair("content", shareContext));
			shareClient.postPage("https://api.renren.com/v2/status/put", params, 1);
		}

	}
	
	/**
	 * The argument is the stored token-response JSON. A non-empty "error" field or unparsable text
	 * falls back to the authorize page; otherwise its refresh_token is exchanged with tag 2.
	 */
	private void refreshAccessToken(String err){
		// 先验证用户是否还在授权期内
		String refreshToken = null;
		try {
			JSONObject jsObj = new JSONObject(err);
			String errmsg = jsObj.optString("error");
			if (errmsg != null && !errmsg.equals("")) {
				loadAuthorizePage();
				return;
			}
			// Throws JSONException when refresh_token is absent, which leads to the authorize page
			// below.
			refreshToken = jsObj.getString("refresh_token");
		} catch (JSONException e) {
			e.printStackTrace();
			loadAuthorizePage();
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("grant_type", "refresh_token"));
		params.add(new BasicNameValuePair("client_id", appId));
		params.add(new BasicNameValuePair("client_secret", appSecret));
		params.add(new BasicNameValuePair("refresh_token", refreshToken));
		shareClient.postPage("https://graph.renren.com/oauth/token", params, 2);
	}
	
	final void onTokenResponse(String response){
		// A null response returns without notifying RenrenShare or finishing.
		if (response == null) return;
		// Stored before the error check so that every later saveToken writes this response.
		accessToken = response;
		try {
			JSONObject jsObj = new JSONObject(response);
			String errmsg = jsObj.optString("error");
			if (errmsg != null && !errmsg.equals("")) {
				// When error_code or error_description is missing, getInt or getString throws, and
				// the catch reports -1 instead.
				RenrenShare.notifyResult(jsObj.getInt("error_code"), 
						jsObj.getString("error_description"));
				finish();
				return;
			}
			publishShare(jsObj.getString("access_token"));
		} catch (JSONException e) {
			e.printStackTrace();
			RenrenShare.notifyResult(-1, 
					ShareTexts.getMessage(1));
			finish();
		}
	}
	
	private void saveToken(String token){
		if (token == null) return;
		SharedPreferences prefs = getSharedPreferences("sharerr", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("token", token);
		editor.commit();
	}
	
	/**
	 * optInt yields 0 and optString yields "" (never null) for missing keys, so success depends on
	 * error_code alone; for example both {} and {"error_code":0} count as success.
	 */
	final void onShareResponse(String response){
		if (response != null){
			try {
				JSONObject jsObj = new JSONObject(response);
				int errCode = jsObj.optInt("error_code");
				String errmsg = jsObj.optString("error_msg");
				if (errCode != 0 && errmsg != null) RenrenShare.notifyResult(errCode, errmsg);
				else {
					// The token is persisted only after a share succeeds, so a failed post leaves
					// the previous saved value in place.
					saveToken(accessToken);
					RenrenShare.notifyResult(0, 
							ShareTexts.getMessage(0));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				RenrenShare.notifyResult(-1, 
						ShareTexts.getMessage(1));
			}
		}else 
			RenrenShare.notifyResult(-1, 
					ShareTexts.getMessage(1));
		
		// Runs for every outcome, including a null or unparsable response.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 如果传进来只是做授权，就只做一次
		shareClient = new BaseRequest(this, handler);
		Bundle bd = getIntent().getExtras();
		authorizeOnly = bd.getBoolean("authorize", false);
		appId = bd.getString("id");
		appSecret = bd.getString("secret");
		shareContext = bd.getString("context");
		imagePath = bd.getString("image");
		webView = new WebView(this);
		accessToken = getSavedToken();
		// An authorize-only run always shows the sign-in page, even when a token is already saved.
		if (accessToken != null && !authorizeOnly) {
			refreshAccessToken(accessToken);
		}else loadAuthorizePage();
	}

}
