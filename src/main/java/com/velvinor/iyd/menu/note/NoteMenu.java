/*
 * Shows a single shared popup menu for a selection in the reader, with five buttons, each themed
 * for day or night. Each button's listener starts a thread that posts a message code to handler,
 * and NoteMenuHandler dismisses the popup and acts on that code. Some codes call back into
 * openShareWeb or showEditDialog. The field index is the shared state: show and
 * getInstanceForIndex write it, and the handler and showEditDialog read it. The singleton is
 * rebuilt whenever ReaderActivity.activity is no longer the context the popup was inflated with.
 */
package com.velvinor.iyd.menu.note;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.ui.CustomDialog;

import com.velvinor.iyd.R;
import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ReaderSettings;
import com.velvinor.iyd.bookdb.BookmarkDatabase;
import com.velvinor.webview.CustomClientToWeb;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteMenu {
	/**
	 * These values match the what codes posted by the button threads and switched on in
	 * NoteMenuHandler.
	 */
	private final int msgEdit = 101; 
	private final int msgShare = 102;
	private final int msgSearch = 103; 
	private final int msgCopy = 104;
	private final int msgAddNote = 105;
	
	private float density;
	/**
	 * Selection index that the handler cases and showEditDialog act on; package-private so
	 * NoteMenuHandler can read it.
	 */
	int index;
	
	private final Button editButton;
	private final Button shareButton;
	private final Button searchButton;
	private final Button copyButton;
	private final Button addNoteButton;
	
	/**
	 * Handler() with no arguments binds to the Looper of the thread that constructs NoteMenu, so
	 * messages posted from the button threads are handled there.
	 */
	Handler handler = new NoteMenuHandler(this);
	
	private static NoteMenu instance = null;
	private PopupWindow popupWindow = null;

	/**
	 * The first call, and the first after ReaderActivity.activity changes, inflates the layout
	 * through that activity, so it must already be set.
	 */
	public static NoteMenu getInstance() {
		// Compares the popup's context to the current activity by identity, so a new
		// ReaderActivity instance gets a freshly inflated menu and buttons.
		if (instance == null || instance.popupWindow.getContentView().getContext() != ReaderActivity.activity) {
			instance = new NoteMenu();
		}

		return instance;
	}

	/**
	 * Same rebuild rule as getInstance, and it also records which selection the next button action
	 * applies to.
	 */
	public static NoteMenu getInstanceForIndex(int index) {
		if (instance == null || instance.popupWindow.getContentView().getContext() != ReaderActivity.activity) {
			instance = new NoteMenu();
		}

		instance.index = index;
		return instance;
	}
	
	/**
	 * Inflates with a null parent, so the layout's root params are not applied; the popup's
	 * WRAP_CONTENT sizes govern instead.
	 */
	private NoteMenu() {
		LayoutInflater inflater = (LayoutInflater) ReaderActivity.activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.note_menu, null);
		density = ReaderActivity.activity.getResources()
				.getDisplayMetrics().density;
		
		editButton = (Button) layout.findViewById(R.id.note_edit_btn);
		shareButton = (Button) layout.findViewById(R.id.note_share_btn);
		searchButton = (Button) layout.findViewById(R.id.note_search_btn);
		copyButton = (Button) layout.findViewById(R.id.note_copy_btn);
		addNoteButton = (Button) layout.findViewById(R.id.note_addnote_btn);
		
		editButton.setOnClickListener(new EditClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));
		searchButton.setOnClickListener(new SearchClickListener2(this));
		copyButton.setOnClickListener(new CopyClickListener2(this));
		addNoteButton.setOnClickListener(new RemoveClickListener(this));
		
		// The true flag makes the popup focusable; together with a non-null background and
		// outside-touchable, a tap outside the popup dismisses it.
		popupWindow = new PopupWindow(layout,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(popupWindow
				.getContentView().getResources()));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
	}

	/**
	 * Opens CustomClientToWeb with the share page description under "jsonInfo"; if building it
	 * failed, the extra is an empty string.
	 */
	void openShareWeb(int selected) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("jsonInfo", buildShareJson(selected));
		intent.putExtras(bundle);
		intent.setClass(ReaderActivity.activity, CustomClientToWeb.class);
		ReaderActivity.activity.startActivity(intent);
	}

	/**
	 * Describes the web share screen as JSON: a title, a confirmation prompt on close, the
	 * selected page text as post data, a URL and one button that calls the page's shareBookNote
	 * script. Any exception, for example from a JSON put or the URL encoding, yields "" instead of
	 * partial JSON.
	 */
	private String buildShareJson(int selected) {
		String json;
		try {
			String searchword = ReaderActivity.bookView.getPageText(selected);
			boolean isBookStoreBook = ReaderActivity.bookView.hasChapterList();
			JSONObject jo = new JSONObject();
			jo.put("screenId", "normal");
			jo.put("screenType", "button");
			jo.put("screenDel", "none");
			jo.put("closeConf", "true");
			jo.put("closeStr", "确认退出编辑页面？");
			jo.put("title", "分享");
			jo.put("postData", searchword);
			// Books with a chapter list get type=bookstore in the URL; other books carry a
			// book_name parameter instead.
			if (isBookStoreBook) {
				jo.put("url", "http://s.bookshare.example/mobile/reader/mini/share/"
						+ "note?eid=mini&book_id="
						+ ReaderActivity.bookView.getBookId() + "&type=bookstore");
			} else {
				jo.put("url",
						"http://s.bookshare.example/mobile/reader/mini/share/" + "note?eid=mini&book_id="
								+ ReaderActivity.bookView.getBookId() + "&book_name="
								+ URLEncoder.encode(ReaderActivity.bookView.getCurrentSelection(), "UTF-8"));
			}
			JSONArray ja = new JSONArray();
			JSONObject button = new JSONObject();
			button.put("name", "发送");
			button.put("type", "button");
			button.put("icon", "");
			button.put("jsFunc", "shareBookNote");
			ja.put(0, button);
			jo.put("buttons", ja);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
			json = "";
		}

		return json;
	}

	/**
	 * The index is stored before the early return, so a repeated call while the popup is visible
	 * still retargets the actions to the new selection.
	 */
	public void show(int selected, int x, int y) {
		this.index = selected;
		if (popupWindow == null || popupWindow.isShowing()) {
			return;
		}

		// Mode 1 selects the light text colour and the plain drawables; any other value selects
		// the _night set.
		int mode = ReaderSettings.getDayNightMode();
		if(mode == 1){
			editButton.setTextColor(0xff6a707e);
			editButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.reader_menu_edit_blue, 0, 0);
			editButton.setBackgroundResource(R.drawable.reader_menu_white);
			
			shareButton.setTextColor(0xff6a707e);
			shareButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.reader_menu_share_blue, 0, 0);
			shareButton.setBackgroundResource(R.drawable.reader_menu_separate_line_l);
			
			searchButton.setTextColor(0xff6a707e);
			searchButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.reader_menu_search_blue, 0, 0);
			searchButton.setBackgroundResource(R.drawable.reader_menu_separate_line_r);
			
			copyButton.setTextColor(0xff6a707e);
			copyButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.menu_copy_blue, 0, 0);
			copyButton.setBackgroundResource(R.drawable.reader_menu_separate_line_l);
			
			addNoteButton.setTextColor(0xff6a707e);
			addNoteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_highligh_blue, 0, 0);
			addNoteButton.setBackgroundResource(R.drawable.reader_menu_white2);
		}else {
			editButton.setTextColor(0xffdce3e5);
			editButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.reader_menu_edit_blue_night, 0, 0);
			editButton.setBackgroundResource(R.drawable.reader_menu_white_night);
			
			shareButton.setTextColor(0xffdce3e5);
			shareButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.reader_menu_share_blue_night, 0, 0);
			shareButton.setBackgroundResource(R.drawable.reader_menu_separate_line_l_night);
			
			searchButton.setTextColor(0xffdce3e5);
			searchButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.reader_menu_search_blue_night, 0, 0);
			searchButton.setBackgroundResource(R.drawable.reader_menu_separate_line_r_night);
			
			copyButton.setTextColor(0xffdce3e5);
			copyButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.menu_copy_blue_night, 0, 0);
			copyButton.setBackgroundResource(R.drawable.reader_menu_separate_line_l_night);
			
			addNoteButton.setTextColor(0xffdce3e5);
			addNoteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_highligh_blue_night, 0, 0);
			addNoteButton.setBackgroundResource(R.drawable.reader_menu_white2_night);
		}
		// These calls must follow setBackgroundResource, which replaces the view's padding with
		// the background's own padding. Rounding adds 0.5 and then negates. At density 2.0 this
		// gives (int) -20.5 = -20 for drawable padding, pulling the icon toward the text. The top
		// padding is (int) 40.5 = 40.
		editButton.setCompoundDrawablePadding((int) -(10.0f * density + 0.5));
		editButton.setPadding(0, (int) (20.0f * density + 0.5), 0, 0);
		
		shareButton.setCompoundDrawablePadding((int) -(10.0f * density + 0.5));
		shareButton.setPadding(0, (int) (20.0f * density + 0.5), 0, 0);
		
		searchButton.setCompoundDrawablePadding((int) -(10.0f * density + 0.5));
		searchButton.setPadding(0, (int) (20.0f * density + 0.5), 0, 0);
		
		copyButton.setCompoundDrawablePadding((int) -(10.0f * density + 0.5));
		copyButton.setPadding(0, (int) (20.0f * density + 0.5), 0, 0);
		
		addNoteButton.setCompoundDrawablePadding((int) -(10.0f * density + 0.5));
		addNoteButton.setPadding(0, (int) (20.0f * density + 0.5), 0, 0);

		popupWindow.update();

		WindowManager wm = ReaderActivity.activity.getWindowManager();
		int h = 0;
		int screenHeight = wm.getDefaultDisplay().getHeight();
		int mGravity;
		int popupWindowY;
		// Upper half: place the menu below the touch point; lower half: above it
		if (y < screenHeight / 2) {
			h = 15;
			mGravity = (Gravity.TOP | Gravity.LEFT);
			popupWindowY = (y + h);
		} else {
			h = 40;
			mGravity = (Gravity.BOTTOM | Gravity.LEFT);
			popupWindowY = (screenHeight - y + h);
		}

		// The 90-pixel left shift and the 15 and 40 offsets above are raw pixels and are not
		// scaled by density.
		int popupWindowX = x - 90;
		float scale = ReadingJoyApp.iydApp.getResources().getDisplayMetrics().density;

		// The search button's background depends on which side of the touch point the menu opens.
		// Below the touch point it keeps the separator drawable; above it, it takes the search_r2
		// variant.
		if (mGravity == (Gravity.TOP | Gravity.LEFT)) {
			if(mode == 1){
				this.searchButton.setBackgroundResource(R.drawable.reader_menu_separate_line_r);
			}else{
				this.searchButton.setBackgroundResource(R.drawable.reader_menu_separate_line_r_night);
			}
		} else if(mode == 1){
			this.searchButton.setBackgroundResource(R.drawable.reader_menu_search_r2);
		}else {
			this.searchButton
					.setBackgroundResource(R.drawable.reader_menu_search_r2_night);
		}
		
		// The padding is reapplied because the setBackgroundResource just above reset it; density
		// comes here from the application's resources rather than the activity's.
		searchButton.setPadding(0, (int) (20.0f * scale + 0.5), 0, 0);
		searchButton.setCompoundDrawablePadding((int) -(10.0f * scale + 0.5));

		// Anchored to bookView only to obtain its window token; the position comes from gravity
		// and the two offsets.
		this.popupWindow.showAtLocation(ReaderActivity.bookView, mGravity,
				popupWindowX, popupWindowY);
	}

	/**
	 * Does nothing if the popup is not currently showing.
	 */
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Builds the note text: it adds a trailing newline, turns ideographic spaces (U+3000) into
	 * ASCII spaces and trims. It then appends the stored remark after a "[注]：" label, followed by
	 * a newline. The last-character check throws StringIndexOutOfBoundsException when the page
	 * text is empty.
	 */
	public void formatNote(int selected) {

		String text = ReaderActivity.bookView.getPageText(selected);
		if ('\n' != text.charAt(text.length() - 1)) {
			text = text + "\n";
		}
		text = text.replace('\u3000', ' ');
		text = text.trim();
		String remark = BookmarkDatabase.getInstance().getRemark(selected);
		if (remark != null && remark.length() > 0) {
			text = text + "[注]：" + remark;
			if ('\n' != text.charAt(text.length() - 1)) {
				text = text + "\n";
			}
		}

	}

	/**
	 * Builds the note dialog from note_dialog and colours it from ThemeManager. It pre-fills the
	 * editor with the remark stored for index. Saving and cancelling are handed to
	 * TextSaveClickListener and DialogCancelClickListener, which receive the editor and dialog
	 * they need.
	 */
	public final void showEditDialog() {
		final CustomDialog noteDlg = new CustomDialog(ReaderActivity.activity,
				R.layout.note_dialog, R.style.MyDialog);
		final LinearLayout outlayout = (LinearLayout) noteDlg
				.findViewById(R.id.note_dlg_bg);
		View divisonline = noteDlg.findViewById(R.id.note_division_line);

		TextView title = (TextView) noteDlg.findViewById(R.id.note_dlg_title);
		title.setText(R.string.create_note);
		 
		TextView alertMsg = (TextView) noteDlg.findViewById(R.id.alert_msg);
		alertMsg.setVisibility(View.GONE);

		Button saveButton = (Button) noteDlg.findViewById(R.id.closemenu);

		Button cancelButton = (Button) noteDlg.findViewById(R.id.exitnote);
	
		
		saveButton.setText(R.string.save);

		
		divisonline.setBackgroundColor(ThemeManager
				.readThemeValue("theme_bg_pop_division_line"));

		outlayout.setBackgroundColor(ThemeManager
				.readThemeValue("theme_bg_pop"));

		title.setTextColor(ThemeManager
				.readThemeValue("theme_text_pop"));

		// The save and cancel buttons get the same two nine-patch images, passed in opposite order
		// to createStateList.
		String drawableName = "button_down.9.png";
		Drawable drawable = DrawableStates.createStateList(
				ThemeManager.loadDrawable(drawableName),
				ThemeManager.loadDrawable("button_up.9.png"));
		saveButton.setBackgroundDrawable(drawable);

		drawable = DrawableStates.createStateList(
				ThemeManager.loadDrawable("button_up.9.png"),
				ThemeManager.loadDrawable("button_down.9.png"));
		cancelButton.setBackgroundDrawable(drawable);

		final EditText editText = (EditText) noteDlg
				.findViewById(R.id.message_text);
		// An existing remark is loaded and the cursor placed after its last character so typing
		// appends; with none, only a hint is shown.
		String remark = BookmarkDatabase.getInstance().getRemark(index);
		if (remark != null && remark.length() > 0) {
			editText.setText(remark);
			editText.setSelection(remark.length());
		} 
		else {
			editText.setHint(R.string.create_note_hint);
		}
 
		editText.setVisibility(View.VISIBLE); 
		saveButton.setOnClickListener(new TextSaveClickListener(this, editText, noteDlg));
		cancelButton.setOnClickListener(new DialogCancelClickListener(this, noteDlg));
		noteDlg.show();
	}

}
