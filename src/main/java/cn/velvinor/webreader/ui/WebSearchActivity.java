/*
 * Web activity that opens a mobile Baidu search for the "keywords" extra, or the Baidu home page
 * when none is given, with Back walking the page history before closing.
 */
package cn.velvinor.webreader.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

import com.velvinor.webview.ClientToWeb1;

public class WebSearchActivity extends ClientToWeb1 {
	private String keywords = "";

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		bottomButtonBar.setVisibility(View.VISIBLE);
		// keywords is only set by getPageKey, so this check sees the extra only after getPageKey
		// has run; an empty search just shows a toast.
		if(keywords == null || keywords.equals("")) {
			ToastHelper.makeText(this, "搜索内容为空", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public String getPageKey() {
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null) {
			keywords = bundle.getString("keywords");
		}
		// Uri.encode percent-escapes the query, e.g. "a b" becomes "a%20b"; a null or empty
		// keyword falls back to the home page.
		return (keywords != null && !keywords.equals("")) ? "http://m.baidu.com/s?word="+Uri.encode(keywords) : "http://www.baidu.com/";
	}

	@Override
	public void initArguments(Bundle bundle) {

	}

	@Override
	public void onLoadStateChanged(boolean loaded) {

	}

	@Override
	public boolean shouldOverrideUrl(WebView view, String url) {
		// Never intercepts a URL, leaving every link to the WebView.
		return false;
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the slide pair opposite to the one used when onCreate opened the screen.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
