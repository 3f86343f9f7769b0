package com.velvinor.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.IydBaseActivity;

import com.miverel.sunshinereader.logo.BookApiParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A web page with a title bar, inside a CustomClientToWeb screen. The "jsonInfo" argument gives
 * "title", "url" and optionally "leftButton" / "rightButton", each shaped like an entry of a
 * screen's "buttons": type "button" calls its "jsFunc" in the page, type "menu" opens a popup of
 * its "submenu" entries (name, jsFunc) below the button.
 */
public class WebFragment extends BaseFragment {

	/** The views the title bar menus work with. */
	static class WebLayout {
		IydWebView webView;
		View leftAnchor;
		View rightAnchor;
	}

	WebLayout layout;
	/** The screen that takes pictures for the page (camera or gallery), when it can. */
	CustomClientToWeb imagePicker;
	private JSONObject config;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		try {
			config = new JSONObject(getArguments().getString("jsonInfo"));
		} catch (Exception e) {
			config = new JSONObject();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		if (activity instanceof CustomClientToWeb) {
			imagePicker = (CustomClientToWeb) activity;
		}
		LinearLayout root = (LinearLayout) inflater.inflate(R.layout.custom_client_webview, container, false);
		layout = new WebLayout();
		layout.leftAnchor = root.findViewById(R.id.leftButton);
		layout.rightAnchor = root.findViewById(R.id.rightButton);
		((TextView) root.findViewById(R.id.middleTextView)).setText(config.optString("title"));
		layout.webView = new IydWebView(activity);
		root.addView(layout.webView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		bindButton(layout.leftAnchor, config.optJSONObject("leftButton"), true);
		bindButton(layout.rightAnchor, config.optJSONObject("rightButton"), false);

		String url = getPageUrl();
		if (url != null && url.length() > 0) {
			String params = BookApiParams.buildQueryString(activity, "");
			layout.webView.getSettings().setJavaScriptEnabled(true);
			layout.webView.loadUrl(BookApiParams.passThrough(url + (url.contains("?") ? "&" : "?") + params));
		}
		return root;
	}

	private void bindButton(View button, JSONObject item, boolean left) {
		if (button == null) {
			return;
		}
		if (item == null) {
			button.setVisibility(View.GONE);
			return;
		}
		if (button instanceof TextView) {
			((TextView) button).setText(item.optString("name"));
		}
		String type = item.optString("type");
		if ("button".equals(type)) {
			button.setOnClickListener(new JsCallClickListener(this, item.optString("jsFunc")));
		} else if ("menu".equals(type)) {
			ArrayList names = new ArrayList();
			ArrayList funcs = new ArrayList();
			JSONArray subMenu = item.optJSONArray("submenu");
			for (int i = 0; subMenu != null && i < subMenu.length(); i++) {
				JSONObject subItem = subMenu.optJSONObject(i);
				names.add(subItem.optString("name"));
				funcs.add(subItem.optString("jsFunc"));
			}
			if (left) {
				button.setOnClickListener(new LeftMenuClickListener(this, names, funcs));
			} else {
				button.setOnClickListener(new RightMenuClickListener(this, names, funcs));
			}
		}
	}

	/** Url of the page, from the "url" of the description. */
	public String getPageUrl() {
		return config.optString("url");
	}

	/**
	 * Opens an upload screen. The upload urls come from the description
	 * ("uploadBookcityBookUrl", "uploadLocalBookUrl"); reloadUrl is the page to reload when an
	 * upload has succeeded. A fragment class is shown in the hosting screen, an activity class is
	 * started.
	 */
	void startUploadActivity(Class target, JSONObject description, String reloadUrl) {
		Bundle args = new Bundle();
		args.putString("uploadBookcityBookUrl", description.optString("uploadBookcityBookUrl"));
		args.putString("uploadLocalBookUrl", description.optString("uploadLocalBookUrl"));
		args.putString("reload_url", reloadUrl);
		if (Fragment.class.isAssignableFrom(target)) {
			activity.removeAndAdd(target, target.getName(), true, args);
		} else {
			Intent intent = new Intent(activity, target);
			intent.putExtras(args);
			startActivity(intent);
		}
	}
}
