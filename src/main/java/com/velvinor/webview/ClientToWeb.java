/*
 * Shows one web page in this activity and also runs a cover-image upload. onCreate picks the page
 * URL from the "type" extra and passes it to a WebViewManager; its listener and messageHandler
 * handle later page events. Most page types get the shared query parameters appended, joined by
 * "?" or by "&". The image flow runs through onActivityResult. Camera results (request 100) and
 * gallery results (101) go to cropImage, which asks for result 102. uploadCroppedImage then writes
 * the cropped bitmap to customBgPath and queues the upload, with showLoadingDialog showing its
 * progress.
 */
package com.velvinor.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.service.webapi.WebViewManager;
import cn.velvinor.ui.BottomBar;
import cn.velvinor.ui.CustomDialog;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.ToastHelper;

import com.velvinor.iyd.SearchAutoComplete.SearchAutoCompleteTextView;
import com.miverel.sunshinereader.R;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ClientToWeb extends IydBaseActivity {
	private String pageUrl;
	
	private String searchWord;
	
	WebView webView;
	
	final int flagOn;
	
	final int flagOff;
	
	final int maxProgress;
	
	final int stepOne;
	
	final int noValue;
	
	final int stepTwo;
	
	LinearLayout emptyLayout;
	
	/**
	 * Shared query parameters prefixed with "&", for base URLs that already carry a query; set in
	 * onCreate alongside questionParams.
	 */
	String ampersandParams;
	
	ProgressBar progressBar;
	
	/**
	 * Daemon timer, created on the first startProgressTimer call and cancelled in onDestroy so no
	 * delayed task runs after the WebView is destroyed.
	 */
	private Timer progressTimer;
	
	/**
	 * The single pending delayed task; startProgressTimer cancels it before scheduling a
	 * replacement.
	 */
	private TimerTask progressTask;
	
	boolean hasError;
	
	ImageButton leftButton;
	
	ImageButton rightButton;
	
	private ImageButton refreshButton;
	
	LinearLayout loadingLayout;
	
	private WebViewManager webViewManager;
	
	String pageType;
	
	/**
	 * True only for the "bookcitySearch" type; it makes the back key dismiss searchView once the
	 * WebView has no history left.
	 */
	private boolean isSearchPage;
	
	TextView titleText;
	
	private TextView progressText;
	
	public ScrollTextView titleView;
	
	private String commonParams;
	
	float touchStartX;
	
	float touchStartY;
	
	public boolean loaded;
	
	String whereCome;
	
	private LinearLayout buttonLayout;
	
	private FrameLayout contentContainer;
	
	Handler messageHandler;
	
	private SearchAutoCompleteTextView searchView;
	
	CustomDialog listDialog;
	
	/**
	 * One file path used three ways: the camera writes its photo here, the cropped bitmap is saved
	 * over it, and the upload task sends it.
	 */
	public static String customBgPath;
	
	private FrameLayout titleBar;
	
	private String bookGatherTitle;
	
	private String keyword;
	
	private ImageButton moreButton;
	
	/**
	 * Created on the first non-null showLoadingDialog call and reused afterwards, so progressText
	 * stays bound to this dialog's view.
	 */
	private CustomDialog loadingDialog;
	
	private String questionParams;
	
	BottomBar menuDialog;
	
	private String webViewUrl;
	
	String redirectUrl;
	
	String sourceUrl;
	
	String lastUrl;
	
	String shareUrl;
	
	/** Set by the cover upload: true once it succeeded, false when it failed. */
	boolean isTaskFinished;
	
	public ClientToWeb() {
		this.pageUrl = null;
		this.searchWord = "";
		this.flagOn = 1;
		this.flagOff = 0;
		this.maxProgress = 100;
		this.stepOne = 1;
		this.noValue = -1;
		this.stepTwo = 2;
		this.hasError = false;
		this.isSearchPage = false;
		this.touchStartX = 0.0f;
		this.touchStartY = 0.0f;
		this.loaded = false;
		this.searchView = null;
		// Created in the constructor so the handler exists before onCreate or any listener posts
		// to it.
		this.messageHandler = new WebMessageHandler(this);
		this.progressTask = null;
		this.progressTimer = null;
		this.loadingDialog = null;
	}
	
	/**
	 * Does nothing when no view has focus, because the window token needed to close the keyboard
	 * comes from the focused view.
	 */
	final void hideKeyboard() {
		final View currentFocus = this.getCurrentFocus();
		if (currentFocus != null) {
			((InputMethodManager) this.getSystemService("input_method"))
					.hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
		}
	}
	
	/**
	 * Runs after the crop activity returns (request 102). The bitmap comes back in the "data"
	 * extra because cropImage asked for return-data. It is written as JPEG at quality 100 over
	 * customBgPath, and the stream is closed in finally. If compression reports failure or writing
	 * throws, the method returns before any upload starts. A result with no extras does nothing.
	 */
	private void uploadCroppedImage(final Intent intent) {
		final File file = new File(ClientToWeb.customBgPath);
		final Bundle extras = intent.getExtras();
		final File parentFile = file.getParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		if (extras != null) {
			final Bitmap bitmap = (Bitmap) extras.getParcelable("data");
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						out)) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Only reached after the file was written, so the dialog starts at 0% and the upload
			// task can read a complete file.
			this.showLoadingDialog(this.getResources().getString(R.string.loading)
					+ "0%");
			final HashMap<String, String> hashMap = new HashMap<String, String>();
			// The task uploads the file under the "upload" form key; DownloadStateListener
			// receives its outcome and, through isTaskFinished, records whether it succeeded.
			hashMap.put("upload", ClientToWeb.customBgPath);
			TaskManager.getInstance(this).addFileTask2(12, hashMap,
					"http://z.bookapp.example/mobile/serverx/android/5.8",
					BookApiParams.buildUserMap("170"),
					new DownloadStateListener(this));
		}
	}
	
	/**
	 * Asks the system crop activity for a 3:4 crop. The output size follows that ratio: 256 × 4 /
	 * 3 = 341.3, truncated to 341. return-data makes the bitmap arrive in the result extras, which
	 * uploadCroppedImage reads under request code 102.
	 */
	private void cropImage(final Uri uri) {
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 4);
		intent.putExtra("outputX", 256);
		intent.putExtra("outputY", 341);
		intent.putExtra("return-data", true);
		this.startActivityForResult(intent, 102);
	}
	
	/** Shows the progress dialog with the given text, or hides it when text is null. */
	final void showLoadingDialog(final String text) {
		if (text == null) {
			if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
				this.loadingDialog.dismiss();
			}
		} else {
			// The dialog is built once, so repeated calls only change the text, for example from
			// "0%" to a later percentage.
			if (this.loadingDialog == null) {
				this.loadingDialog = new CustomDialog(this,
						R.layout.dialog_loading, R.style.AlertDialogTheme, 80);
				this.progressText = (TextView) this.loadingDialog
						.findViewById(R.id.alert_progess_text);
			}
			this.progressText.setText((CharSequence) text);
			if (!this.loadingDialog.isShowing()) {
				this.loadingDialog.show();
			}
		}
	}
	
	/**
	 * Needs initWebViewManager to have run first; onCreate calls the two in that order.
	 */
	private void loadWebPage() {
		this.webViewManager.setUrl(this.pageUrl).reload();
	}
	
	/**
	 * clearCache(true) also drops cached disk files, so the URL is fetched from the network, not
	 * from the cache.
	 */
	final void reloadUrl(final String url) {
		this.webView.clearCache(true);
		this.webView.loadUrl(url);
	}
	
	/**
	 * The "subscribeItem" type also turns off long-press handling. The listener receives page
	 * events on behalf of this activity.
	 */
	private void initWebViewManager() {
		this.webViewManager = new WebViewManager(this, this.webView,
				this.pageType);
		this.webViewManager.setNavigationFlags(true, false);
		if ("subscribeItem".equals(this.pageType)) {
			this.webViewManager.setLongClickEnabled(false);
		}
		this.webViewManager
				.setListener(new WebViewListenerImpl(
						this));
	}
	
	/**
	 * The camera saves the full photo to customBgPath through the "output" extra, so the parent
	 * directory has to exist first. Request 100 then sends that same file to cropImage.
	 */
	final void takePhoto() {
		final File file = new File(ClientToWeb.customBgPath);
		final File parentFile = file.getParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		final Intent intent = new Intent(
				"android.media.action.IMAGE_CAPTURE");
		intent.putExtra("camerasensortype", 2);
		intent.putExtra("autofocus", true);
		intent.putExtra("fullScreen", false);
		intent.putExtra("showActionIcons", false);
		intent.putExtra("output", Uri.fromFile(file));
		this.startActivityForResult(intent, 100);
	}
	
	/**
	 * Motorola devices get a GET_CONTENT chooser, while other devices get a PICK from external
	 * media. If the Motorola branch throws, it falls through to PICK. Both use request code 101,
	 * whose result URI goes to cropImage.
	 */
	final void pickImage() {
		try {
			if ("motorola".equals(Build.MANUFACTURER)) {
				final Intent intent = new Intent(
						"android.intent.action.GET_CONTENT", (Uri) null);
				intent.setType("image/*");
				this.startActivityForResult(intent, 101);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final Intent intent = new Intent("android.intent.action.PICK",
				(Uri) null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		this.startActivityForResult(intent, 101);
	}
	
	/**
	 * Keeps at most one pending DelayedMessageTask. A second call within the 1-second delay
	 * cancels the first task, so the delay starts again from that call.
	 */
	final void startProgressTimer() {
		if (this.progressTimer == null) {
			this.progressTimer = new Timer(true);
		}
		if (this.progressTask != null) {
			this.progressTask.cancel();
		}
		this.progressTask = (TimerTask) new DelayedMessageTask(this);
		this.progressTimer.schedule(this.progressTask, 1000L);
	}
	
	/**
	 * Builds a two-row menu, photo first and gallery second, so row positions 0 and 1 follow the
	 * array order. A new dialog is created on every call.
	 */
	final void showImageChooser() {
		final String[] array = new String[] {
				this.getResources().getString(R.string.photo),
				this.getResources().getString(R.string.gallery) };
		this.listDialog = new CustomDialog(this,
				R.layout.dialog_menu,
				R.style.AlertDialogTheme);
		final ListView listView = (ListView) this.listDialog
				.findViewById(R.id.menu_listview);
		((TextView) this.listDialog.findViewById(R.id.menu_title))
				.setText(R.string.upload_cover_bg_title);
		final ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length; ++i) {
			list.add(array[i]);
		}
		listView.setAdapter(new ArrayAdapter(this,
				R.layout.menu_list_item, (List) list));
		listView.setOnItemClickListener(new WebMenuItemClickListener(this));
		this.listDialog.setCanceledOnTouchOutside(true);
		this.listDialog.show();
	}
	
	/**
	 * Reloads the WebView's current URL, not pageUrl, so after in-page navigation the page now on
	 * screen is refreshed. The cache is cleared first, as in reloadUrl.
	 */
	final void refreshPage() {
		this.showLoadingView();
		this.webView.clearCache(true);
		this.webView.loadUrl(this.webView.getUrl());
	}
	
	/**
	 * showLoadingView and showRefreshButton are opposites: one shows the content container and
	 * hides the refresh button, the other does the reverse.
	 */
	final void showLoadingView() {
		this.refreshButton.setVisibility(View.GONE);
		this.contentContainer.setVisibility(View.VISIBLE);
	}
	
	final void showRefreshButton() {
		this.refreshButton.setVisibility(View.VISIBLE);
		this.contentContainer.setVisibility(View.GONE);
	}
	
	/**
	 * Only results with RESULT_OK (-1) are handled, so a cancelled camera, gallery or crop step
	 * stops the image flow quietly. A gallery result with no intent is ignored as well.
	 */
	@Override
	protected void onActivityResult(final int n, final int resultCode,
			final Intent intent) {
		final File file = new File(ClientToWeb.customBgPath);
		if (resultCode == -1) {
			switch (n) {
				case 1: {
					ToastHelper.makeText(this,
							"" + intent.getExtras().getString("msg"), Toast.LENGTH_SHORT).show();
					break;
				}
				case 100: {
					this.cropImage(Uri.fromFile(file));
					break;
				}
				case 101: {
					if (intent != null) {
						this.cropImage(intent.getData());
						break;
					}
					break;
				}
				case 102: {
					this.uploadCroppedImage(intent);
					break;
				}
			}
		}
	}
	
	/**
	 * Reads the intent extras before inflating the layout, because pageType decides which
	 * progress, refresh and container views to bind. The page starts with the loading layout shown
	 * and the WebView hidden. A missing type finishes with an error toast. An unknown type other
	 * than "subscribeItem" finishes with an invalid-URL toast and returns before the WebView
	 * manager is created.
	 */
	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		this.loaded = false;
		final Bundle extras = this.getIntent().getExtras();
		this.pageType = extras.getString("type");
		final String string = extras.getString("bookid");
		this.whereCome = extras.getString("wherecome");
		this.keyword = extras.getString("keyword");
		if ("readsearch".equals(this.pageType)) {
			this.searchWord = extras.getString("searchword");
		}
		if ("bookGather".equals(this.pageType)) {
			this.webViewUrl = extras.getString("webViewUrl");
			this.bookGatherTitle = extras.getString("bookGatherTitle");
		}
		this.setContentView(R.layout.activity_iydweb);
		this.getWindow().setSoftInputMode(18);
		this.webView = (WebView) this.findViewById(R.id.web_webview);
		this.buttonLayout = (LinearLayout) this
				.findViewById(R.id.web_button_layout);
		this.leftButton = (ImageButton) this
				.findViewById(R.id.page_nav_left_button);
		this.rightButton = (ImageButton) this
				.findViewById(R.id.page_nav_right_button);
		this.moreButton = (ImageButton) this.findViewById(R.id.more_button);
		// "subscribeItem" pages use their own progress bar, refresh button and container views;
		// every other type uses the default ones.
		if ("subscribeItem".equals(this.pageType)) {
			this.progressBar = (ProgressBar) this
					.findViewById(R.id.sub_web_progress);
			this.refreshButton = (ImageButton) this
					.findViewById(R.id.sub_refresh_button);
			this.contentContainer = (FrameLayout) this
					.findViewById(R.id.sub_web_layout);
		} else {
			this.progressBar = (ProgressBar) this
					.findViewById(R.id.web_progress);
			this.refreshButton = (ImageButton) this
					.findViewById(R.id.refresh_button);
			this.contentContainer = (FrameLayout) this
					.findViewById(R.id.web_layout);
		}
		this.progressBar.setVisibility(View.VISIBLE);
		(this.titleBar = (FrameLayout) this
				.findViewById(R.id.shelf_title_bar))
				.setBackgroundDrawable(ThemeManager
						.loadDrawable("title_bg.png"));
		this.emptyLayout = (LinearLayout) this
				.findViewById(R.id.web_empty_layout);
		this.loadingLayout = (LinearLayout) this
				.findViewById(R.id.web_loadding_layout);
		this.titleText = (TextView) this.findViewById(R.id.title);
		this.titleView = (ScrollTextView) this.findViewById(R.id.title_text);
		this.loadingLayout.setVisibility(View.VISIBLE);
		this.emptyLayout.setVisibility(View.GONE);
		this.webView.setVisibility(View.GONE);
		if (this.pageType == null) {
			ToastHelper.makeText(this, "error", Toast.LENGTH_SHORT).show();
			this.finish();
		} else {
			if (this.pageType.equals("subscribeItem")) {
				this.titleBar.setVisibility(View.GONE);
				this.buttonLayout.setVisibility(View.VISIBLE);
				this.leftButton.setVisibility(View.VISIBLE);
				this.rightButton.setVisibility(View.VISIBLE);
			}
			this.moreButton
					.setOnClickListener((View.OnClickListener) new CloseButtonListener(
							this));
			this.menuDialog = new BottomBar(this)
					.setBottomPanelListener(new CloseClickListener(this))
					.setTopPanelListener(new BackClickListener(this))
					.setPanelVisibility(8);
			this.refreshButton
					.setOnClickListener((View.OnClickListener) new RefreshClickListener(
							this));
			this.leftButton
					.setOnClickListener((View.OnClickListener) new PrevPageClickListener(
							this));
			this.rightButton
					.setOnClickListener((View.OnClickListener) new NextPageClickListener(
							this));
			// For example, if the shared string were "a=1", questionParams would be "?a=1" and
			// ampersandParams "&a=1". Fixed endpoints use the first form, and URLs passed in from
			// outside use the second.
			this.commonParams = BookApiParams.buildQueryString(ReadingJoyApp.iydApp, "");
			this.questionParams = "?" + this.commonParams;
			this.ampersandParams = "&" + this.commonParams;
			if (this.pageType.equals("account")) {
				this.pageUrl = "http://s.bookapp.example/mobile/webview/userSetting"
						+ this.questionParams + "&v=3";
				this.titleView.setText(R.string.account);
			} else if (this.pageType.equals("community")) {
				this.pageUrl = "http://s.bookapp.example/mobile/webview/iydCenter"
						+ this.questionParams;
				this.titleView.setText(R.string.find_friends);
			} else if (this.pageType.equals("moreComment")) {
				this.pageUrl = "http://s.bookapp.example/mobile/webview/commList"
						+ this.questionParams + "&resourceId=" + string
						+ "&pageIndex=0&pageNum=10";
				this.titleView.setText(R.string.comments);
			} else if (this.pageType.equals("note")) {
				this.pageUrl = "http://s.bookapp.example/mobile/webview/commList"
						+ this.questionParams + "&pageIndex=0&pageNum=10";
				this.titleView.setText(R.string.note);
			} else if (this.pageType.equals("payHistory")) {
				this.pageUrl = "http://s.bookapp.example/mobile/webview/rechargeconsumelog"
						+ this.questionParams + "&pageIndex=0&pageNum=15";
				this.titleView.setText(R.string.detail);
			} else if (this.pageType.equals("otherbooks")) {
				this.pageUrl = extras.getString("url");
				this.titleView.setText(R.string.other_books);
			} else if (this.pageType.equals("other")) {
				this.pageUrl = extras.getString("url");
			} else if (this.pageType.equals("ad")) {
				this.pageUrl = extras.getString("url");
			} else if (this.pageType.equals("mobilebind")) {
				this.pageUrl = "http://s.bookapp.example/mobile/webview/bindMobile"
						+ this.questionParams;
				this.titleView.setText(R.string.account_bind);
			} else if (this.pageType.equals("readsearch")) {
				// The search word is URL-encoded so spaces and non-ASCII text form a valid query.
				this.pageUrl = "http://m.baidu.com/s?word="
						+ Uri.encode(this.searchWord);
				this.titleView.setText(R.string.search);
			} else if (this.pageType.equals("bookcitySearch")) {
				this.pageUrl = "http://s.bookapp.example/mobile/web/57/search.jsp?keyword="
						+ this.keyword;
				this.titleView.setText(R.string.search);
				this.isSearchPage = true;
			} else if (this.pageType.equals("bookGather")) {
				// The URL passed in is assumed to already carry a query, which is why the
				// parameters are joined with "&".
				this.pageUrl = this.webViewUrl + this.ampersandParams;
				this.titleView.setText((CharSequence) this.bookGatherTitle);
			} else {
				if (!this.pageType.equals("subscribeItem")) {
					ToastHelper.makeText(this, R.string.invalid_url, Toast.LENGTH_SHORT).show();
					this.finish();
					return;
				}
				this.pageUrl = extras.getString("webViewUrl")
						+ this.ampersandParams;
			}
			// The manager has to exist before loadWebPage calls setUrl on it.
			this.initWebViewManager();
			this.loadWebPage();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The timer is cancelled before the WebView is destroyed so a pending task cannot act on
		// it afterwards.
		if (this.progressTimer != null) {
			this.progressTimer.cancel();
		}
		this.webView.destroy();
		super.onDestroy();
	}
	
	/**
	 * For the back key (code 4), WebView history is used first and consumes the event. Without
	 * history, a search page closes its suggestion view, and the event then goes to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
		if (n == 4) {
			if (this.webView.canGoBack()) {
				this.webView.goBack();
				return true;
			}
			if (this.isSearchPage && this.searchView != null) {
				this.searchView.dismiss();
			}
		}
		return super.onKeyDown(n, keyEvent);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	static {
		// Built once when the class loads, so every instance and every image step shares the same
		// file path.
		ClientToWeb.customBgPath = BookPaths.coverUserDir
				+ "custom_user_bg.jpg";
	}
}
