/*
 * Shows a font list or a tip and input panel inside a tab fragment, and submits a report about the
 * current book and chapter. createContentView reads "currReader", "style" and "fontlist" from the
 * arguments, inflates the layout, colors the views through ThemeManager and wires the list,
 * confirm and cancel listeners; the style "webreader_FontTips" swaps the list for the tip panel.
 * Listeners call sendReport to reach reportEvent, and the post's outcome comes back through the
 * handler that UserRequest was given. dismissErrorFragment removes the error fragment whose tag
 * depends on readerType.
 */
package cn.velvinor.webreader.menu;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.webreader.reader.Bookmark;
import com.velvinor.iyd.ReaderActivity;
import com.velvinor.tabview.fragment.BaseTabFragment;
import com.miverel.sunshinereader.logo.BookApiParams;

import java.util.ArrayList;

public class FontDownloadFragment extends BaseTabFragment {
	private LinearLayout rootLayout;
	private View divider;
	ListView fontListView;
	/**
	 * Copy of the resource string array, filled in createContentView.
	 */
	ArrayList fontNames;

	LinearLayout tipLayout;
	private LinearLayout downloadLayout;
	private TextView tipTitle;
	CheckBox agreeCheckBox;
	TextView tipText;
	EditText inputEdit;
	private Button confirmButton;
	private Button cancelButton;

	/**
	 * 0 selects the ReaderActivity book and its "TxtReaderError" fragment, 1 the web reader and
	 * "ReaderError".
	 */
	private int readerType = 0;
	String styleName = "";
	ArrayList fontList;

	/**
	 * The system recreates the fragment through this one and hands it the arguments again.
	 */
	public FontDownloadFragment() {

	}

	/**
	 * Arguments set here are read back in createContentView.
	 */
	public FontDownloadFragment(Bundle args) {
		super();
		setArguments(args);
	}

	/**
	 * StateListDrawable uses the first state set that matches, so the pressed color is added
	 * before the empty set, which matches every state.
	 */
	final StateListDrawable createTabBackground() {
		StateListDrawable d = new StateListDrawable();
		Drawable nmlDrawable = ThemeManager.loadDrawable("aaa.png");
		ColorDrawable prsDrawable = new ColorDrawable(ThemeManager.readThemeValue("theme_text_common_up"));
		d.addState(new int[]{android.R.attr.state_pressed}, prsDrawable);
		d.addState(new int[]{}, nmlDrawable);

		return d;
	}

	/**
	 * Created at field initialization, before createContentView hands it to UserRequest.
	 */
	private Handler handler = new FeedbackResultHandler(this);

	private UserRequest reporter;
	LoadingDialog loadingDialog;

	// lets the listeners submit a report
	static void sendReport(FontDownloadFragment fragment, String content, String email) {
		fragment.reportEvent(content, email);
	}

	/**
	 * The loading dialog shows before the readers are checked. readerType 1 reads the web reader
	 * bookmark and 0 the ReaderActivity book. Any other value, or a missing reader, posts nothing
	 * and closes the dialog again.
	 */
	private void reportEvent(String content, String email) {
		// Any open error fragment is removed before the submit starts.
		dismissErrorFragment();
		loadingDialog.show();
		if (readerType == 1 && ReadingJoyApp.webReader != null) {
			if (ReadingJoyApp.webReader.readerView != null) {
				// The web reader's current bookmark supplies the book and chapter ids for the
				// report.
				Bookmark bm = ReadingJoyApp.webReader.readerView.getCurrentBookmark();
				reporter.postPage("http://s.reader.example/mobile/reader/sys/report",
					BookApiParams.buildMessageParams(bm.getBookId(), bm.getChapterId(), content,
						email), 713);
			} else {
				loadingDialog.dismiss();
			}
		} else if (readerType == 0 && ReaderActivity.activity != null
			&& ReaderActivity.bookView != null) {
			String bbookId = ReaderActivity.bookView.getBookId();
			String cchapterId = ReaderActivity.bookView.getChapterId();
			reporter.postPage("http://s.reader.example/mobile/reader/sys/report", BookApiParams
				.buildMessageParams(bbookId, cchapterId, content, email),
				713);
		} else {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Does nothing when the fragment is detached and has no manager. The fragment tag follows
	 * readerType; removal uses the custom animations and is committed allowing state loss after
	 * the back stack is popped.
	 */
	public void dismissErrorFragment() {
		android.support.v4.app.FragmentManager fm = getFragmentManager();
		if (fm != null) {
			Fragment fragment = null;
			if (readerType == 0) {
				fragment = fm.findFragmentByTag("TxtReaderError");
			} else {
				fragment = fm.findFragmentByTag("ReaderError");
			}
			if (fragment != null) {
				android.support.v4.app.FragmentTransaction transaction = fm.beginTransaction();
				transaction.setCustomAnimations(R.anim.favorite_in_anim, R.anim.favorite_out_anim);
				transaction.remove(fragment);
				fm.popBackStack();
				transaction.commitAllowingStateLoss();
			}
		}
	}

	private View contentView;

	@Override
	public View createContentView() {
		// Arguments are read again on every view creation.
		Bundle args = getArguments();
		// Null args leave readerType 0, styleName empty and fontList null.
		if (null != args) {
			readerType = args.getInt("currReader");
			styleName = args.getString("style");
			fontList = args.getStringArrayList("fontlist");
		}
		contentView = getActivity().getLayoutInflater().inflate(R.layout.custom_font_main, null);
		fontListView = (ListView) contentView.findViewById(R.id.webreader_font_download_list);
		// The same array also goes to the submit and item click listeners.
		String[] fontNamesArr = getActivity().getResources().getStringArray(R.array.bookstore_fontList);
		fontNames = new ArrayList();
		for (String name : fontNamesArr) {
			fontNames.add(name);
		}
		contentView.setOnTouchListener(new DismissTouchListener2(this));

		tipLayout = (LinearLayout) contentView.findViewById(R.id.webreader_font_asset_tip_layout);
		downloadLayout = (LinearLayout) contentView
			.findViewById(R.id.webreader_font_asset_layout_singleLine);
		tipTitle = (TextView) contentView.findViewById(R.id.webreader_font_asset_title);
		agreeCheckBox = (CheckBox) contentView.findViewById(R.id.webreader_font_asset_checkbox);
		// The agreement box starts unchecked on every view creation.
		agreeCheckBox.setChecked(false);
		tipText = (TextView) contentView.findViewById(R.id.webreader_font_asset_content);
		inputEdit = (EditText) contentView.findViewById(R.id.webreader_font_asset_input);
		confirmButton = (Button) contentView.findViewById(R.id.webreader_button_ok);
		cancelButton = (Button) contentView.findViewById(R.id.webreader_button_cancel);

		// The tip panel stays hidden unless the style below asks for it.
		tipLayout.setVisibility(View.GONE);
		tipText.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
		tipTitle.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
		agreeCheckBox.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));

		// Confirm and cancel get the same two button images in opposite order.
		confirmButton.setBackgroundDrawable(DrawableStates.createStateList(
			ThemeManager.loadDrawable("button_down.9.png"),
			ThemeManager.loadDrawable("button_up.9.png")));
		cancelButton.setBackgroundDrawable(DrawableStates.createStateList(
			ThemeManager.loadDrawable("button_up.9.png"),
			ThemeManager.loadDrawable("button_down.9.png")));

		// Results of posts from this reporter arrive through handler.
		reporter = new UserRequest(getActivity(), handler);
		loadingDialog = LoadingDialog.createDialog(getActivity(), "提交中，请稍候...");

		confirmButton.setOnClickListener(new SubmitClickListener(this, fontNamesArr));
		cancelButton.setOnClickListener(new HideInputClickListener(this));

		rootLayout = (LinearLayout) contentView.findViewById(R.id.webreader_font_root);
		rootLayout.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));
		divider = contentView.findViewById(R.id.spread_divider);
		divider.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));

		fontListView.setOnItemClickListener(new FeedbackItemClickListener(this, fontNamesArr));
		fontListView.setAdapter(new ThemeTextAdapter(this));
		// equals on the literal keeps a null styleName from throwing.
		if ("webreader_FontTips".equals(styleName)) {
			tipText.setText("下载字体");
			fontListView.setVisibility(View.GONE);
			tipLayout.setVisibility(View.VISIBLE);
			downloadLayout.setVisibility(View.VISIBLE);
			inputEdit.setVisibility(View.GONE);
		}
		return contentView;
	}

}
