/*
 * Base for a bottom popup that shows a web page. createPopup builds a PopupWebHelper screen, loads
 * the URL from getUrl and wraps the screen's root view in a focusable ContentPopupWindow.
 * Subclasses supply the URL, the query suffix and the lifecycle callbacks. Script calls from the
 * popup page go through handleNativeCall, which can close the popup or notify Observers with a
 * refresh map. createPopup must run before showPopup or dismissPopup, since both use popupWindow.
 */
package com.velvinor.webview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.ui.ToastHelper;

import com.velvinor.tabview.util.ShareBridge;
import com.velvinor.user.UserSettings;

import org.json.JSONObject;

public abstract class PopupController extends Observable {
	/**
	 * Null until createPopup runs.
	 */
	public PopupWindow popupWindow;
	public WebView webView;
	public Activity activity;

	public PopupController(Activity activity) {
		this.activity = activity;
	}

	public abstract void resumeParent();


	public abstract String getUrl();

	public abstract void onPopupReady();

	public abstract void onDismissed();

	/**
	 * 给webView拼一个参数尾缀提供给URL.
	 *
	 * @return 不为空时必须带前置&
	 */
	public abstract String getExtraParams();

	/**
	 * 页面加载出错的时候.
	 */
	public abstract void onErrorChanged(boolean isError);

	public void showPopup(View parent, int y) {
		// The popup is anchored to the bottom of the parent's window, and y is the offset up from
		// that edge.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, y);
	}

	/**
	 * @return true if the call was handled as a native call
	 */
	public boolean handleNativeCall(WebView webview, String callString) {
		// Only native_call with one of four appFunc values is claimed. Any other call, parse error
		// or missing key returns false.
		try {
			JSONObject jsonObject = new JSONObject(callString);
			String apiName = jsonObject.getString("apiName");
			JSONObject jsonParams = jsonObject.optJSONObject("params");
			if (apiName.contentEquals("native_call") && jsonParams != null) {
				String appFunc = jsonParams.getString("appFunc");
				JSONObject jsonData = jsonParams.optJSONObject("data");
				if (appFunc.contentEquals("show_Tips")) {// app定制
					String msg = jsonData.getString("msg");
					ToastHelper.makeText(activity, msg,
							Toast.LENGTH_SHORT).show();
					return true;
				} else if (appFunc.contentEquals("close_popup_window_webview")) {
					// Dismissing triggers onDismissed through the dismiss listener, and then the
					// subclass resumes its parent.
					dismissPopup();
					resumeParent();
					return true;
				} else if (appFunc.contentEquals("refresh_webview")) {
					String msg = jsonData.getString("msg");
					String jsonFunc = jsonData.getString("jsonFunc");
					Map map = new HashMap();
					map.put("appFunc", "refresh_webview");
					map.put("msg", msg);
					map.put("jsonFunc", jsonFunc);

					// setChanged must come before notifyObservers, otherwise Observable skips the
					// notification.
					setChanged();
					notifyObservers(map);
					return true;
				} else if (appFunc.contentEquals("binding_sina")) {
					ShareBridge
							.logoutWithBinding(activity, 1, webView, "bindSina");
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void createPopup() {
		WebViewScreen screen = new PopupWebHelper(this, activity, null);
		screen.initViews();
		screen.loadUrl();
		screen.setScreenColor(ThemeManager.readThemeValue("theme_bg_pop"));
		// The web view is kept so binding_sina can pass it to ShareBridge. The window below fills
		// the width, and its height uses integer math, for example 1920 * 2 / 5 = 768.
		webView = screen.webView;
		// full width, two fifths of the screen height
		popupWindow = new ContentPopupWindow(this, screen.getRootView(), -1,
				UserSettings.getDisplayHeight() * 2 / 5, true);
		popupWindow.setAnimationStyle(R.style.AnimationCustomMenuAnim);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(ThemeManager.readThemeValue("theme_bg_pop")));
		// Every dismissal, including an outside touch, reaches onDismissed through this listener.
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
	}

	public void dismissPopup() {
		popupWindow.dismiss();
	}
}
