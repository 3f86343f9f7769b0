/*
 * Builds the menu bar for a subscribed content page. createContentView reads the url, title, book
 * name and book id from the fragment arguments, inflates the layout, and gives each button a small
 * listener that calls back into this fragment. The three option listeners show the options panel,
 * hide the third option button and move the page through WebSubscribeContent, and the close
 * listener finishes the activity. Sharing goes through launchShare, which packs a JSON description
 * of a share screen into an intent for CustomClientToWeb.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.velvinor.tabview.fragment.BaseTabFragment;
import com.velvinor.webview.CustomClientToWeb;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeContentMenuFragment extends BaseTabFragment {
	/**
	 * Every createContentView overwrites this with the newest fragment.
	 */
	public static SubscribeContentMenuFragment instance;
	/**
	 * Public so the option listeners can make it visible.
	 */
	public FrameLayout panel;
	public ImageButton btnOption1;
	public ImageButton btnOption2;
	public ImageButton btnOption3;

	private ImageButton btnClose;
	private ImageButton btnShare;

	private String url;

	private String title;
	private String bookId;
	private String bookName;

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View createContentView() {

		instance = this;

		Bundle bundle = getArguments();
		// Without arguments, these fields keep their earlier values, which start as null.
		if (bundle != null) {
			url = bundle.getString("url");
			title = bundle.getString("title");
			bookName = bundle.getString("bookname");
			bookId = bundle.getString("bookid");
		}

		//加载布局
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated with no parent, so the root element's layout params are not resolved against a
		// container.
		View form = inflater.inflate(R.layout.subscribecontent_menus, null);
		btnOption1 = (ImageButton) form
				.findViewById(R.id.subscribecontent_option_1);
		btnOption2 = (ImageButton) form
				.findViewById(R.id.subscribecontent_option_2);
		btnClose = (ImageButton) form
				.findViewById(R.id.subscribecontent_option_close);
		btnOption3 = (ImageButton) form
				.findViewById(R.id.subscribecontent_option_3);
		btnShare = (ImageButton) form
				.findViewById(R.id.subscribecontent_option_share);
		panel = (FrameLayout) form.findViewById(R.id.frame_subscibecontent_options);

		btnShare.setOnClickListener(new ShareClickListener(this));
		
		// 阅读窗口上一章监听器
		btnOption1.setOnClickListener(new OptionOneClickListener(this));

		// 阅读窗口下一章监听器
		btnOption2.setOnClickListener(new OptionTwoClickListener(this));

		// 阅读窗口关闭阅读窗口监听器
		btnClose.setOnClickListener(new ShareCloseListener(this));

		// 阅读窗口弹出选项监听器
		btnOption3.setOnClickListener(new OptionThreeClickListener(this));

		return form;
	}

	/**
	 * Puts the JSON string in a bundle under the key jsonInfo and starts CustomClientToWeb with
	 * it. If building the JSON failed, an empty string is sent.
	 */
	final void launchShare(){
		Intent subscribeshareintent = new Intent();
		Bundle bundle = new Bundle();
		String json = buildShareJson();
		bundle.putString("jsonInfo", json);
		subscribeshareintent.putExtras(bundle);
		subscribeshareintent.setClass(getActivity(), CustomClientToWeb.class);
		startActivity(subscribeshareintent);
	}

	/**
	 * Builds one object that describes a share screen: its id, type and delete setting, a close
	 * confirmation prompt, a title, the share page url and a buttons array. On any exception, the
	 * partly built object is dropped and the empty string is returned.
	 */
	private String buildShareJson(){
		String shareJson="";
		JSONArray array = null;
		JSONObject item = null;
		try {
			item = new JSONObject();
			item.put("screenId","normal");
			item.put("screenType","button");
			item.put("screenDel","none");
			item.put("closeConf","true");
			item.put("closeStr","确认退出编辑页面？");
			item.put("title","分享");
			// Only bookName goes through Uri.encode, so characters such as spaces or ampersands in
			// it stay inside its query value.
			item.put("url", "http://s.bookapp.example/mobile/reader/mini/book/share?eid=mini&book_id="
							+ bookId + "&book_name=" + Uri.encode(bookName)
							+ "&type=bookstore");

			array = new JSONArray();

			JSONObject buttonItem = new JSONObject();
			buttonItem.put("name", "发送");
			buttonItem.put("type", "button");
			buttonItem.put("icon", "");
			buttonItem.put("jsFunc", "shareBook");
			// The array holds a single button at index 0, whose jsFunc field is shareBook.
			array.put(0, buttonItem);

			item.put("buttons", array);

			shareJson = item.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shareJson;
	}
}
