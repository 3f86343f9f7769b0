/*
 * Builds and runs the full-screen menu popup over the web reader activity held in
 * ReadingJoyApp.webReader. show() creates the popup, initViews() looks up its views, wires the
 * buttons and starts a data request, and hide() or dismissPopup() takes it down. Button clicks go
 * through short threads that post codes 101 to 106 to handler, so actions such as openComments or
 * openHome run on the handler's thread. Other methods open comments, sharing, home, shelf, a book
 * download or a locally stored book in the matching activity.
 */
package cn.velvinor.webreader.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.slideview.activity.HomeActivity;
import cn.velvinor.ui.BottomBar;
import cn.velvinor.webreader.reader.Bookmark;

import com.velvinor.bookcity.BookCityAdapter;
import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.bookcity.BookInfoAdapter;
import com.velvinor.bookcity.LinearLayoutForListView;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.iyd.R;
import com.velvinor.iyd.ReaderActivity;
import com.velvinor.user.UserSettings;
import com.velvinor.webview.CustomClientToWeb;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookInfo;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebReaderMenu {
	Button	commentButton;
	Button	bookstoreButton;

	Button	homeButton;
	BookInfo	pendingBook;
	/**
	 * Set by every constructor, so it points at the most recently created menu.
	 */
	public static WebReaderMenu	instance		= null;
	private View.OnKeyListener	keyListener		= new BackKeyListener(this);
	/**
	 * These codes match the cases in MenuHandler and the values the click threads send.
	 */
	private final int			MSG_HIDE_MENU	= 101;
	private final int			MSG_LAYOUT		= 102;
	private final int			MSG_COMMENT		= 103;
	private final int			MSG_BOOKSTORE	= 104;
	private final int			MSG_HOME		= 105;
	private final int			MSG_SHELF		= 106;
	/**
	 * handler, dataHandler and visibilityHandler are created in field initialisers, so they attach
	 * to the Looper of the thread that constructs the menu, and that thread must have one.
	 */
	Handler						handler			= new MenuHandler(this);
	Button						shelfButton;
	private View.OnClickListener	clickListener	= new MenuClickListener(this);
	Button						refreshButton;
	LinearLayout				rightPanel;
	LinearLayout				leftPanel;
	LinearLayout				bottomPanel;

	TextView					titleView;
	TextView					primaryTextView;
	TextView					secondaryTextView;
	TextView					statusView;
	TextView					hintView;
	LinearLayoutForListView	commentList;
	private Handler			dataHandler		= new MenuDataHandler(this);
	LinearLayoutForListView	noteList;
	public BookCityAdapter	loader;
	BookInfoAdapter			pager;

	/**
	 * Replaced on each createPopup call; menuLayout holds its content view.
	 */
	PopupWindow				menuPopup;
	LinearLayout				menuLayout;
	WebReaderActivity		activity		= null;

	/**
	 * Bookmark of the reader's current position; the constructor and show() both refresh it, and
	 * comments, sharing and the book info read their book id from it.
	 */
	Bookmark					readerState		= null;
	String						bookId;
	/**
	 * Debounce flag for show(): set on each show, cleared by hide() or by ResetBusyTask two
	 * seconds later.
	 */
	boolean						busy			= false;
	BookInfo					bookInfo;

	public WebReaderMenu() {
		instance = this;
		activity = ReadingJoyApp.webReader;
		// ReadingJoyApp.webReader must already be set, since its reader view is read here.
		readerState = activity.readerView.getCurrentBookmark();
	}

	/**
	 * Returns an empty string for a null or empty id or when JSON building fails; otherwise a JSON
	 * screen description whose url carries the book id and the user key prefix, with one button
	 * that calls the page script add_comment_book_discussion.
	 */
	private String buildCommentConfig(String bookid) {
		String commentText;
		if (bookid == null || bookid.contentEquals("")) {
			commentText = "";
		} else {
			try {
				JSONObject obj = new JSONObject();
				obj.put("screenId", "normal");
				obj.put("screenType", "button");
				obj.put("screenDel", "none");
				obj.put("closeConf", "false");
				obj.put("url",
						"http://forum.pagebook.example/v2/Comment/BookCommentList?ext_param=hidden_share&web_model=minimalist&apikey=YOUR_API_KEY&book_id="
								+ bookid + "&user_id=" + UserSettings.getUserKeyPrefix());
				obj.put("closeStr", "");
				obj.put("title", "评论");
				JSONArray jsonArray = new JSONArray();
				JSONObject temp = new JSONObject();
				temp.put("name", "写评论");
				temp.put("type", "button");
				temp.put("icon", "");
				temp.put("jsFunc", "add_comment_book_discussion");
				jsonArray.put(0, temp);
				obj.put("buttons", jsonArray);
				commentText = obj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				commentText = "";
			}
		}
		return commentText;
	}

	/**
	 * Both helpers start a 500 ms animation and set the final visibility at once rather than when
	 * the animation ends.
	 */
	final void fadeView(View view, int visible, float start, float end) {
		Animation anim = new AlphaAnimation(start, end);
		anim.setDuration(500);
		view.startAnimation(anim);
		view.setVisibility(visible);
	}

	final void slideView(View view, int visible, float offsetX, float offsetY) {
		// Offsets are in pixels; the view starts displaced by them and moves to its laid-out
		// place. Example: offsetY 200 starts it 200 px below and slides it up.
		Animation anim = new TranslateAnimation(offsetX, 0f, offsetY, 0f);
		anim.setDuration(500);
		view.startAnimation(anim);
		view.setVisibility(visible);
	}

	/****************************************************************************
	 * 从书架里打开本地书籍
	 */
	final void openBookFromDb(String bookid, String origin) {
		// Looks the book up for the current user and hands its name and stored path to
		// launchReader. If no row matches it returns without launching; if the query throws, it
		// still launches with a null name and path.
		BookDao db = null;
		Cursor cur = null;
		// Stored first because markBookOpened and markBookRead, reached through launchReader, read
		// this field.
		this.bookId = bookid;
		String[] args = new String[] { bookid, UserSettings.getUserKeyPrefix() };
		String bookname = null;
		String path = null;
		try {
			db = BookDao.getInstance(ReadingJoyApp.webReader);
			db.open();
			// Only rows with sortid 1 or above 7 qualify, bound to the book id and the current
			// user key prefix.
			cur = db.query("SELECT * FROM mybooks WHERE "
					+ "bookid=? and (sortid = 1 or sortid > 7) and userid=?;", args);

			if (cur == null || !cur.moveToFirst()) {
				return;
			}
			bookname = cur.getString(cur.getColumnIndex("bookname"));
			path = cur.getString(cur.getColumnIndex("url"));
			cur.close();
			db.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The finally block closes cursor and database on every exit, including the early
			// return.
			if (cur != null) {
				cur.close();
			}

			if (db != null) {
				db.close();
			}
		}
		launchReader(bookid, bookname, path, origin);
	}

	/****************************************************************************
	 * 转入put或epub阅读器
	 */
	private void launchReader(String bookid, String bookname, String path, String origin) {
		// Paths under /.books/epub/ reopen WebReaderActivity by book id alone; any other path
		// opens ReaderActivity with the path as its data URI.
		if (path != null && path.contains("/.books/epub/")) {
			Intent intent = new Intent(ReadingJoyApp.iydApp, WebReaderActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("bookid", bookid);
			this.activity.startActivity(intent);
		} else

		{

			Intent intent = new Intent();
			intent.setClass(activity, ReaderActivity.class);
			// CLEAR_TOP brings an existing ReaderActivity in the task to the front and removes the
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// With a null path no reader starts and the shelf row is not updated, but the menu
			// still hides and the current activity still finishes.
			if (path != null) {
				// The last-open date and read flag are written to mybooks before launching, each
				// followed by a shelf refresh.
				markBookOpened();
				markBookRead();
				intent.setAction(Intent.ACTION_VIEW);
				Bundle bundle_action = new Bundle();
				bundle_action.putString("bookname", bookname);
				bundle_action.putString("origin", "interior");
				intent.putExtras(bundle_action);
				intent.setData(Uri.parse(path));
				this.activity.startActivity(intent);
			}
		}
		hide();
		this.activity.finish();
	}

	/****************************************************************************
	 * 设置share入口
	 */
	private String buildShareConfig(String entrance_id) {
		// Builds the share screen description: closing asks for confirmation, and the url carries
		// the book id, the bookmark note URL-encoded as UTF-8 (a null note becomes the text null)
		// and entrance_id as the type. Any failure gives an empty string.
		String shareText;
		try {
			JSONObject obj = new JSONObject();
			obj.put("screenId", "normal");
			obj.put("screenType", "button");
			obj.put("screenDel", "none");
			obj.put("closeConf", "true");
			obj.put("closeStr", "确认退出编辑页面？");
			obj.put("title", "分享");
			obj.put("url",
					"http://s.shelfapp.example/mobile/reader/mini/book/share?eid=mini&book_id="
					+ readerState.getBookId() + "&book_name="
					+ URLEncoder.encode(String.valueOf(readerState.getNote()), "UTF-8") + "&type="
					+ entrance_id);

			JSONArray buttArr = new JSONArray();
			JSONObject obj_temp2 = new JSONObject();
			obj_temp2.put("name", "发送");
			obj_temp2.put("type", "button");
			obj_temp2.put("icon", "");
			obj_temp2.put("jsFunc", "shareBook");
			buttArr.put(0, obj_temp2);
			obj.put("buttons", buttArr);

			shareText = obj.toString();

		} catch (Exception e) {
			e.printStackTrace();
			shareText = "";
		}
		return shareText;
	}

	/**
	 * Each call replaces menuLayout and menuPopup; callers invoke it when no popup is showing or
	 * after a failed dismiss.
	 */
	private void createPopup() {

		LayoutInflater inflater = this.activity.getLayoutInflater();
		menuLayout = (LinearLayout) inflater.inflate(R.layout.web_reader_menu, null);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		// Back and menu keys on the layout hide the popup through BackKeyListener.
		menuLayout.setOnKeyListener(keyListener);
		menuPopup = new PopupWindow(menuLayout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		menuPopup.setOutsideTouchable(false);
		menuPopup.setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.transparent));
		// The interceptor hides the menu for touches above the popup's top edge.
		menuPopup.setTouchInterceptor(new OutsideTouchListener(this));
		menuPopup.setOnDismissListener(new PopupDismissListener(this));
		menuPopup.update();
	}

	/**
	 * Must run after createPopup, since every lookup reads menuLayout. The requester is created
	 * first because showDefaultViews, called at the end, posts through it.
	 */
	private void initViews() {
		requester = new UserRequest(activity, dataHandler);
		/* 获取组件引用 */
		commentButton = (Button) menuLayout.findViewById(R.id.menu_comment);
		bookstoreButton = (Button) menuLayout.findViewById(R.id.menu_bookstore);
		homeButton = (Button) menuLayout.findViewById(R.id.menu_home);
		shelfButton = (Button) menuLayout.findViewById(R.id.menu_shelf);
		leftPanel = (LinearLayout) menuLayout.findViewById(R.id.left_panel);
		rightPanel = (LinearLayout) menuLayout.findViewById(R.id.reader_menu);

		bottomPanel = (LinearLayout) menuLayout.findViewById(R.id.bookstore_menu_bottom);
		refreshButton = (Button) menuLayout.findViewById(R.id.small_refresh_button);
		/* 为菜单栏设置事件监听器 */
		commentButton.setOnClickListener(clickListener);
		bookstoreButton.setOnClickListener(clickListener);
		homeButton.setOnClickListener(clickListener);
		shelfButton.setOnClickListener(clickListener);
		// The refresh button shares this listener and maps to code 102, which reruns
		// showDefaultViews.
		refreshButton.setOnClickListener(clickListener);
		/* 完成基本infobox */
		titleView = (TextView) menuLayout.findViewById(R.id.top_name_book);
		primaryTextView = (TextView) menuLayout.findViewById(R.id.book_title);
		secondaryTextView = (TextView) menuLayout.findViewById(R.id.book_category);
		statusView = (TextView) menuLayout.findViewById(R.id.infobox_status);
		hintView = (TextView) menuLayout.findViewById(R.id.suggested_reading);
		titleView.setText(activity.readerView.getBookTitle());
		titleView.setBackgroundDrawable(ThemeManager.loadDrawable("title_bg.png"));

		// "Finished" is shown only when the shelf info has status "1". A missing book or a
		// null status counts as unfinished.
		BookInfo info = BookshelfManager.getBookInfo(readerState.getBookId());
		if (info != null && info.status != null && info.status.contentEquals("1")) {
			primaryTextView.setText(R.string.book_infobox_status_finished);
			secondaryTextView.setVisibility(View.GONE);
		}else{
			primaryTextView.setText(R.string.book_infobox_status_unfinished);
			secondaryTextView.setText(R.string.book_infobox_status_update);
			secondaryTextView.setVisibility(View.VISIBLE);
		}

		commentList = (LinearLayoutForListView) menuLayout.findViewById(R.id.comments_in_menu);
		noteList = (LinearLayoutForListView) menuLayout.findViewById(R.id.related_book);

		// Results from both the requester and this adapter are delivered to dataHandler.
		loader = new BookCityAdapter(activity, dataHandler);
		loader.setPageType("endpage");
		pager = new BookInfoAdapter(activity);
		// The bottom bar's listener hides the menu through HideThread and code 101.
		BottomBar bottomBar = new BottomBar(menuLayout);
		bottomBar.setBottomPanelListener(new RefreshClickListener2(this));
		showDefaultViews();
	}

	private UserRequest	requester;

	/*******************************************************************************
	 * 进入菜单时默认的界面
	 */
	final void showDefaultViews() {
		// Resets the menu to its starting layout with only the left and right panels visible, then
		// posts a page request for the book at the reader's live bookmark; the reply goes to
		// dataHandler.
		commentList.setVisibility(View.GONE);
		statusView.setVisibility(View.GONE);
		hintView.setVisibility(View.GONE);
		noteList.setVisibility(View.GONE);
		leftPanel.setVisibility(View.VISIBLE);
		rightPanel.setVisibility(View.VISIBLE);
		bottomPanel.setVisibility(View.GONE);
		requester.postPage("http://z.shelfapp.example/mobile/serverx/android/5.8",
				BookApiParams.buildResourceIdParams(activity.readerView
				.getCurrentBookmark().getBookId()), 3);
	}

	/**
	 * Does nothing until pendingBook is set; it then passes the book's id and the whole serialised
	 * BookInfo to BookDownLoad with action read.
	 */
	final void openBookDownload() {
		Bundle bun = new Bundle();
		if (pendingBook != null) {
			bun.putString("bookid", pendingBook.bookId);
			bun.putString("packorder", "0");
			bun.putSerializable("bookinfo", pendingBook);
			bun.putBoolean("hidecanval", true);
			bun.putString("action", "read");
			Intent intent = new Intent();
			intent.putExtras(bun);
			intent.setClass(ReadingJoyApp.webReader, BookDownLoad.class);
			ReadingJoyApp.webReader.startActivity(intent);
		}
	}

	/**
	 * Writes the current time in milliseconds, as a string, to the date column for bookId and the
	 * current user, then refreshes that shelf entry.
	 */
	private void markBookOpened() {
		String[] args = new String[] { System.currentTimeMillis() + "", bookId,
				UserSettings.getUserKeyPrefix() };
		BookDao db = BookDao.getInstance(activity);
		db.open();
		db.execSql("UPDATE mybooks SET date=? where bookid=? and userid=?;", args);
		db.close();
		ShelfManager.getInstance(activity).updateBookById(bookId);
	}

	private void markBookRead() {
		// Sets isread to 1 for bookId and the current user, then refreshes that shelf entry.
		String[] args = new String[] { "1", bookId, UserSettings.getUserKeyPrefix() };
		BookDao db = BookDao.getInstance(activity);
		db.open();
		db.execSql("UPDATE mybooks SET isread=? where bookid=? and userid=?;", args);
		db.close();
		ShelfManager.getInstance(activity).updateBookById(bookId);
	}

	/* 打开评论 */
	final void openComments() {
		// A null or empty book id makes this a no-op; otherwise CustomClientToWeb opens with the
		// comment screen description.
		if (readerState.getBookId() == null || readerState.getBookId().contentEquals("")) {

		} else {
			// 设置进入参数
			Intent intent = new Intent();
			Bundle bun = new Bundle();

			String jsonstr = buildCommentConfig(readerState.getBookId());
			bun.putString("jsonInfo", jsonstr);
			// 设置intent参数
			intent.putExtras(bun);
			intent.setClass(activity, CustomClientToWeb.class);
			activity.startActivity(intent);
		}
	}

	final void openHome() {
		Intent redirectIntent = new Intent();
		Bundle bundle = new Bundle();
		// Home and shelf differ only in viewId, 1 here and 2 for the shelf; both clear the
		// activities above HomeActivity, skip the transition animation and hide the menu.
		bundle.putInt("viewId", 1);
		redirectIntent.putExtras(bundle);
		redirectIntent.setClass(activity, HomeActivity.class);
		redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(redirectIntent);
		activity.overridePendingTransition(0, 0);
		hide();
	}

	final void openShelf() {
		Intent redirectIntent = new Intent();
		// putExtra stores the same viewId key that the bundle carries in openHome.
		redirectIntent.putExtra("viewId", 2);
		redirectIntent.setClass(activity, HomeActivity.class);
		redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(redirectIntent);
		activity.overridePendingTransition(0, 0);
		hide();
	}

	final void openBookstore() {
		// Like openComments this is skipped for a missing book id; otherwise it opens the share
		// screen with type bookstore.
		if (readerState.getBookId() == null || readerState.getBookId().contentEquals("")) {

		} else {
			// 设置进入参数
			Intent intent = new Intent();
			Bundle bun = new Bundle();

			String jsonstr = buildShareConfig("bookstore");
			bun.putString("jsonInfo", jsonstr);
			// 设置intent参数
			intent.putExtras(bun);
			intent.setClass(activity, CustomClientToWeb.class);
			activity.startActivity(intent);
		}

	}

	public void hide() {
		dismissPopup(false);
		// Clearing busy here lets the next show() proceed at once instead of waiting for the
		// timer.
		busy = false;
	}

	public void show(boolean interrupt) {
		// Calls within 2 s of the last show are ignored unless hide() ran in between.
		// ResetBusyTask clears the flag on the handler's thread.
		if (busy)
			return;
		else
			busy = false;
		// Each show posts its own task, and earlier tasks still fire. Example: show at 0 s, hide
		// at 0.5 s, show at 1 s; the first task clears busy at 2 s, one second into the second
		// show.
		ResetBusyTask busyTask = new ResetBusyTask(this);
		handler.postDelayed(busyTask, 2000);
		busy = true;
		// activity and readerState are reread so the menu follows the current reader and position.
		activity = ReadingJoyApp.webReader;
		readerState = activity.readerView.getCurrentBookmark();
		// A fresh popup is built whenever none is showing, so the check below passes after it.
		if (menuPopup == null || !menuPopup.isShowing())
			createPopup();
		if (menuPopup != null && !menuPopup.isShowing()) {
			// initViews must precede showing, since it fills the new layout and starts the data
			// request.
			initViews();
			// Anchored to the reader's webreader_back view at the bottom centre with no offset;
			// the popup itself fills the screen.
			menuPopup.showAtLocation((View) ReadingJoyApp.webReader.findViewById(R.id.webreader_back),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			menuPopup.setFocusable(true);
			// visibilityHandler receives 0 for an interrupting show and 1 otherwise; dismissPopup
			// sends 2 or 3.
			visibilityHandler.sendEmptyMessage(interrupt ? 0 : 1);
		}
	}

	public void dismissPopup(boolean clear) {
		try {
			// Sent before the dismiss whether or not the popup is showing: 2 when clear is true, 3
			// otherwise.
			visibilityHandler.sendEmptyMessage(clear ? 2 : 3);
			if (menuPopup != null && menuPopup.isShowing()) {
				menuPopup.setFocusable(false);
				menuPopup.dismiss();
			}
		} catch (Exception e) {
			// Any exception while dismissing leaves a newly built popup in menuPopup.
			createPopup();
		}
	}

	/**
	 * Declared last, but as a field initialiser it is set before the constructor body runs, so
	 * show() and hide() can use it.
	 */
	private Handler	visibilityHandler	= new MenuVisibilityHandler(this);
}
