/*
 * Activity for picking friends. It shows a BookfriendsFragment over the content area and reacts to
 * messages sent by its web page. When the page reports a friend selection, the result string goes
 * to the open RecommendWebView, and this screen then closes.
 */
package cn.velvinor.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.webkit.WebView;

import com.velvinor.webview.ClientToWeb1;

import org.json.JSONObject;

public class BookfriendsListWebview extends ClientToWeb1 {
	@Override
	public void onLoadStateChanged(boolean isStart) {
	}

	@Override
	public String getPageKey() {
		// The page key is the url extra passed in the launching intent.
		String url = this.getIntent().getExtras().getString("url");
		return url;
	}

	@Override
	public void initArguments(Bundle savedInstanceState) {
	}
	
	@Override
	public boolean shouldOverrideUrl(WebView view, String appfun) {
		String action = null;
		try {
			// Expected form: apiName "native_call" with params holding appFunc and a data object
			// with a result string. Bad JSON or a missing key lands in the catch and is only
			// printed.
			JSONObject jsonObj = new JSONObject(appfun);
			action = jsonObj.getString("apiName");
			JSONObject params = jsonObj.optJSONObject("params");
			if (action.contentEquals("native_call") && params != null) {
				String func = params.getString("appFunc");
				JSONObject data = params.optJSONObject("data");
				if (func.contentEquals("get_friends_sel_result")) {
					String userNames = data.getString("result");
					// The selection is dropped if no RecommendWebView instance exists, but the
					// screen still closes.
					if (cn.velvinor.ui.RecommendWebView.instance != null){
						cn.velvinor.ui.RecommendWebView.instance.initUser(userNames);
					}
					this.finish();
				} 
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns false for every message, handled or not.
		return false;
	}

	public void initThemeViews() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Replaces the whole content view with the friends fragment under the tag FriendsMenu.
		transaction.replace(android.R.id.content, new BookfriendsFragment(this),
				"FriendsMenu");
		transaction.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initThemeViews();
	}
}
