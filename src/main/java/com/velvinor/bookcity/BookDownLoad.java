/*
 * Runs a full-screen progress screen that fetches a book's chapters or bookmark data from one
 * server endpoint and installs the result on the local shelf. onCreate reads the intent extras and
 * calls startDownload, which chooses one request builder; each posts parameters through a
 * UserRequest built with uiHandler, tagged with a numeric request code. The follow-up steps are
 * queuing a file with TaskManager, unpacking a zip into the book's .iyd directory, writing the
 * mybooks row and shelf entry, and opening ReaderActivity. Purchase and recharge screens report
 * back through onActivityResult, and currentState decides whether the back key may leave. bookId,
 * notice and progressPercent are static, so every instance shares them.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.iydsys.ContentCipher;
import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.logging.CrashHandler;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.ui.ActionPopup;
import cn.velvinor.ui.ReaderFlags;
import cn.velvinor.ui.TextTrimmer;
import cn.velvinor.ui.ToastHelper;
import cn.velvinor.webreader.ui.WebReaderMenu;
import cn.velvinor.cloud.sync.BookShelfPage;

import com.velvinor.cloud.Bookmark;
import com.velvinor.cloud.BookmarkSync;
import com.velvinor.cloud.CloudSettings;
import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.iyd.FlagStore;
import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ReaderMenu;
import com.velvinor.iyd.ScreenMetrics;
import com.velvinor.recharge.RechargeActivityQuick;
import com.velvinor.user.UserSettings;

import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookInfo;
import com.miverel.sunshinereader.logo.BookPaths;
import com.miverel.sunshinereader.logo.ItemInfo;
import com.miverel.sunshinereader.logo.ItemList;
import com.miverel.sunshinereader.logo.OrderInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each onCreate that has extras overwrites the static bookId, so the static helpers and the most
 * recently created screen all work on the same book.
 */
public class BookDownLoad extends IydBaseActivity {
	/**
	 * Static and public, so any code holding the class reads or replaces the current book id; an
	 * instance must not rely on it staying the same once another instance is created.
	 */
	public static String bookId;

	/**
	 * Filled only by parseRechargeInfo, which resets it to "" first, and read by
	 * showDownloadDialog, which forwards it only when it is non-empty.
	 */
	private static String notice = "";

	private String bookName;
	/**
	 * Taken from the "packorder" extra, or computed in requestDownloadChapters from
	 * getChapterPackOrder; it is kept as text because buildChapterIds compares it with item.y +
	 * "".
	 */
	String packOrder;
	private boolean downloadChapter;
	boolean hideCanvas;
	String chapterId;
	boolean updateChapter;
	private boolean openInWebView;
	boolean getBookInfo;
	private boolean reopenReader;
	String chapterCid;
	boolean bookmarkMode;
	/**
	 * Passed unchanged into both the buy and the end-page download parameters; it may be null when
	 * the extra is absent.
	 */
	private String confirmMode;
	/**
	 * Replaced in onCreate by the "position" extra, which may be null, so every reader null-checks
	 * it. "endpage" selects request code 159 instead of 157, and "shelf" makes
	 * startDownloadService broadcast instead of queuing a task.
	 */
	String position = "";
	String action = "";
	/**
	 * Loaded from a string resource in onCreate; showErrorMessage shows the in-screen dialog only
	 * for a message equal to this text and closes the screen for any other.
	 */
	String expectedMessage = "";
	private LinearLayout loadingLayout;
	private TextView messageView;
	private Button confirmButton, cancelButton;
	FrameLayout progressContainer;
	private LinearLayout statusLayout;
	private TextView titleView, styleTextView, sizeView, speedView;
	private FrameLayout progressBarFrame;
	private ImageButton cancelImageButton;
	/**
	 * Created only when the intent has extras, so finish and stopDownloader check it for null
	 * before cancelling.
	 */
	private cn.velvinor.service.net.UserRequest iydRT = null;
	private ImageView spinnerImage;
	private TaskManager dulMgr = null;
	/**
	 * Set by handleChapterResponse; startZipDownload starts its thread only when this or orderInfo
	 * is non-null.
	 */
	private ItemInfo tempInfo = null;
	String rechargeJson = null;
	OrderInfo orderInfo = null;
	boolean fromEndPage;

	BookInfo bookInfo;

	/**
	 * In the "dldirect" branch of onActivityResult, true requests the chapters again and false
	 * unpacks the already saved zip.
	 */
	boolean hasRechargeOrder;
	/**
	 * Holds the "pop" value of the last response parsed by parseChapterEntry, even when that value
	 * is not the one the parser handles.
	 */
	private String popType;

	/**
	 * onKeyDown treats stateDialog and stateFailed as busy and blocks the back key in them; in
	 * every other state the key leaves the screen.
	 */
	final private int stateIdle = 0;
	final private int stateLoading = 1;
	final private int stateUnzipping = 2;
	final private int stateDialog = 3;
	final private int stateFailed = 4;
	int currentState = stateIdle;
	int retryCount;

	/**
	 * Bound to the main looper so messages posted from worker threads, such as unzipBook's
	 * progress message with what 2, reach the UI thread; it is also handed to UserRequest to
	 * receive responses.
	 */
	Handler uiHandler = new DownloadHandler(this, Looper.getMainLooper());

	public BookDownLoad() {

	}

	/**
	 * StateListDrawable uses the first state set that matches, so pressed-and-enabled must come
	 * before the empty set; the empty set matches every state and would otherwise always win.
	 */
	public static StateListDrawable buildCancelDrawable() {
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, ThemeManager
				.loadDrawable("loading_cancle_d.png"));
		sld.addState(new int[] {}, ThemeManager
				.loadDrawable("loading_cancle_u.png"));
		return sld;
	}

	/**
	 * Reads only the first row for this book and the current user key whose sortid is 1 or above
	 * 7. Returns null when no row matches or the query throws, since the exception is printed and
	 * swallowed.
	 */
	public static BookInfo queryBookInfo(Context context, String bookid) {
		BookInfo info = null;
		String sql = "SELECT * FROM mybooks WHERE bookid=? and (sortid = 1 or sortid > 7) and userid=?;";
		String[] args = new String[2];
		args[0] = bookid;
		args[1] = UserSettings.getUserKeyPrefix();
		BookDao dao = null;
		Cursor c = null;
		try {
			dao = BookDao.getInstance(context);
			dao.open();
			c = dao.query(sql, args);
			if (c != null) {
				if (c.moveToFirst()) {
					info = new BookInfo();
					info.bookId = c.getString(c.getColumnIndex("bookid"));
					info.bookName = c.getString(c.getColumnIndex("bookname"));
					info.author = c.getString(c
							.getColumnIndex("bookauthor"));
					info.status = c.getString(c
							.getColumnIndex("bookstatus"));
					info.starLevel = c
							.getInt(c.getColumnIndex("starlevel"));
					// The fee type comes from the cached preference, not from the row, so it is 13
					// unless startDownload or parseChapterEntry stored a value earlier.
					info.feeType = getFeeType(bookid);
					c.close();
				}
			}
			if (dao != null) {
				dao.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (dao != null) {
				dao.close();
			}
		}
		return info;
	}

	/**
	 * Sizes the window to the full display, wires up the views, reads the extras and starts the
	 * first request. The result is set to RESULT_CANCELED only after that, so the caller sees a
	 * cancel unless setDownloadComplete(true) runs later.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉窗口的标题栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.bookdownload);
		WindowManager m = this.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth();
		p.height = d.getHeight();
		getWindow().setAttributes(p); // 设置生效
		getWindow().setGravity(Gravity.CENTER);

		// Must be loaded before any response can arrive, because showErrorMessage compares against
		// it.
		expectedMessage = getResources().getString(R.string.str_listbox_skip);

		statusLayout = (LinearLayout) findViewById(R.id.layout_progress);
		titleView = (TextView) findViewById(R.id.tv_title);
		styleTextView = (TextView) findViewById(R.id.tv_progress);
		sizeView = (TextView) findViewById(R.id.tv_dataTotal);
		speedView = (TextView) findViewById(R.id.tv_dataCount);
		progressBarFrame = (FrameLayout) findViewById(R.id.fl_progress);

		cancelImageButton = (ImageButton) findViewById(R.id.btn_cancel);
		spinnerImage = (ImageView) findViewById(R.id.download_progress_image);

		cancelImageButton.setOnClickListener(new DownloadClickListener(this));

		cancelImageButton.setImageDrawable(buildCancelDrawable());

		progressContainer = (FrameLayout) findViewById(R.id.pop_loading_layout);
		ViewGroup.LayoutParams layoutParams = progressContainer
				.getLayoutParams();
		// The progress box is half the screen width plus 50 px, so a 720 px wide screen gives 410.
		// When the width is reported as 0 it falls back to 200 dp, and to a raw 200 when the dp
		// conversion also gives 0.
		ScreenMetrics.initFromContext(this);
		if (ScreenMetrics.getScreenWidth() == 0) {
			if (ScreenMetrics.dpToPx(200) == 0) {
				layoutParams.width = 200;
			} else {
				layoutParams.width = ScreenMetrics.dpToPx(200);
			}
		} else {
			layoutParams.width = ScreenMetrics.getScreenWidth() / 2 + 50;
		}
		progressContainer.setLayoutParams(layoutParams);

		loadingLayout = (LinearLayout) findViewById(R.id.layout_no);
		messageView = (TextView) findViewById(R.id.tv_nohint);

		confirmButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancle);

		// The hint layout with the retry and cancel buttons starts hidden; showHintLayout and
		// updateProgressView switch between it and the progress views.
		loadingLayout.setVisibility(ViewGroup.GONE);
		confirmButton.setOnClickListener(new RetryClickListener(this));
		cancelButton.setOnClickListener(new FinishClickListener(this));

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Without extras no request object is created and the screen closes at once, leaving iydRT
		// null.
		if (extras == null) {
			ToastHelper.makeText(this, R.string.str_listbox_download_failed,
					Toast.LENGTH_SHORT).show();
			closeActivity();
		} else {
			iydRT = new UserRequest(this, uiHandler);

			bookId = extras.getString("bookid");
			packOrder = extras.getString("packorder");
			bookInfo = (BookInfo) extras.getSerializable("bookinfo");
			downloadChapter = extras.getBoolean("downloadchapter", false);
			hideCanvas = extras.getBoolean("hidecanval", false);
			chapterId = extras.getString("chapterid");
			updateChapter = extras.getBoolean("updatechapter", false);
			openInWebView = extras.getBoolean("webview", false);
			getBookInfo = extras.getBoolean("getbookinfo", false);
			reopenReader = extras.getBoolean("reopen", false);
			chapterCid = extras.getString("cId");
			bookmarkMode = extras.getBoolean("bookmark");
			confirmMode = extras.getString("confirmMode");
			position = extras.getString("position");
			action = extras.getString("action");

			currentState = stateIdle;
			// Only the exact value "endpage" sets fromEndPage; a null or different position leaves
			// it false.
			fromEndPage = position == null ? false : position
					.equals("endpage");

			// When the caller passed no BookInfo, the mybooks table is used; the result may still
			// be null, and bookName then stays null.
			if (bookInfo == null) {
				bookInfo = queryBookInfo(this, bookId);
			}

			if (bookInfo != null) {
				bookName = bookInfo.bookName;
			}

			startDownload();

			setResult(RESULT_CANCELED);
		}
	}

	/**
	 * Chooses the first request that applies: bookmark sync, then a single chapter by cId, then
	 * the pack download. updateChapter and downloadChapter both call requestChapterUpdate and
	 * differ only in the progress text style shown.
	 */
	final void startDownload() {
		if (bookmarkMode) {
			requestCloudDownload();
		} else if (chapterCid != null) {
			requestSingleChapter();
		} else {
			// Caches the fee type under "feetypebookid_" plus the id so getFeeType can return it
			// later without the row.
			if (bookInfo != null) {
				ReadingJoyApp.iydSys.putString("feetypebookid_"
						+ bookId, bookInfo.feeType + "");
			}
			if (updateChapter) {
				requestChapterUpdate();
			} else if (downloadChapter) {
				requestChapterUpdate();
			} else {
				requestDownloadChapters();
			}
		}
	}

	/**
	 * Posts the bookmark-sync parameters, built with the stored conflict option, under request
	 * code 153 and shows the plain waiting text.
	 */
	private void requestCloudDownload() {
		String downloadURL = "http://z.bookstore.example/mobile/serverx/android/5.8";

		List json = new BookmarkSync(this).buildDeleteParams(
				new CloudSettings(this).getConflictOption(), bookId);

		iydRT.postPage(downloadURL, json, 153);
		currentState = stateLoading;
		Bundle bundle = new Bundle();
		bundle.putInt("style", 1);
		bundle.putString("msg", this.getText(R.string.str_common_loading_wait)
				.toString());
		updateProgressView(bundle);
	}

	/**
	 * Asks for the page of chapter cId with the range 0 to 99999 under request code 151.
	 */
	private void requestSingleChapter() {
		String downloadURL = "http://z.bookstore.example/mobile/serverx/android/5.8";
		List json = BookApiParams.buildChapterPageParams(bookId, chapterCid,
				0, 99999);
		iydRT.postPage(downloadURL, json, 151);

		currentState = stateLoading;

		Bundle bundle = new Bundle();
		bundle.putInt("style", 1);
		bundle.putString("msg", this.getText(R.string.str_common_loading_wait)
				.toString());
		updateProgressView(bundle);
	}

	/**
	 * Posts the resource page request with request code -1. Style 1 shows the waiting text when
	 * updating and style 3 the list-update text otherwise; both hide the byte counters.
	 */
	private void requestChapterUpdate() {
		currentState = stateLoading;

		String downloadURL = "http://z.bookstore.example/mobile/serverx/android/5.8";
		List json = BookApiParams.buildResourcePageParams(bookId, 0, 99999);
		iydRT.postPage(downloadURL, json, -1);

		Bundle bundle = new Bundle();
		if (updateChapter) {
			bundle.putInt("style", 1);
			bundle.putString("msg", this.getText(R.string.str_common_loading_wait)
					.toString());
		} else {
			bundle.putInt("style", 3);
			bundle.putString("msg",
					this.getText(R.string.str_listbox_list_updates).toString());
		}
		updateProgressView(bundle);
	}

	/**
	 * Posts only the resource-id request under code 13 and changes no view, so the current
	 * progress or hint layout stays on screen.
	 */
	final void requestBookReset() {
		String downloadURL = "http://z.bookstore.example/mobile/serverx/android/5.8";
		List json = BookApiParams.buildResourceIdParams(bookId);
		iydRT.postPage(downloadURL, json, 13);

		currentState = stateLoading;
	}

	/**
	 * packOrder must be set before buildChapterIds runs, because that method compares every
	 * chapter against it; for example a computed pack order of 4 becomes "4".
	 */
	final void requestDownloadChapters() {

		if (packOrder == null) {
			packOrder = getChapterPackOrder(this, bookId) + "";
		}
		String ides = buildChapterIds();

		String downloadURL = "http://z.bookstore.example/mobile/serverx/android/5.8";
		List json;
		// The end-page path identifies the request by chapterId and uses code 159; every other
		// path identifies it by pack order and uses code 157.
		if (position != null && position.equals("endpage")) {
			json = BookApiParams.buildDownloadParams(bookId, chapterId, ides,
					"", confirmMode);
			iydRT.postPage(downloadURL, json, 159);
		} else {
			json = BookApiParams.buildBuyParams(bookId, packOrder, ides, "",
					confirmMode);
			iydRT.postPage(downloadURL, json, 157);
		}

		currentState = stateLoading;

		Bundle bundle = new Bundle();
		bundle.putInt("style", 1);
		bundle.putString("msg", this.getText(R.string.str_common_loading_wait)
				.toString());
		updateProgressView(bundle);
	}

	/**
	 * Joins with "_" the ids of chapters in the current pack that isChapterAvailable accepts, and
	 * counts the others into the static progressPercent, which becomes 100 when none were counted.
	 * For pack 2 holding chapters a and c that pass and b that fails, it returns "a_c" with
	 * progressPercent 1.
	 */
	private String buildChapterIds() {
		String ide = "";
		progressPercent = 0;
		List list = loadChapters(this, bookId);
		if (list == null) {
			progressPercent = 100;
		} else {
			for (int n = 0; n < list.size(); n++) {
				ItemInfo item = (ItemInfo) list.get(n);
				if (packOrder.equals(item.y + "")) {
					if (BookshelfManager.getInstance(this).isChapterAvailable(
							bookId, item.title)) {
						ide = ide + item.title + "_";
					} else {
						progressPercent++;
					}
				}
			}
			if (!ide.equals("")) {
				// Drops the trailing "_" left by the loop, so "a_c_" becomes "a_c"; an empty
				// string is returned unchanged.
				ide = ide.substring(0, ide.length() - 1);
			}
			if (progressPercent == 0) {
				progressPercent = 100;
			}
		}
		return ide;
	}

	/**
	 * Marks the screen as loading even when orderInfo is null and nothing is posted. params is
	 * null when called from request code 0 and the SMS result for the recharge branches.
	 */
	public void requestPurchase(String params) {
		currentState = stateLoading;

		if (orderInfo != null) {
			List json = BookApiParams.buildPromoParams(orderInfo.orderId, params);
			String downloadURL = "http://z.bookstore.example/mobile/serverx/android/5.8";
			iydRT.postPage(downloadURL, json, 158);
		}
	}

	/**
	 * Does nothing for null params. Request code 10664 sends the result back to the recharge
	 * branch of onActivityResult, and CLEAR_TOP reuses an existing recharge screen.
	 */
	public void openRechargeActivity(String params, String id) {
		if (params != null) {
			Intent intent = new Intent();
			intent.setClass(this, RechargeActivityQuick.class);
			intent.putExtra("data", params);
			intent.putExtra("orderid", id);
			intent.putExtra("position", position);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 10664);
		}
	}

	/**
	 * Codes 0 and 1 are the flags showDownloadDialog passes as request codes; 12 and 10664 come
	 * back from recharge. On OK the follow-up is chosen by orderInfo.pop, and a cancel always
	 * closes the screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				requestPurchase(null);
			} else {
				closeActivity();
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				// Recharge opens only when the data lists exactly one billing entry; otherwise OK
				// leaves the screen open with nothing further requested.
				if (rechargeJson != null && hasSingleBilling(rechargeJson)) {
					openRechargeActivity(rechargeJson, orderInfo == null ? null : orderInfo.orderId);
				}
			} else {
				closeActivity();
			}
			break;
		case 12:
		case 10664:
			System.out.println("resultCode:" + resultCode);
			switch (resultCode) {
			case RESULT_OK:
				String smsResult = "";
				if (data != null) {
					smsResult = data.getStringExtra("sms_result");
				}
				if (orderInfo != null) {
					// "dlurl" queues the file at orderInfo.url, "dldirect" either requests the
					// chapters again or unpacks the saved zip, and both recharge kinds send the
					// purchase with the SMS result.
					if ("dlurl".equals(orderInfo.pop)) {
						startDownloadService(orderInfo.url);
					} else if ("dldirect".equals(orderInfo.pop)) {
						if (hasRechargeOrder) {
							requestDownloadChapters();
						} else {
							startZipDownload(BookPaths.booksDir + bookId
									+ ".iyd/zip");
						}
					} else if ("expressRecharge".equals(orderInfo.pop)) {
						requestPurchase(smsResult);
					} else if ("ucRecharge".equals(orderInfo.pop)) {
						requestPurchase(smsResult);
					}
				}
				break;
			case RESULT_CANCELED:
				closeActivity();
				break;
			// Any result code other than OK or cancel shows the SMS-failure text through
			// showErrorMessage, which closes the screen because that text differs from
			// expectedMessage.
			default:
				showErrorMessage(this.getResources().getString(R.string.str_listbox_sms_send_fail));
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Exceptions thrown by the platform's back handling are printed and ignored, so the back press
	 * never ends in a crash.
	 */
	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For "shelf" the download is handed off by a broadcast limited to this package and the screen
	 * closes. Otherwise the task is queued with TaskManager under a title built from the BookInfo
	 * name, or from bookName when that name is null or empty.
	 */
	final void startDownloadService(String url) {
		String savePath = BookPaths.getDownloadPath(bookId);
		String name = null;
		if (bookInfo != null && bookInfo.bookName != null
				&& bookInfo.bookName.length() > 0) {
			name = bookInfo.bookName;
		}
		if (position != null && "shelf".equals(position)) {
			Intent intent = new Intent("android.intent.action.DOWNLOAD_BOOK");
			intent.setPackage(this.getPackageName());
			intent.putExtra("url", url);
			intent.putExtra("bookId", bookId);
			intent.putExtra("position", position);
			this.sendBroadcast(intent);
			closeActivity();
		} else {
			currentState = stateUnzipping;
			String title = "";
			if (name != null) {
				title = "书库-" + name;
			} else {
				title = "书库-" + bookName;
			}
			// Kept in dulMgr so finish can call startService on it when the screen leaves.
			dulMgr = TaskManager.getInstance(ReadingJoyApp.iydApp);
			dulMgr.addTask(url, savePath, title,
					new BookDownloadListener(this, savePath));
		}
	}

	/**
	 * ResponseParseTask runs on its own thread, so any UI work it does has to go through uiHandler
	 * or postToHandler.
	 */
	final void startDownloadThread(String fileName) {
		new Thread(new ResponseParseTask(this, fileName)).start();
	}

	/**
	 * Rewrites the chapter list file with mode "new" and always returns true.
	 */
	final boolean saveShelfStatus() {
		ChapterListStore.getInstance(this, bookId).writeChapterListFile(
				bookInfo, "new");
		return true;
	}

	/**
	 * Starts the unpack thread only when an order or a parsed chapter exists; stateDialog then
	 * blocks the back key while it runs.
	 */
	final void startZipDownload(String path) {
		if (orderInfo != null || tempInfo != null) {
			new DownloadThread(this, path).start();
			currentState = stateDialog;
		}
	}

	/**
	 * Returns true only when the response has the "dl_parase" pop and a readable "url" that is
	 * passed to startDownloadService; any exception in that step is swallowed and gives false.
	 */
	final boolean handleChapterResponse(String s) {
		boolean result = false;
		tempInfo = parseChapterEntry(s);
		if (tempInfo != null && "dl_parase".equals(popType)) {
			try {
				JSONObject jo = new JSONObject(s);
				startDownloadService(jo.getString("url"));
				result = true;
			} catch (Exception ex) {
			}
		}
		return result;
	}

	/**
	 * Maps the chapter JSON onto ItemInfo: title is cId, subtitle is cName, x is isFree, y is
	 * packOrder, width is order, height is 1 and scale is the price. It also updates author and
	 * status on bookInfo and caches the fee type. A JSONException gives null, though popType may
	 * already be set.
	 */
	private ItemInfo parseChapterEntry(String s) {
		ItemInfo item = null;
		if (s != null) {
			try {
				JSONObject jo = new JSONObject(s);
				popType = jo.getString("pop");
				if ("dl_parase".equals(popType)) {
					JSONObject jao = jo.getJSONObject("chapter");
					ItemInfo entry = new ItemInfo();
					String cId = jao.getString("cId");
					String cName = jao.getString("cName");
					int isFree = jao.getInt("isFree");
					int packOrder = jao.getInt("packOrder");
					int order = jao.getInt("order");
					entry.title = cId;
					entry.subtitle = cName;
					entry.x = isFree;
					entry.y = packOrder;
					entry.width = order;
					entry.height = 1;
					try {
						// A price that is not a number, such as "free", gives 0 instead of failing
						// the whole entry.
						entry.scale = Float.parseFloat(jao.getString("price"));
					} catch (NumberFormatException ex) {
						entry.scale = 0;
					}

					JSONObject jb = jo.getJSONObject("book");
					if (bookInfo != null) {
						bookInfo.author = jb.getString("bookAuthor");
						bookInfo.status = jb.getString("status");
					}

					int feeType = jo.getInt("feetype");
					ReadingJoyApp.iydSys.putString("feetypebookid_"
							+ bookId, feeType + "");
					item = entry;
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return item;
	}

	/**
	 * Updates the existing row first; a new row and shelf entry are added only when no row exists
	 * and bookInfo is present. The 17 values follow the column order of the INSERT below.
	 */
	private void insertBookIfMissing() {
		if (!updateBookUrlIfExists(bookId)) {
			if (bookInfo != null) {
				String path = BookPaths.booksDir + bookId + ".iyd/cover.iyd2";
				Object[] params = new Object[17];
				params[0] = bookInfo.bookId;
				params[1] = bookInfo.bookName;
				params[2] = bookInfo.author;
				params[3] = bookInfo.status;
				params[4] = bookInfo.categoryName;
				params[5] = bookInfo.bookCategoryId;
				params[6] = bookInfo.starLevel + "";
				params[7] = BookPaths.booksDir + bookId + ".iyd/";
				// Stored as epoch milliseconds in text form; updateReadDate and
				// updateBookUrlAndDate write the same format.
				params[8] = Long.toString(System.currentTimeMillis());
				params[9] = UserSettings.getUserKeyPrefix();
				params[10] = BookNameUtil.getPinyinName(bookInfo.bookName, 100);
				params[11] = "0";
				params[12] = path;
				params[13] = "1";
				params[14] = "0";
				params[15] = "未分类";
				params[16] = "";
				String sql = "INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment)"
						+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
				BookDao dao = BookDao.getInstance(this);
				dao.open();
				dao.execSql(sql, params);
				dao.close();

				BookInfo2 info = new BookInfo2();
				info.bookId = bookInfo.bookId;
				info.name = bookInfo.bookName;
				info.author = bookInfo.author;
				info.bookStatus = bookInfo.status;
				info.position = 0;
				info.coverUrl = BookPaths.booksDir + bookId + ".iyd/";
				info.lastReadTime = System.currentTimeMillis();
				info.isRead = 0;
				info.description = bookInfo.categoryName;
				info.icon = path;
				info.chapterCount = 1;
				info.tag = "未分类";
				ShelfManager.getInstance(this).addBook(info);
			}
		}
	}

	/**
	 * Uses the same row filter as queryBookInfo. On a match it points url at the book's .iyd
	 * directory, copies bookInfo.status and refreshes the shelf entry, returning true; no match or
	 * an exception returns false.
	 */
	private boolean updateBookUrlIfExists(String bookid) {
		boolean result = false;
		String sql = "SELECT * FROM mybooks WHERE bookid=? and (sortid = 1 or sortid > 7) and userid=?;";
		String[] args = new String[2];
		args[0] = bookid;
		args[1] = UserSettings.getUserKeyPrefix();
		BookDao dao = null;
		Cursor c = null;
		try {
			dao = BookDao.getInstance(this);
			dao.open();
			c = dao.query(sql, args);
			if (c != null) {
				if (c.moveToFirst()) {
					sql = "UPDATE mybooks SET url=?,bookstatus=? WHERE bookid=? and userid=?;";
					args = new String[4];
					args[0] = BookPaths.booksDir + bookid + ".iyd/";
					args[1] = bookInfo.status;
					args[2] = bookid;
					args[3] = UserSettings.getUserKeyPrefix();
					dao.execSql(sql, args);
					ShelfManager.getInstance(this).updateBookById(bookid);
					result = true;
					c.close();
				}
			}
			if (dao != null) {
				dao.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (dao != null) {
				dao.close();
			}
		}
		return result;
	}

	/**
	 * Updates url, status, author and date from the field bookInfo, but only when the filtered row
	 * exists; otherwise nothing is written.
	 */
	private void updateBookUrlAndDate(String dir) {
		String sql = "SELECT * FROM mybooks WHERE bookid=? and (sortid = 1 or sortid > 7) and userid=?;";
		String[] args = new String[2];
		args[0] = bookId;
		args[1] = UserSettings.getUserKeyPrefix();
		BookDao dao = null;
		Cursor c = null;
		try {
			dao = BookDao.getInstance(this);
			dao.open();
			c = dao.query(sql, args);
			if (c != null) {
				if (c.moveToFirst()) {
					sql = "UPDATE mybooks SET url=?,bookstatus=?,bookauthor=?,date=? WHERE bookid=? and userid=?;";
					args = new String[6];
					args[0] = dir;
					args[1] = bookInfo.status;
					args[2] = bookInfo.author;
					args[3] = Long.toString(System.currentTimeMillis());
					args[4] = bookId;
					args[5] = UserSettings.getUserKeyPrefix();
					dao.execSql(sql, args);
					ShelfManager.getInstance(this).updateBookById(bookId);
					c.close();
				}
			}
			if (dao != null) {
				dao.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (dao != null) {
				dao.close();
			}
		}
	}

	/**
	 * Copies the unpacked model into a local BookInfo and also writes its status into the field
	 * bookInfo. An existing book gets url and date updated to coverFile; a new one is inserted
	 * with a fixed category, category id "6" and star level "0", with coverFile as url and
	 * iconFile as icon.
	 */
	final void saveBookRecord(cn.velvinor.webreader.unpack.model.BookInfo info,
			String coverFile, String iconFile) {
		if (info != null) {
			BookInfo bi = new BookInfo();

			bi.bookId = info.bookId;
			bi.bookName = info.bookName;
			bi.previewUrl = iconFile;
			bi.author = info.author;
			bookInfo.status = bi.status = info.status;
			bi.starLevel = info.starLevel;

			if (BookshelfManager.existsByBookId(bi.bookId)) {
				updateBookUrlAndDate(coverFile);
			} else {
				String s = Long.valueOf(System.currentTimeMillis()).toString();
				String sql = "INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,"
						+ "starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
				Object[] parames = new Object[17];
				parames[0] = bi.bookId;
				parames[1] = bi.bookName;
				parames[2] = bi.author;
				parames[3] = bi.status;
				parames[4] = "都市";
				parames[5] = String.valueOf(6);
				parames[6] = String.valueOf(0);
				parames[7] = coverFile;
				parames[8] = s;
				parames[9] = UserSettings.getUserKeyPrefix();
				parames[10] = BookNameUtil.getPinyinName(bi.bookName, 100);
				parames[11] = "0";
				parames[12] = bi.previewUrl;
				parames[13] = "1";
				parames[14] = "0";
				parames[15] = "未分类";
				parames[16] = "";
				BookDao dao = BookDao.getInstance(this);
				dao.open();
				dao.execSql(sql, parames);
				dao.close();

				BookInfo2 shelfBook = new BookInfo2();
				shelfBook.bookId = bi.bookId;
				shelfBook.name = bi.bookName;
				shelfBook.author = bi.author;
				shelfBook.bookStatus = bi.status;
				shelfBook.position = 0;
				shelfBook.coverUrl = coverFile;
				shelfBook.lastReadTime = System.currentTimeMillis();
				shelfBook.isRead = 0;
				shelfBook.description = "都市";
				shelfBook.icon = bi.previewUrl;
				shelfBook.chapterCount = 1;
				shelfBook.tag = "未分类";
				ShelfManager.getInstance(this).addBook(shelfBook);
			}
		}
	}

	/**
	 * Sets isread to 1 for this user's row and refreshes that shelf entry; the update leaves a
	 * book with no row unchanged.
	 */
	public void markBookRead(String bookid) {
		String sql = "UPDATE mybooks SET isread=? where bookid=? and userid=?;";
		String[] args = new String[3];
		args[0] = "1";
		args[1] = bookid;
		args[2] = UserSettings.getUserKeyPrefix();
		BookDao dao = BookDao.getInstance(this);
		dao.open();
		dao.execSql(sql, args);
		dao.close();
		ShelfManager.getInstance(this).updateBookById(bookid);
	}

	/**
	 * Same update as markBookRead, keyed by the model's id; a null model is ignored.
	 */
	final void markChapterRead(cn.velvinor.webreader.unpack.model.BookInfo info) {
		if (info != null) {
			String sql = "UPDATE mybooks SET isread=? where bookid=? and userid=?;";
			String[] args = new String[3];
			args[0] = "1";
			args[1] = info.bookId;
			args[2] = UserSettings.getUserKeyPrefix();
			BookDao dao = BookDao.getInstance(this);
			dao.open();
			dao.execSql(sql, args);
			dao.close();
			ShelfManager.getInstance(this).updateBookById(info.bookId);
		}
	}

	/**
	 * Moves the row's date to now, which the shelf can use to order recent reading.
	 */
	private void updateReadDate() {
		String sql = "UPDATE mybooks SET date=? where bookid=? and userid=?;";
		String[] args = new String[3];
		args[0] = System.currentTimeMillis() + "";
		args[1] = bookId;
		args[2] = UserSettings.getUserKeyPrefix();
		BookDao dao = BookDao.getInstance(this);
		dao.open();
		dao.execSql(sql, args);
		dao.close();
		ShelfManager.getInstance(this).updateBookById(bookId);
	}

	/**
	 * The intent is limited to this package, so only its own receivers get the list refresh.
	 */
	final void sendUpdateListBroadcast() {
		Intent intent = new Intent("iyd.broadcast.update.list");
		intent.setPackage(this.getPackageName());
		sendBroadcast(intent);
	}

	// Shows the hint layout with a retry option, or closes when it cannot be shown
	final void showHintLayout(int code, String msg) {
		// msg is set before BookPaths.setMessageText runs with the code, so that call sees the
		// text already in place.
		if (BookPaths.isNetworkAvailable()) {
			messageView.setText(msg);
			BookPaths.setMessageText(code, messageView);
			progressContainer.setVisibility(ViewGroup.GONE);
			statusLayout.setVisibility(ViewGroup.GONE);
			loadingLayout.setVisibility(ViewGroup.VISIBLE);
		} else {
			ToastHelper.makeText(this, R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
			closeActivity();
		}
	}

	/**
	 * Always shows the progress box, hides the hint and restarts the spinner. Styles 1 and 3 show
	 * only the title, style 4 shows byte progress, and styles 5 to 7 show only a percent. Style 4
	 * with total 2048000, complete 512000 and 102400 per second gives 25%, "100KB/S" and
	 * "500/2000KB".
	 */
	final void updateProgressView(Bundle state) {
		progressContainer.setVisibility(ViewGroup.VISIBLE);
		statusLayout.setVisibility(ViewGroup.VISIBLE);
		loadingLayout.setVisibility(ViewGroup.GONE);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.loading_anim);

		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		spinnerImage.setBackgroundDrawable(ThemeManager
				.loadDrawable("progress_rotate.png"));
		spinnerImage.setAnimation(animation);
		if (state != null) {
			int style = state.getInt("style");
			String msg = state.getString("msg");
			titleView.setText(msg);
			switch (style) {
			case 1:
			case 3:
				progressBarFrame.setVisibility(View.GONE);
				styleTextView.setVisibility(View.GONE);
				sizeView.setVisibility(View.GONE);
				speedView.setVisibility(View.GONE);
				break;
			case 4:
				long total = state.getLong("total");
				long complete = state.getLong("complete");
				long bitPerSec = state.getLong("bitPerSec");

				// A total of 0 leaves the counters untouched and avoids division by zero;
				// multiplying as long before dividing keeps large byte counts from overflowing,
				// and the result is clamped to 0 through 100.
				if (total > 0) {
					int current = 0;
					current = (int) ((complete * 100) / total);
					if (current < 0) {
						current = 0;
					}
					if (current > 100) {
						current = 100;
					}
					styleTextView.setVisibility(View.VISIBLE);
					progressBarFrame.setVisibility(View.VISIBLE);
					sizeView.setVisibility(View.VISIBLE);
					speedView.setVisibility(View.VISIBLE);
					styleTextView.setText(current + "%");
					// The rate goes into sizeView and the byte counts into speedView; each view
					// keeps that role.
					sizeView.setText(bitPerSec / 1024 + "KB/S");
					speedView.setText(complete / 1024 + "/" + total / 1024
							+ "KB");
				}
				break;
			case 5:
			case 6:
			case 7:
				int current = state.getInt("percent");
				styleTextView.setVisibility(View.VISIBLE);
				progressBarFrame.setVisibility(View.GONE);
				sizeView.setVisibility(View.GONE);
				speedView.setVisibility(View.GONE);
				styleTextView.setText(current + "%");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only the expected skip text keeps the screen open with dialog type 7; any other message is
	 * shown as a long toast and the screen closes.
	 */
	final void showErrorMessage(String currentMsg) {
		if (expectedMessage.equals(currentMsg)) {
			showErrorDialog(7);
		} else {
			ToastHelper.makeText(this, currentMsg, Toast.LENGTH_LONG).show();
			closeActivity();
		}
	}

	/**
	 * Types 3, 5 and 7 set the texts; any other type shows an empty title and buttons. Only type 7
	 * has a null right button, so it alone hides the negative button.
	 */
	private void showErrorDialog(int type) {
		ActionPopup actionPopup = new ActionPopup(this, this.getWindow()
				.getDecorView());
		String leftButtonString = "";
		String rightButtonString = "";
		String title = "";
		switch (type) {
		case 3:
			title = this.getString(R.string.str_listbox_download_task);
			leftButtonString = this.getString(R.string.str_downloadDialog_canceldownload);
			rightButtonString = this.getString(R.string.str_downloadDialog_contdownload);
			break;
		case 5:
			title = this.getString(R.string.str_listbox_list_update03);
			leftButtonString = this.getString(R.string.str_downloadDialog_cancel);
			rightButtonString = this.getString(R.string.str_downloadDialog_continue);
			break;

		case 7:
			title = this.getString(R.string.str_downloadDialog_downloadtexts);
			leftButtonString = this.getString(R.string.str_common_btn_ok);
			rightButtonString = null;
			break;
		default:
			break;
		}

		actionPopup.setTitle(title)
				.setPositiveButton(leftButtonString,
						new BookDownLoadClickListener(this));
		if (rightButtonString == null) {
			actionPopup.hideNegativeButton();
		} else {
			actionPopup.setNegativeButton(rightButtonString,
					new DialogButtonListener(this, actionPopup));
		}

		actionPopup.show(0);
	}

	/**
	 * Flag 1 with billing data goes straight to recharge. Otherwise the dialog starts with the
	 * flag as request code, so its result comes back to onActivityResult case 0 or 1 along with
	 * the copied order fields.
	 */
	final void showDownloadDialog(final int flag, final String title) {
		if (flag == 1 && hasBillingInfo(rechargeJson)) {
			openRechargeActivity(rechargeJson, orderInfo == null ? null : orderInfo.orderId);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("flag", flag);
			bundle.putString("message", title);
			if (orderInfo != null) {
				bundle.putString("remain", orderInfo.remain);
				bundle.putString("from", orderInfo.from);
				bundle.putString("to", orderInfo.to);
				bundle.putInt("size", orderInfo.size);
				bundle.putString("point", orderInfo.point);
				bundle.putString("pop", orderInfo.pop);
				bundle.putString("packtype", orderInfo.packType);
				bundle.putString("bookname", orderInfo.bookName);
				bundle.putString("position", position);
			}
			if (notice != null && !notice.equals("")) {
				bundle.putString("notice", notice);
			}
			Intent in = new Intent();
			in.putExtras(bundle);
			in.setClass(this, downloadDialog.class);
			this.startActivityForResult(in, flag);
		}
	}

	/**
	 * The dialog's static instance is finished too, so no dialog stays on screen after this one
	 * closes.
	 */
	final void closeActivity() {
		if (downloadDialog.instance != null) {
			if (!downloadDialog.instance.isFinishing()) {
				downloadDialog.instance.finish();
			}
		}
		this.finish();
	}

	/**
	 * Every exit through finish cancels pending requests. A queued download manager gets
	 * startService and the reference is cleared, so a second call does not repeat it.
	 */
	@Override
	public void finish() {
		if (iydRT != null) {
			iydRT.cancelAll();
		}
		if (dulMgr != null) {
			dulMgr.startService();
			dulMgr = null;
		}
		super.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Back in the dialog or failed state shows the decompression toast and consumes the key. In
	 * any other state the screen finishes before the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (stateDialog == currentState || stateFailed == currentState) {
				ToastHelper
						.makeText(this, R.string.str_listbox_decompression,
								Toast.LENGTH_LONG).show();
			} else {
				finish();
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Installed chapters give the caller RESULT_OK with this screen's intent, as the .iyde path
	 * does in ConvertListener; false gives RESULT_CANCELED.
	 */
	final void setDownloadComplete(boolean complete) {
		setResult(complete ? RESULT_OK : RESULT_CANCELED, getIntent());
	}

	/**
	 * Cancels pending requests without closing the screen, so a retry can post a new one.
	 */
	final void stopDownloader() {
		if (iydRT != null) {
			iydRT.cancelAll();
		}
	}

	/**
	 * Static and written only by buildChapterIds; despite its use as a percentage it holds a count
	 * of chapters, or 100.
	 */
	static int progressPercent = 0;

	/**
	 * Returns null for null or empty input. A JSON error stops the loop but keeps the bookmarks
	 * already added, so a partial list may come back.
	 */
	static List parseBookLabels(String s) {
		List list = null;
		if (s != null && !"".equals(s)) {
			list = new ArrayList();
			JSONObject jo;
			try {
				jo = new JSONObject(s);
				JSONArray jao = jo.getJSONArray("bookLabel");
				if (jao != null && jao.length() > 0) {
					for (int n = 0; n < jao.length(); n++) {
						JSONObject ja = jao.getJSONObject(n);
						Bookmark bookmark = new Bookmark();
						bookmark.bookId = ja.getString("resourceId");
						bookmark.keyword = ja.getString("keyword");
						bookmark.chapterId = ja.getString("chapterId");
						bookmark.offset = ja.getLong("chaptOffset");
						bookmark.action = ja.getString("status");
						bookmark.date = ja.getLong("localCDate");
						list.add(bookmark);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Reads the user's chapters in orderid order, by column position: 2 id, 3 order, 4 name, 5
	 * height, 6 free flag, 7 pack order, 8 price. This matches the fields parseChapterEntry fills.
	 * No rows or an exception give an empty list.
	 */
	public static List loadChapters(Context context, String bookid) {
		String sql = "SELECT * FROM chapterlist WHERE bookid=? and userid=? ORDER BY orderid;";
		String[] args = new String[2];
		args[0] = bookid;
		args[1] = UserSettings.getUserKeyPrefix();
		BookDao dao = null;
		Cursor c = null;
		List list = new ArrayList();
		try {
			dao = BookDao.getInstance(context);
			dao.open();
			c = dao.query(sql, args);
			if (c != null) {
				while (c.moveToNext()) {
					ItemInfo item = new ItemInfo();
					item.title = c.getString(2);
					item.subtitle = c.getString(4);
					item.width = c.getInt(3);
					item.height = c.getInt(5);
					item.x = c.getInt(6);
					item.y = c.getInt(7);
					item.scale = c.getFloat(8);
					list.add(item);
				}
				c.close();
			}
			if (dao != null) {
				dao.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (dao != null) {
				dao.close();
			}
		}
		return list;
	}

	/**
	 * Defaults to 13 when no value is stored, the value is empty or it is not an integer: "5"
	 * gives 5 and "abc" gives 13.
	 */
	public static int getFeeType(String bookId) {
		int feeType = 13;
		String s = ReadingJoyApp.iydSys.getString("feetypebookid_"
				+ bookId, null);
		if (s != null && !s.equals("")) {
			try {
				feeType = Integer.valueOf(s);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return feeType;
	}

	/**
	 * Returns null when bookinfo.iyd2 is missing or cannot be read.
	 */
	private BookInfo loadBookInfoFromFile() {
		String content = readFile(BookPaths.booksDir + bookId
				+ ".iyd/bookinfo.iyd2");
		return content == null ? null : parseBookInfo(content);
	}

	/**
	 * optString and optInt yield "" and 0 for missing keys, so only input that is not a JSON
	 * object returns null. category and categoryName both come from "bookCategory".
	 */
	private BookInfo parseBookInfo(String content) {
		BookInfo bookInfo = null;
		if (content != null) {
			try {
				JSONObject data = new JSONObject(content);
				BookInfo info = new BookInfo();
				info.status = data.optString("status");
				info.previewUrl = data.optString("previewUrl");
				info.bookName = data.optString("bookName");
				info.summary = data.optString("summary");
				info.bookId = data.optString("bookID");
				info.fee = data.optString("fee");
				info.category = data.optString("bookCategory");
				info.bookCategoryId = data.optString("bookCategoryId");
				info.author = data.optString("bookAuthor");
				info.updateTime = data.optString("updateTime");
				info.starLevel = data.optInt("starLevel");
				info.copyRight = data.optString("copyRight");
				info.incipit = data.optString("incipit");
				info.commentSize = data.optInt("commentSize");
				info.packSum = data.optInt("packSum");
				JSONObject lastChapter = data.optJSONObject("lastChapter");
				if (lastChapter != null) {
					info.lastChapterName = lastChapter.optString("cName");
				}
				info.ticketsNum = data.optInt("ticketsNum");
				info.categoryName = data.optString("bookCategory");
				bookInfo = info;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bookInfo;
	}

	/**
	 * Lets worker threads show a message by running ToastTask on the main looper.
	 */
	final void postToHandler(String s) {
		uiHandler.post(new ToastTask(this, s));
	}

	/**
	 * Stores the time of the last chapter change per book in the "chapter" preferences; unzipBook
	 * calls it whether the unpack succeeds or fails.
	 */
	final void updateChapterTime() {
		SharedPreferences preferences = this.getSharedPreferences("chapter",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("chapter_update_time_" + bookId, System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * With the reopen flag, a non-empty chapter and a live reader, that reader handles the chapter
	 * and this screen closes. Otherwise the book is recorded and marked read, other readers and
	 * menus are closed, and ReaderActivity starts with CLEAR_TOP.
	 */
	final void requestOpenReader(String url, String bookname,
			String chapterId, boolean startApp) {
		BookDao.getInstance(this).touchBook(bookId);
		if (this.reopenReader && chapterId != null && !chapterId.equals("")
				&& ReaderActivity.activity != null) {
			if (startApp) {
				ReaderActivity.activity.getChapterPayState(chapterId);
			} else {
				ReaderActivity.activity.isBookInShelf(chapterId);
			}
			this.closeActivity();
		} else {
			insertBookIfMissing();
			markBookRead(bookId);
			if (ReadingJoyApp.webReader != null) {
				ReadingJoyApp.webReader.finish();
			}
			if (ReaderMenu.instance != null) {
				ReaderMenu.instance.hide();
			}
			if (WebReaderMenu.instance != null) {
				WebReaderMenu.instance.hide();
				WebReaderMenu.instance = null;
			}
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, ReaderActivity.class);

			// A null url starts the reader with neither action nor data and skips the date update.
			if (url != null) {
				updateReadDate();

				intent.setAction("android.intent.action.VIEW");
				Bundle bundle = new Bundle();
				bundle.putString("bookname", bookname);
				bundle.putString("origin", "interior");
				if (chapterId != null && !chapterId.equals("")) {
					bundle.putString("chapterid", chapterId);
				}
				intent.putExtras(bundle);

				intent.setData(Uri.parse(url));
			}

			// The suffix check ignores case, so "Book.PDF" also turns on pdf mode.
			if (url != null && url.toLowerCase().endsWith(".pdf")) {
				ReaderFlags.pdfMode = true;
			} else {
				ReaderFlags.pdfMode = false;
			}
			this.startActivity(intent);
			notifyShelfRefresh();
			this.closeActivity();
		}
	}

	/**
	 * Updates a shelf page if one is open, sets the shelf search flag and broadcasts within this
	 * package for other views holding the latest read book.
	 */
	final void notifyShelfRefresh() {
		if (BookShelfPage.currentInstance != null) {
			BookShelfPage.currentInstance.onUpdate();
		}
		FlagStore.setFlag(FlagStore.tagShelfSearch, true);
		Intent intent = new Intent("com.readingjoy.refresh_latest_read_book_data");
		intent.setPackage(this.getPackageName());
		this.sendBroadcast(intent);
	}

	final void applyReaderMode(boolean startApp) {
		if (BookChapterPanel.instance != null) {
			BookChapterPanel.instance.applyPendingChapter(startApp);
		}
	}

	/**
	 * tag, pop and msg are required, and a missing one returns null. notice comes from the first
	 * product of the first billing entry, and any gap in that path leaves it "". The other fields
	 * are optional and default to 0 or "".
	 */
	public static OrderInfo parseRechargeInfo(String s) {
		OrderInfo result = null;
		if (s != null) {
			result = new OrderInfo();
			try {
				JSONObject jo = new JSONObject(s);
				int tag = jo.getInt("tag");
				String pop = jo.getString("pop");
				String msg = jo.getString("msg");
				notice = "";
				try {
					JSONObject jao = jo.getJSONObject("rechareInfo");
					JSONObject productList = jao.getJSONObject("productList");
					JSONArray js = productList.getJSONArray("billingInfo");
					JSONObject jb = js.getJSONObject(0);
					JSONArray pjs = jb.getJSONArray("product");
					JSONObject pjb = pjs.getJSONObject(0);
					notice = pjb.getString("notice");
				} catch (Exception e) {

				}
				int sendDelay = jo.optInt("sendDelay");
				int activeStatus = jo.optInt("activeStatus");
				int monthStatus = jo.optInt("monthStatus");
				int flag = jo.optInt("flag");
				String remain = jo.optString("remain");
				String vipHelp = jo.optString("vipHelp");
				String monthHelp = jo.optString("monthHelp");
				String activeHelp = jo.optString("activeHelp");
				String url = jo.optString("url");
				JSONObject order = jo.optJSONObject("order");
				if (order != null) {
					result.from = order.optString("from");
					result.to = order.optString("to");
					result.orderId = order.optString("id");
					result.size = order.optInt("size");
					result.point = order.optString("point");
					result.packType = order.optString("packType");
					result.bookName = order.optString("bookName");
				}
				JSONObject messType = jo.optJSONObject("messType");
				if (messType != null) {
					JSONObject cmd = messType.optJSONObject("cmd");
					if (cmd != null) {
						result.cmdKey = cmd.optString("key");
					}
				}
				result.tag = tag;
				result.activeStatus = activeStatus;
				result.pop = pop;
				result.msg = msg;
				result.monthStatus = monthStatus;
				result.flag = flag;
				result.remain = remain;
				result.vipHelp = vipHelp;
				result.monthHelp = monthHelp;
				result.activeHelp = activeHelp;
				result.url = url;
				result.sendDelay = sendDelay;
			} catch (JSONException ex) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Gives the pack order of the shelf's last chapter, or 0 when the chapter is not found.
	 */
	public static int getLastReadChapter(Context context, String bookid) {
		BookshelfManager manager = BookshelfManager.getInstance(context);
		String lastId = manager.getLastChapterId(bookid);
		BookDao db = BookDao.getInstance(context);
		ChapterInfo c = db.getChapter(bookid, lastId);
		return c != null ? c.packOrder : 0;
	}

	/**
	 * Finds the highest orderid already downloaded, then reads the pack order of the first row the
	 * second query returns with a larger orderid. It returns 0 when nothing is downloaded, no
	 * later chapter exists or the query throws.
	 */
	public static int getNextPackOrder(Context context, String bookid) {
		int packOrder = 0;
		String sql = "SELECT orderid FROM chapterlist WHERE bookid=? and isdown = 1 and userid=? ORDER BY orderid DESC;";
		String[] args = new String[2];
		args[0] = bookid;
		args[1] = UserSettings.getUserKeyPrefix();
		BookDao dao = null;
		Cursor c = null;
		int index = -1;
		try {
			dao = BookDao.getInstance(context);
			dao.open();
			c = dao.query(sql, args);
			if (c != null) {
				if (c.moveToFirst()) {
					index = c.getInt(c.getColumnIndex("orderid"));
					c.close();
				}
			}
			if (index != -1) {
				sql = "SELECT * FROM chapterlist WHERE bookid=? and userid=? and orderid>?;";
				args = new String[3];
				args[0] = bookid;
				args[1] = UserSettings.getUserKeyPrefix();
				args[2] = index + "";
				c = dao.query(sql, args);
				if (c != null) {
					if (c.moveToFirst()) {
						packOrder = c.getInt(c.getColumnIndex("packorder"));
						c.close();
					}
				}
			}
			if (dao != null) {
				dao.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (dao != null) {
				dao.close();
			}
		}
		return packOrder;
	}

	/**
	 * EPUB books resume from the pack of the last read chapter, and other books from the first
	 * pack after the downloaded chapters. The variable named chapterId holds a pack order.
	 */
	public static int getChapterPackOrder(Context context, String bookid) {
		int chapterId = 0;
		if (BookshelfManager.getInstance(context).isEpubBook(bookid)) {
			chapterId = getLastReadChapter(context, bookid);
		} else {
			chapterId = getNextPackOrder(context, bookid);
		}
		return chapterId;
	}

	/**
	 * filename is a directory path; the log is filename plus ".downloadlog", so booksDir + id +
	 * ".iyd/" gives a file named ".downloadlog" in that directory. Each line is appended with a
	 * timestamp, and true means the write completed.
	 */
	private boolean writeDownloadLog(String filename, String content) {
		boolean result = false;
		if (filename != null && content != null) {
			File file = new File(filename);
			if (!file.exists()) {
				file.mkdirs();
			}
			String logName = filename + ".downloadlog";
			file = new File(logName);

			// Rotate the log into a .bak file once it grows too large
			if (file.exists()) {
				// The limit grows with the entry size: a 29-character entry gives (21 + 29) * 1000
				// = 50000 bytes before the old log moves aside.
				if (file.length() > (21 + content.length()) * 1000) {
					File f = new File(logName + ".bak");
					if (f.exists()) {
						f.delete();
					}
					file.renameTo(f);
					file = new File(logName);
				}
			}
			SimpleDateFormat sdf = new SimpleDateFormat("[yy/MM/dd_HH:mm:ss] ");
			String time = sdf.format(new Date(System.currentTimeMillis()));
			String s = time + content + "\n";
			FileOutputStream os = null;
			try {
				os = new FileOutputStream(file, true);
				os.write(s.getBytes());
				os.flush();
				os.close();
				result = true;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException ex) {
					}
				}
			}
		}
		return result;
	}

	/**
	 * Reads the file in one read call into a buffer of the file's length and decodes it with the
	 * default charset. A missing file or any exception returns null.
	 */
	private String readFile(String source) {
		String result = null;
		File file = new File(source);
		if (file.exists()) {
			byte[] bytes = new byte[(int) file.length()];
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				in.read(bytes);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
			result = new String(bytes);
		}
		return result;
	}

	/**
	 * Only a count above 0 updates anything. A webview request or incomplete BookInfo takes the
	 * metadata from bookinfo.iyd2; otherwise only the status is refreshed. Then the chapter list,
	 * database row, read date and cloud sync are written, and on success alone the saved zip is
	 * deleted.
	 */
	public boolean unzipAndInstall(String fileName) {
		boolean result = false;
		File file = null;
		try {
			int count = unzipBook(fileName, BookPaths.booksDir + bookId + ".iyd/");
			if (count > 0) {
				if (openInWebView || bookInfo == null || bookInfo.bookId == null
						|| bookInfo.bookName == null) {
					bookInfo = loadBookInfoFromFile();
				} else {
					BookInfo info = loadBookInfoFromFile();
					if (info != null) {
						bookInfo.status = info.status;
					}
				}
				ChapterListStore.getInstance(this, bookId).writeChapterListFile(
						bookInfo, "insert");
				insertBookIfMissing();
				updateReadDate();
				CloudSyncManager.syncBookDefault(bookId);
				file = new File(BookPaths.booksDir + bookId + ".iyd/zip");
				result = true;
			}
		} catch (Exception ex) {
			CrashHandler.sendReport(bookId + "," + CrashHandler.stackTraceToString(ex), "解压失败");
		}
		if (file != null && file.exists()) {
			file.delete();
		}

		return result;
	}

	/**
	 * Writes each entry into bookPath, skipping any path that resolves outside it, and posts a
	 * message with the running count for each file. A failure deletes every file written, marks
	 * those chapters "0" and returns 0.
	 */
	private int unzipBook(String zipName, String bookPath) {
		int progressCount = 0;
		Vector list = new Vector();
		FileInputStream in = null;
		ZipInputStream zis = null;
		FileOutputStream os = null;
		try {
			in = new FileInputStream(zipName);
			zis = new ZipInputStream(in);
			ZipEntry en;
			byte[] bytes = new byte[1024 * 20];
			String dirName = null, s = null;
			InfoFacade sysFacade = new InfoFacade(this);
			ContentCipher cipher = new ContentCipher(this);
			int dirCount = 0;
			int c;
			while ((en = zis.getNextEntry()) != null) {
				s = en.getName();
				if (en.isDirectory()) {
					dirName = s.substring(0, s.length() - 1);
					File file = new File(bookPath);
					file.mkdirs();

					File subDir = new File(bookPath + File.separator
							+ dirName);
					if (!isInsideDir(bookPath, subDir)) {
						continue;
					}
					subDir.mkdir();
					dirCount++;
				} else {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					File file = new File(bookPath);
					file.mkdirs();
					// The extension becomes .iyd2, so "12.txt" becomes "12.iyd2"; a name without a
					// dot, or with the dot at index 0, is kept.
					int dot = s.lastIndexOf('.');
					if (dot > 0) {
						s = s.substring(0, dot) + ".iyd2";
					}
					File entryFile = new File(bookPath + File.separator + s);
					if (!isInsideDir(bookPath, entryFile)) {
						continue;
					}
					entryFile.createNewFile();
					list.add(bookPath + File.separator + s);

					os = new FileOutputStream(entryFile);

					// Book metadata files are stored as-is, chapter content is encoded
					boolean crypto = true;
					// Matching is on the renamed .iyd2 names, so the list, chapter, info and cover
					// files are written byte for byte.
					if (s.endsWith("bookinfo.iyd2") || s.endsWith("list.iyd2")
							|| s.endsWith("chapters.iyd2")
							|| s.endsWith("cover.iyd2")) {
						crypto = false;
					}

					while ((c = zis.read(bytes)) != -1) {
						bos.write(bytes, 0, c);
					}
					byte[] buffer;
					if (crypto) {
						String str = bos.toString("utf-8");
						// Text starting with a newline is reformatted before encoding; the
						// re-encoded bytes use the default charset, not the UTF-8 used to read
						// them.
						if (str.startsWith("\n")) {
							str = TextTrimmer.formatText(str);
						}

						buffer = str.getBytes();
						sysFacade.encode(cipher, buffer, 1);

						writeDownloadLog(BookPaths.booksDir + bookId + ".iyd/",
								"bdunzip" + s + (int) sysFacade.readByte(cipher));
					} else {
						buffer = bos.toByteArray();
					}
					os.write(buffer);
					bos.close();

					os.flush();

					os.close();
					// The chapter id is the part before the first dot, so "a.b.iyd2" marks chapter
					// "a" as downloaded.
					int pos = s.indexOf(".");
					if (pos > -1) {
						s = s.substring(0, pos);
					}
					ChapterListStore.getInstance(this, bookId)
							.markChapterDownloaded(s, "1");

					progressCount++;
					Message msg = uiHandler.obtainMessage(2);
					msg.arg1 = progressCount;
					msg.sendToTarget();
				}
			}
			zis.close();
			in.close();
		} catch (Exception e) {
			CrashHandler.sendReport(bookId + "," + CrashHandler.stackTraceToString(e), "解压失败");
			progressCount = 0;
			for (int n = 0; n < list.size(); n++) {
				File file = new File(list.elementAt(n) + "");
				file.delete();
				// Removing bookPath and the separator recovers the stored name, which is cut at
				// the first dot to find the chapter to mark as not downloaded.
				String fileName = (list.elementAt(n) + "")
						.substring(bookPath.length() + File.separator.length());
				int dot = fileName.indexOf(".");
				if (dot > -1) {
					fileName = fileName.substring(0, dot);
				}
				ChapterListStore.getInstance(this, bookId).markChapterDownloaded(
						fileName, "0");
			}

		} finally {
			updateChapterTime();
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return progressCount;
	}

	/**
	 * Canonical paths resolve ".." and links, so "/x/b.iyd/../c" becomes "/x/c" and is rejected.
	 * Appending the separator keeps a sibling such as "/x/b.iyd2" from passing the prefix check.
	 */
	private static boolean isInsideDir(String base, File target)
			throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.equals(basePath)
				|| targetPath.startsWith(basePath + File.separator);
	}

	/**
	 * Empty or null data is ignored. A parsed list replaces the stored chapters, and a non-empty
	 * nextUrl also stores nextUrl and prevUrl in the "chapter" preferences and updates the chapter
	 * time. Running out of memory is swallowed and stores nothing.
	 */
	public void handleChapterData(byte[] buf) {
		if (buf != null && buf.length != 0) {
			System.gc();
			try {
				String json = new String(buf);
				ItemList list = BookApiParams.parseChapterList(json);
				if (list != null && list.items != null) {
					ChapterListStore.getInstance(this, bookId).replaceChapters(
							list.items);
					if (list.nextUrl != null && !list.nextUrl.equals("")) {
						SharedPreferences preferences = this
								.getSharedPreferences("chapter",
										MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("chapter_md5_" + bookId, list.nextUrl);
						editor.putString("chapter_chargeunit_" + bookId,
								list.prevUrl);
						editor.commit();
						updateChapterTime();
					}
				}
			} catch (OutOfMemoryError er) {
			}
		}
	}

	/**
	 * True when the billingInfo array under rechareInfo and productList has at least one entry;
	 * any missing level or bad JSON gives false.
	 */
	public boolean hasBillingInfo(String rechargeData) {
		boolean result = false;
		if (rechargeData != null) {
			try {
				JSONObject o = new JSONObject(rechargeData);
				JSONObject rechargeInfo = o.getJSONObject("rechareInfo");
				JSONObject jao = rechargeInfo.getJSONObject("productList");
				JSONArray biArray = jao.getJSONArray("billingInfo");
				if (biArray.length() > 0) {
					result = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Same path as hasBillingInfo but true only for exactly one entry, which is what
	 * onActivityResult case 1 needs before it opens recharge.
	 */
	public boolean hasSingleBilling(String rechargeData) {
		boolean result = false;
		if (rechargeData != null) {
			try {
				JSONObject o = new JSONObject(rechargeData);
				JSONObject rechargeInfo = o.getJSONObject("rechareInfo");
				JSONObject jao = rechargeInfo.getJSONObject("productList");
				JSONArray biArray = jao.getJSONArray("billingInfo");
				if (biArray.length() == 1) {
					result = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
