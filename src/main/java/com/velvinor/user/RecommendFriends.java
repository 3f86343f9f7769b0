/*
 * Screen that invites friends to the app. onCreate styles the title, close button, bottom bar and
 * share button with drawables from the theme manager, and builds the share text from the user's
 * nickname. Tapping share opens an in-app web page, which is configured by a JSON description
 * holding one send button. Tapping the bottom bar closes the screen.
 */
package com.velvinor.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.ui.ScrollTextView;

import com.velvinor.webview.CustomClientToWeb;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendFriends extends IydBaseActivity {

	private ScrollTextView titleView;
	private Button shareButton;
	private Button closeButton;
	private LinearLayout bottomLayout;
	private String shareText;

	/**
	 * Hands the JSON page description to the web screen under the key jsonInfo. If building it
	 * failed, the value is an empty string.
	 */
	final void share() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("jsonInfo", this.buildShareJson());
		intent.putExtras(bundle);
		intent.setClass(this, CustomClientToWeb.class);
		startActivity(intent);
	}

	/**
	 * Describes the web page: screen flags, a close confirmation prompt, the title and address,
	 * and a buttons array. The array's single entry calls a page script function when pressed.
	 */
	private String buildShareJson() {
		String str = "";
		try {
			JSONObject root = new JSONObject();
			root.put("screenId", "normal");
			root.put("screenType", "button");
			root.put("screenDel", "none");
			root.put("closeConf", "true");
			root.put("closeStr", "确认退出编辑页面？");
			root.put("title", "邀请好友");
			root.put("url", "http://s.books.example/mobile/reader/mini/invite/friend?eid=mini");
			JSONArray array = new JSONArray();
			JSONObject sendButton = new JSONObject();
			sendButton.put("name", "发送");
			sendButton.put("type", "button");
			sendButton.put("icon", "");

			// click send function name.
			sendButton.put("jsFunc", "shareIyd");
			array.put(0, sendButton);
			root.put("buttons", array);
			str = root.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Builds a button background that uses the second image for the pressed, focused, disabled and
	 * selected states and the first image otherwise. A state list uses the first entry whose
	 * states match, so the empty catch-all set must be added last or it would hide the others.
	 */
	public StateListDrawable buildStateDrawable(String imgFilePath0,
			String imgFilePath1) {
		StateListDrawable drawable = new StateListDrawable();
		Drawable mainDrawable = ThemeManager.loadDrawable(imgFilePath0);
		Drawable mainDrawable_sel = ThemeManager.loadDrawable(imgFilePath1);
		Drawable mainDrawable_fos = ThemeManager.loadDrawable(imgFilePath1);
		drawable.addState(new int[] { android.R.attr.state_pressed },
				mainDrawable_sel);
		drawable.addState(new int[] { android.R.attr.state_focused },
				mainDrawable_fos);
		drawable.addState(new int[] { -android.R.attr.state_enabled },
				mainDrawable_fos);
		drawable.addState(new int[] { android.R.attr.state_selected },
				mainDrawable_fos);
		drawable.addState(new int[] {}, mainDrawable);
		return drawable;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_friends);
		// The nickname is preferred; a null or empty one falls back to the user key prefix.
		String sendContent = UserSettings.getCachedNickName();
		if (sendContent == null || sendContent.equals("")) {
			sendContent = UserSettings.getUserKeyPrefix();
		}
		shareText = "乐书，您的个人云图书馆，海量图书，任你下载 http://link.books.example/share\n来自书友"
				+ sendContent;
		titleView = (ScrollTextView) findViewById(R.id.titleText);
		closeButton = (Button) this.findViewById(R.id.catalogue_close);
		StateListDrawable d = buildStateDrawable("catalogue_close_up.png",
				"button_close.png");
		closeButton.setBackgroundDrawable(d);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		titleView.setBackgroundDrawable(ThemeManager
				.loadDrawable("title_bg.png"));
		bottomLayout.setBackgroundDrawable(ThemeManager
				.loadDrawable("bottom_bg.png"));
		shareButton = (Button) this.findViewById(R.id.share_select_button);
		shareButton
				.setBackgroundDrawable(DrawableStates.createStateList(
						ThemeManager.loadDrawable("bookcity_bg_set.png"),
						ThemeManager
								.loadDrawable("repository_setting_bg_sel.9.png")));
		shareButton.setOnClickListener(new ShareClickListener(this));
		bottomLayout.setOnClickListener(new FinishClickListener(this));
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
