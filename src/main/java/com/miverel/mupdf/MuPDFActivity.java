package com.miverel.mupdf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ReaderFlags;

import com.velvinor.bookcity.FileTypeResolver;
import com.velvinor.iyd.ReaderSettings;
import com.velvinor.iyd.menu.TxtReaderMenu;

import java.io.File;
import java.util.Timer;

/**
 * The PDF reader. It opens the file named by the intent's data, asks for the password of a locked
 * file, and shows the pages one at a time. A tap in the middle of a page (or the menu key) opens
 * the reader menu; the search key opens the search bar. Pages can be clipped to a rectangle the
 * user marks (manual clipping) or to their printed area (automatic clipping). While pages are being
 * drawn the screen is kept bright, until the light timer runs out or the battery falls to 15 %.
 */
public class MuPDFActivity extends IydBaseActivity {
	public static MuPDFCore core;
	public static MuPDFActivity instance;
	public static ReaderView mDocView;
	/** True while the user marks the rectangle for manual clipping. */
	public static boolean isClipMode = false;
	public static View mButtonsView;
	public static View mClipButtonView;
	public static String pdfPath;
	public static String mFileName;

	int intLevel;
	int intScale = 100;
	/** Battery charge in percent. */
	int batteryInfo = 100;
	AlertDialog.Builder mAlertBuilder;
	final Handler mHandler = new Handler();
	EditText mPasswordView;
	EditText mSearchText;
	View mSearchBack;
	View mSearchFwd;
	/** The clipping rectangle in force before manual clipping started, put back on cancel. */
	Rect tmpRect = new Rect();
	/** The manual clipping rectangle in page units; empty for none. */
	private Rect showRect = new Rect();
	private boolean clipAuto;
	private boolean searchMode;
	private SearchTask mSearchTask;
	private PowerManager.WakeLock wakeLock;
	private Timer wakeTimer;
	private final BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		ReaderFlags.pdfMode = true;
		mAlertBuilder = new AlertDialog.Builder(this);
		if (ReadingJoyApp.iydSys != null) {
			clipAuto = ReadingJoyApp.iydSys.getBoolean("PdfClipAuto", false);
		}

		Uri uri = getIntent().getData();
		pdfPath = uri != null ? uri.getPath() : null;
		int failure = 0;
		if (pdfPath == null) {
			failure = R.string.str_pdf_filisnull;
		} else if (!new File(pdfPath).exists()) {
			failure = R.string.str_pdf_fileinex;
		} else {
			core = openFile(pdfPath);
			if (core == null) {
				failure = R.string.str_pdf_open_failed;
			}
		}
		if (failure != 0) {
			AlertDialog alert = mAlertBuilder.create();
			alert.setTitle(failure);
			alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.str_common_btn_ok),
					new FinishOnDismissClickListener(this));
			alert.setCancelable(false);
			alert.show();
			return;
		}
		mFileName = new File(pdfPath).getName();
		// The reader menus ask the resolver what kind of book is open.
		FileTypeResolver.getInstance().setFilePath(pdfPath).detectType();

		if (core.needsPassword()) {
			requestPassword(savedInstanceState);
			return;
		}
		createUI(savedInstanceState);
	}

	private MuPDFCore openFile(String path) {
		try {
			return new MuPDFCore(path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Asks for the password; OK checks it (asking again when wrong), Cancel closes the reader.
	 */
	void requestPassword(Bundle savedInstanceState) {
		mPasswordView = new EditText(this);
		mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		AlertDialog alert = mAlertBuilder.create();
		alert.setTitle(R.string.str_pdf_enter_password);
		alert.setView(mPasswordView);
		alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.str_common_btn_ok),
				new PasswordOkClickListener(this, savedInstanceState));
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.str_common_cancel),
				new FinishOnClickListener(this));
		alert.setCancelable(false);
		alert.show();
	}

	/**
	 * Builds the page view with the search bar (R.layout.buttons) above and the clipping buttons
	 * (R.layout.reader_pdf_clip_button) below, and shows the page read last.
	 */
	void createUI(Bundle savedInstanceState) {
		if (core == null) {
			return;
		}
		mDocView = new ReaderView(this);
		mDocView.setAdapter(new MuPDFPageAdapter(this, core));

		mButtonsView = getLayoutInflater().inflate(R.layout.buttons, null);
		mSearchText = (EditText) mButtonsView.findViewById(R.id.searchText);
		mSearchBack = mButtonsView.findViewById(R.id.searchBack);
		mSearchFwd = mButtonsView.findViewById(R.id.searchForward);
		mButtonsView.findViewById(R.id.cancel).setOnClickListener(new SearchModeOffClickListener(this));
		mSearchText.addTextChangedListener(new SearchTextWatcher(this));
		mSearchText.setOnEditorActionListener(new SearchEditorActionListener(this));
		mSearchText.setOnKeyListener(new SearchKeyListener(this));
		mSearchBack.setOnClickListener(new SearchBackClickListener(this));
		mSearchFwd.setOnClickListener(new SearchForwardClickListener(this));
		mSearchBack.setEnabled(false);
		mSearchFwd.setEnabled(false);
		mButtonsView.setVisibility(View.INVISIBLE);

		mClipButtonView = getLayoutInflater().inflate(R.layout.reader_pdf_clip_button, null);
		mClipButtonView.findViewById(R.id.button_ok).setOnClickListener(new ApplyClipClickListener(this));
		mClipButtonView.findViewById(R.id.button_regain).setOnClickListener(new ClearClipClickListener(this));
		mClipButtonView.findViewById(R.id.button_cancel).setOnClickListener(new ClipCancelClickListener(this));
		mClipButtonView.setVisibility(View.GONE);

		FrameLayout layout = new FrameLayout(this);
		layout.addView(mDocView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(mButtonsView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		layout.addView(mClipButtonView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(layout);

		int page = getPreferences(Context.MODE_PRIVATE).getInt("page" + pdfPath, 0);
		if (savedInstanceState != null) {
			page = savedInstanceState.getInt("page", page);
		}
		mDocView.setDisplayedViewIndex(page);
	}

	/**
	 * Remembers the page shown, so the file opens there next time.
	 */
	void onPageChanged(int page) {
		getPreferences(Context.MODE_PRIVATE).edit().putInt("page" + pdfPath, page).apply();
	}

	/**
	 * A tap in the middle of a page opens the reader menu, or closes it when it is open.
	 */
	void onDocTap() {
		if (isClipMode || searchMode) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentByTag("TxtReaderMenu") != null) {
			fm.popBackStack();
			return;
		}
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.stale);
		transaction.replace(android.R.id.content, new TxtReaderMenu(), "TxtReaderMenu");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	// ---- search ----

	void searchModeOn() {
		if (mButtonsView == null || searchMode) {
			return;
		}
		searchMode = true;
		mButtonsView.setVisibility(View.VISIBLE);
		Animation anim = new TranslateAnimation(0, 0, -mButtonsView.getHeight(), 0);
		anim.setDuration(200);
		mButtonsView.startAnimation(anim);
		mSearchText.requestFocus();
		new Timer().schedule(new ShowKeyboardTask(this), 200);
	}

	void searchModeOff() {
		if (!searchMode) {
			return;
		}
		searchMode = false;
		hideKeyboard();
		Animation anim = new TranslateAnimation(0, 0, 0, -mButtonsView.getHeight());
		anim.setDuration(200);
		anim.setAnimationListener(new HideButtonsAnimationListener(this));
		mButtonsView.startAnimation(anim);
		SearchResult.setCurrent(null);
		mDocView.resetupChildren();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && mSearchText != null) {
			imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
		}
	}

	/**
	 * Searches the text of the search bar page by page, towards later pages for 1 and earlier ones
	 * for -1, with a progress dialog that stops the search when cancelled.
	 */
	void search(int direction) {
		hideKeyboard();
		killSearch();
		SearchProgressDialog progressDialog = new SearchProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(R.string.search);
		progressDialog.setMax(core.countPages());
		progressDialog.setOnCancelListener(new KillSearchCancelListener(this));
		mSearchTask = new SearchTask(this, progressDialog);
		mSearchTask.execute(Integer.valueOf(direction));
	}

	/**
	 * Stops the running search. Its dialog no longer reports cancels here, so a search started
	 * afterwards is not stopped by it.
	 */
	void killSearch() {
		if (mSearchTask != null) {
			mSearchTask.progressDialog.setOnCancelListener(null);
			mSearchTask.cancel(true);
			mSearchTask = null;
		}
	}

	// ---- clipping ----

	Rect getShowRect() {
		return showRect;
	}

	/**
	 * Sets the manual clipping rectangle (page units, empty for none); the caller shows the page
	 * again for it to apply.
	 */
	void setShowRect(Rect rect) {
		showRect = new Rect(rect);
	}

	public boolean getClipAuto() {
		return clipAuto;
	}

	public void openClipAuto() {
		setClipAuto(true);
	}

	public void closeClipAuto() {
		setClipAuto(false);
	}

	private void setClipAuto(boolean on) {
		clipAuto = on;
		if (ReadingJoyApp.iydSys != null) {
			ReadingJoyApp.iydSys.putBoolean("PdfClipAuto", on);
		}
		if (mDocView != null) {
			mDocView.setDisplayedViewIndex(mDocView.getDisplayedViewIndex());
		}
	}

	/**
	 * Shows the whole page and the clipping buttons, so the user can mark the rectangle to keep.
	 */
	public void openClipManualView() {
		if (mDocView == null) {
			return;
		}
		tmpRect = new Rect(showRect);
		showRect = new Rect();
		isClipMode = true;
		mDocView.setDisplayedViewIndex(mDocView.getDisplayedViewIndex());
		mClipButtonView.setVisibility(View.VISIBLE);
	}

	// ---- screen light ----

	/**
	 * Keeps the screen bright and restarts the light timer (2 minutes for light timer type 1, 5
	 * minutes otherwise; type 0 never keeps it bright). Nothing happens at 15 % battery or less.
	 * Called from the threads that draw pages.
	 */
	synchronized void wakeLockResume() {
		int lightTimerType = ReaderSettings.getLightTimerType();
		if (batteryInfo <= 15 || lightTimerType <= 0) {
			return;
		}
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MuPDFActivity:light");
			wakeLock.setReferenceCounted(false);
		}
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		if (wakeTimer != null) {
			wakeTimer.cancel();
		}
		wakeTimer = new Timer();
		wakeTimer.schedule(new ReleaseWakeLockTask(this), lightTimerType == 1 ? 120000 : 300000);
	}

	/**
	 * The light timer ran out: the screen may dim again.
	 */
	synchronized void wakeLockRelease() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * Stops the light timer and lets the screen dim (low battery, or the reader is left).
	 */
	synchronized void wakeLockCancel() {
		if (wakeTimer != null) {
			wakeTimer.cancel();
			wakeTimer = null;
		}
		wakeLockRelease();
	}

	// ---- activity ----

	/**
	 * The contents and bookmark screens give the chosen page index as result code, and the current
	 * one when they are left with Back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode >= 0 && mDocView != null) {
			mDocView.setDisplayedViewIndex(resultCode);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			onDocTap();
			return true;
		case KeyEvent.KEYCODE_SEARCH:
			searchModeOn();
			return true;
		case KeyEvent.KEYCODE_BACK:
			if (searchMode) {
				searchModeOff();
				return true;
			}
			if (isClipMode && mClipButtonView != null) {
				mClipButtonView.findViewById(R.id.button_cancel).performClick();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onSearchRequested() {
		searchModeOn();
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (core != null) {
			wakeLockResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(batteryReceiver);
		wakeLockCancel();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mDocView != null) {
			outState.putInt("page", mDocView.getDisplayedViewIndex());
		}
	}

	@Override
	protected void onDestroy() {
		killSearch();
		wakeLockCancel();
		if (instance == this) {
			if (core != null) {
				core.onDestroy();
			}
			core = null;
			mDocView = null;
			mButtonsView = null;
			mClipButtonView = null;
			isClipMode = false;
			SearchResult.setCurrent(null);
			ReaderFlags.pdfMode = false;
			instance = null;
		}
		super.onDestroy();
	}
}
