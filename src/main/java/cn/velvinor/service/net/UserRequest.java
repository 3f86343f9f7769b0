/*
 * Adds a user identifier to requests before they reach BaseRequest. When UserSettings has an empty
 * user key prefix, loadPage (except for code 5433) and postPage (except for code 5432) hand the
 * request to a UserVerifier with a retry callback. That callback either resends the request
 * through the Directly methods or posts a failure message. With a prefix present, the URL
 * placeholder or the user parameter is filled in and the request is sent at once.
 */
package cn.velvinor.service.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.velvinor.user.UserSettings;

public class UserRequest extends BaseRequest {

	private Context context2;
	private Handler handler2;
	
	public UserRequest(Context context, Handler handler) {
		super(context, handler);
		this.context2 = context;
		this.handler2 = handler;
	}

	/**
	 * Fills only the exact placeholder "&user=&": with prefix k9, a?x=1&user=&y=2 becomes
	 * a?x=1&user=k9&y=2, while a URL ending in &user= is left as is. Null or empty input yields an
	 * empty string.
	 */
	String appendUserId(String url) {
		if(null == url || "".equals(url)) {
			return "";
		}
		
		if(null == UserSettings.getUserKeyPrefix() || UserSettings.getUserKeyPrefix().equals("")) {
			return url;
		}
		
		return url.replaceAll("&user=&", "&user="+UserSettings.getUserKeyPrefix()+"&");
	}
	
	/**
	 * Replaces the first pair named user only when its value is empty, and puts the new pair at
	 * the same index so parameter order is kept; the loop stops at that first user pair either
	 * way.
	 */
	void fillUserParam(List params) {
		if(null == params) {
			return;
		}
		
		if(null == UserSettings.getUserKeyPrefix() || UserSettings.getUserKeyPrefix().equals("")) {
			return;
		}
		
		for(int i=0; i<params.size(); i++) {
			NameValuePair nameValue = (NameValuePair)params.get(i);
			
			if("user".equals(nameValue.getName())) {
				if("".equals(nameValue.getValue())) {
					NameValuePair newNameValue = new BasicNameValuePair("user",UserSettings.getUserKeyPrefix());
					
					params.remove(i);
					params.add(i, newNameValue);
				}
					
				break;
			}
		}
	}
	
	/**
	 * Reports a failed request to the caller's handler, with what set to the request code and arg1
	 * set to -1.
	 */
	final void postResult(int requestCode) {
		if(null != handler2) {
			Message msg = new Message();
			msg.what = requestCode;
			msg.arg1 = -1;
			handler2.sendMessage(msg);
		}
	}
	
	// Sends the request without the user check of this class
	void loadPageDirectly(String url, int requestCode) {
		super.loadPage(url, requestCode);
	}
	
	// Sends the request without the user check of this class
	void postPageDirectly(String url, List params, int requestCode) {
		super.postPage(url, params, requestCode);
	}
	
	@Override
	public void loadPage(final String url, final int requestCode) {
		// With an empty prefix, any code other than 5433 is sent only after verification, through
		// AuthRetryCallback; code 5433 is sent at once even without a prefix.
		if(UserSettings.getUserKeyPrefix().equals("") && requestCode!=5433) {
			// 验证失败自动重试
			ResultCallback callback = new AuthRetryCallback(this,url,requestCode);
			UserVerifier verifier = new UserVerifier(context2, callback);
			verifier.verify();
		} else {
			super.loadPage(appendUserId(url), requestCode);
		}
	}
	
	@Override
	public void postPage(String url, List params, int requestCode) {
		// Same rule as loadPage, with 5432 as the code that skips verification.
		if(UserSettings.getUserKeyPrefix().equals("") && requestCode!=5432) {
			// 验证失败自动重试
			ResultCallback callback = new AuthRetryListCallback(this,params,url,requestCode);
			UserVerifier verifier = new UserVerifier(context2, callback);
			verifier.verify();
		} else {
			fillUserParam(params);
			super.postPage(url, params, requestCode);
		}
	}
}
