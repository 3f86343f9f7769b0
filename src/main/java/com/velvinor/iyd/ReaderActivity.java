/*
 * Runs the book reader screen. It takes a file path from the launching intent or from saved state,
 * rejects missing, near-empty or unsupported files, adds books it has not seen to the shelf, and
 * wires the BookView and toolbar buttons. The static fields activity and bookView are set in
 * onCreate and read by many methods here. updateWakeLock pairs a screen wake lock with a Timer
 * task, and releaseResources undoes both. loadChapterData asks getChapterPayState, which may fill
 * chapterInfoArray through loadChapters, and the answer decides whether to post a request, open
 * the download page or start a sync. A custom background goes from startCropImage to
 * onActivityResult.
 */
package com.velvinor.iyd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.shelf.TextSearcher;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.service.update2.UpdateManager;
import cn.velvinor.ui.CustomDialog;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.ToastHelper;
import cn.velvinor.webreader.menu.BrightnessHelper;
import cn.velvinor.webreader.menu.FontMenu;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.BookNameUtil;
import com.velvinor.bookcity.FileTypeResolver;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.cloud.CloudSyncManager2;
import com.velvinor.cloud.NoteSyncManager;
import com.velvinor.epub.CoverInfo;
import com.velvinor.epub.EpubCoverExtractor;
import com.velvinor.iyd.menu.BackgroundMenu;
import com.velvinor.iyd.menu.LayoutMenu;
import com.velvinor.iyd.menu.ReaderBackgroundMenu;
import com.velvinor.iyd.menu.ReaderStyleHelper;
import com.velvinor.iyd.menu.TxtReaderMenu;
import com.velvinor.iyd.menu.note.NoteMenu;
import com.velvinor.iyd.bookdb.BookmarkDatabase;
import com.velvinor.readeriyd.AppSettings;
import com.velvinor.readeriyd.BookView;
import com.velvinor.user.UserSettings;
import com.velvinor.webview.CustomClientToWeb;
import com.miverel.mupdf.MuPDFActivity;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;
import com.miverel.sunshinereader.logo.ItemInfo;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReaderActivity extends IydBaseActivity {
	/**
	 * Default path until onCreate replaces it with the intent URI's path or the saved "temp_path".
	 * getPath returns it, and each validity check runs against it.
	 */
	private String tempPath = "/sdcard/10utf";
	/**
	 * Static, so it outlives this instance. It is assigned from the layout in onCreate, and most
	 * methods here dereference it without a null check.
	 */
	public static BookView bookView = null;

	/**
	 * Set at the start of onCreate and again on each MENU key press. isHelpBook, startCropImage
	 * and onActivityResult read through it, not through this.
	 */
	public static ReaderActivity activity = null;
	public static int pageMode = 0;

	/**
	 * In loadChapterData this holds the current chapter id from bookView.getChapterId(), not a
	 * file path. openChapter passes it on as the chapter id.
	 */
	public String bookPath;
	public UserRequest requestClient;
	public String bookId;

	/**
	 * orderid of the current chapter, as found by getChapterPayState, or -1 when no row matched.
	 * In non-pay mode loadChapters keeps only rows whose orderid is greater than this value.
	 */
	private int chapterOrderId = -1;
	/**
	 * Filled by loadChapters and sized to the full row count of its query. When rows are filtered
	 * out, the slots after the last kept row stay null.
	 */
	private ItemInfo[] chapterInfoArray;

	/**
	 * Chapter id from the "chapterid" extra or from saved state. When it is null or empty, the
	 * file is opened directly with openBijiFile instead of setBookPath.
	 */
	private String tempChapterId = null;
	/**
	 * Counts configuration changes that arrive while the screen is locked to an orientation and
	 * already match it. setOrientation and resetOrientation set it back to 0.
	 */
	public int orientationChangeCount;

	/**
	 * Target of the crop output. getOutputFile and onActivityResult both derive it from
	 * ReaderBackgroundMenu.styleIndex, so the two must see the same index.
	 */
	public static String outputImagePath = null;

	private LinearLayout normalToolsLayout;
	private LinearLayout nightToolsLayout;
	private LinearLayout extraToolsLayout;
	LinearLayout helpLayout;
	LinearLayout noteLayout;
	LinearLayout bottomPanelLayout;
	private TextView titleText;
	private TextView subtitleText;
	CheckBox nightCheckBox;
	private CheckBox autoScrollCheckBox;

	private Button styleButton;
	private Button prevChapterButton;
	private Button nextChapterButton;
	private Button catalogButton;
	private Button brightnessButton;
	private Button fontButton;
	private Button settingsButton;
	private Button shareButton;
	private Button noteButton;

	private TextView pageNumberText;
	private TextView progressText;

	/**
	 * Non-null only between acquireWakeLock and a releaseWakeLock that found it held.
	 */
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * 0 or less means no wake lock and no timer. 1 schedules the auto-off task after two minutes,
	 * and any other positive value after five. onCreate loads it from
	 * ReaderSettings.getLightTimerType.
	 */
	private int autoOffDelay = 0;

	private final int reportReason = 4;
	private final int initialState = 0;

	/**
	 * Created in onCreate with a dismiss listener, and shown while a chapter-list request posted
	 * by loadChapterData is pending.
	 */
	LoadingDialog loadingDialog;

	public Bitmap coverBitmap;

	/**
	 * For a biji file or the help book, all three tool panels are hidden. Otherwise pageTurnMode 0
	 * shows only the general panel, and any other mode shows the other two panels instead. The
	 * style button background is refreshed only for biji files.
	 */
	private void updateToolsVisibility() {
		// 这个地方判断是否是分享行线的txt等文件
		if ((bookView != null && bookView.checkBijiFile()) || true == isHelpBook()) {
			normalToolsLayout.setVisibility(View.GONE);
			nightToolsLayout.setVisibility(View.GONE);
			extraToolsLayout.setVisibility(View.GONE);
		} else {
			if (AppSettings.pageTurnMode == 0) {
				normalToolsLayout.setVisibility(View.VISIBLE);
				nightToolsLayout.setVisibility(View.GONE);
				extraToolsLayout.setVisibility(View.GONE);
			} else {
				normalToolsLayout.setVisibility(View.GONE);
				nightToolsLayout.setVisibility(View.VISIBLE);
				extraToolsLayout.setVisibility(View.VISIBLE);
			}
		}

		if (bookView != null && bookView.checkBijiFile()) {
			updateReadMenuBackground();
		}
	}

	final boolean isNightThemeOn() {
		return (true == ReaderSettings.isNeedShowLineactionHelp());
	}

	/**
	 * The lock is created only when none is stored, so repeated calls do not stack locks. It keeps
	 * the screen bright until releaseWakeLock runs.
	 */
	private void acquireWakeLock() {

		if (wakeLock == null) {
			System.out.println("devlog wakeLock Acquire");
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ReaderActivityBKLight");
			wakeLock.acquire();
		}
	}

	/**
	 * Clearing the field lets the next acquireWakeLock create a fresh lock. If a lock is stored
	 * but no longer held, the field is left as it is.
	 */
	final void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			System.out.println("devlog wakeLock Release");
			wakeLock.release();
			wakeLock = null;
		}
	}

	private Timer autoOffTimer = null;
	private TimerTask autoOffTask = null;

	/**
	 * A cancelled java.util.Timer cannot schedule again, so both fields are nulled and
	 * scheduleAutoOff later creates a new Timer.
	 */
	private void cancelAutoOffTimer() {
		if (autoOffTimer != null) {
			if (autoOffTask != null) {
				autoOffTask.cancel();
				autoOffTask = null;
			}
			autoOffTimer.cancel();
			autoOffTimer = null;
		}
	}

	/**
	 * Creates the request client lazily and binds it to chapterHandler, so the response arrives
	 * there. The URL gets the user parameters appended, and request code 0 is passed.
	 */
	final void requestSortRank() {
		if (requestClient == null) {
			requestClient = new UserRequest(this, chapterHandler);
		}
		String url = appendUserParams("http://s.reader.example/mobile/reader/bs/bookshop/sortRank?format=json");
		requestClient.loadPage(url, 0);
	}

	/**
	 * Reads the path through the static activity, not this instance. It is true only for a path
	 * ending in "/iydhelp.epub".
	 */
	private boolean isHelpBook() {
		String path = null;
		if (activity != null) {
			path = activity.getPath();
		}
		return path != null && path.endsWith("/iydhelp.epub");
	}

	/**
	 * Reads the string stored under "feetypebookid_" plus the book id, defaulting to "13".
	 * Surrounding spaces are trimmed, so " 1 " gives 1. Text that is not a number is logged, and
	 * 13 is returned. loadChapterData treats 1 specially.
	 */
	public static int getFeeTypeId(String bookId) {
		int ret = 13;
		String feetypeid = ReadingJoyApp.iydSys
				.getString("feetypebookid_" + bookId, "13");
		feetypeid = feetypeid.trim();
		if (feetypeid != null && !feetypeid.equals("")) {
			try {
				ret = Integer.valueOf(feetypeid);
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current battery
	 * state right away. The flag lets onDestroy unregister only a receiver that was registered.
	 */
	private void registerBatteryReceiver() {
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		activity.registerReceiver(batteryReceiver, batteryFilter);
		receiverRegistered = true;
	}

	/**
	 * Toggles the reader menu. If it is showing, it is removed and its back-stack entry is popped.
	 * With an empty back stack the menu is shown; otherwise the top entry is popped. Exceptions
	 * and errors are swallowed, so a key press cannot crash the screen.
	 */
	public void onMenuKey() {

		try {
			if (isReaderMenuShowing()) {
				hideReaderMenu();
				FragmentManager fm = getSupportFragmentManager();
				fm.popBackStack();
			} else {
				FragmentManager fm = getSupportFragmentManager();
				int count = fm.getBackStackEntryCount();
				if (count == 0) {
					showReaderMenu();
				} else {
					FragmentManager fragmentManager = this.getSupportFragmentManager();
					fragmentManager.popBackStack();
				}
			}
		} catch (Exception | Error e) {
		}

	}

	/**
	 * Replaces the content view with the menu fragment under the tag that isReaderMenuShowing
	 * looks up. The back-stack entry lets the BACK key in onKeyDown pop it.
	 */
	private void showReaderMenu() {
		FragmentTransaction actionMenuTransactionman = getSupportFragmentManager()
				.beginTransaction();
		actionMenuTransactionman.setCustomAnimations(R.anim.slide_in_bottom,
				R.anim.stale);
		actionMenuTransactionman.replace(android.R.id.content,
				new TxtReaderMenu(), "TxtReaderMenu");
		actionMenuTransactionman.addToBackStack(null);
		actionMenuTransactionman.commit();
	}

	private boolean isReaderMenuShowing() {
		return getSupportFragmentManager().findFragmentByTag("TxtReaderMenu") != null;
	}

	/**
	 * executePendingTransactions applies the removal at once, before onMenuKey pops the back stack
	 * right after.
	 */
	private void hideReaderMenu() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm
				.findFragmentByTag("TxtReaderMenu");
		FragmentTransaction actionMenuTransactionman = fm
				.beginTransaction();
		actionMenuTransactionman.setCustomAnimations(R.anim.slide_in_bottom,
				R.anim.stale);
		actionMenuTransactionman.remove(fragment);
		actionMenuTransactionman.commit();
		fm.executePendingTransactions();
	}

	/**
	 * Stage one: the picked image URI is sent on to the cropper.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 22;
	/**
	 * Stage two: the cropper has written its PNG to the file from getOutputFile.
	 */
	private static final int REQUEST_CODE_SET_BG = 21;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A cancelled pick, or a result without data or URI, is ignored.
		case REQUEST_CODE_PICK_IMAGE:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						startCropImage(uri);
					}
				}
			}
			break;

		case REQUEST_CODE_SET_BG:
			if (resultCode == RESULT_OK) {
				// Indexes 0 to 4 pick customBgPath0 to customBgPath4. Any other index leaves
				// outputImagePath as it was before.
				switch (ReaderBackgroundMenu.styleIndex) {
				case 0:
					outputImagePath = ReaderBackgroundMenu.customBgPath0;
					break;
				case 1:
					outputImagePath = ReaderBackgroundMenu.customBgPath1;
					break;
				case 2:
					outputImagePath = ReaderBackgroundMenu.customBgPath2;
					break;
				case 3:
					outputImagePath = ReaderBackgroundMenu.customBgPath3;
					break;
				case 4:
					outputImagePath = ReaderBackgroundMenu.customBgPath4;
					break;
				default:
					break;
				}
				// Preferences are updated only when the crop file exists, but the style is still
				// applied below in either case.
				File file = new File(outputImagePath);
				if (file.exists()) {
					coverBitmap = ReaderStyleHelper.decodeBackgroundBitmap(
							ReaderActivity.this, outputImagePath, true);
					SharedPreferences siteInfos = activity
							.getSharedPreferences("customstyle", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = siteInfos.edit();
					if (coverBitmap != null) {
						AppSettings.coverBitmap = coverBitmap;
						// Keys carry the style index, so index 2 writes "isPicBg2" and "isSet2",
						// and buttonSelectedIndex is stored as index plus 9, here 11.
						ed.putBoolean("isPicBg"
								+ ReaderBackgroundMenu.styleIndex, true);
						ed.putBoolean("isSet"
								+ ReaderBackgroundMenu.styleIndex, true);
						ed.putInt("buttonSelectedIndex",
								ReaderBackgroundMenu.styleIndex + 9);

						// The path is also stored under a per-index key. An index outside 0 to 4
						// uses the key without a suffix.
						switch (ReaderBackgroundMenu.styleIndex) {
						case 0:
							ReadingJoyApp.iydSys.putString(
									"ReaderStyleBgPicbgPicPath0", outputImagePath);
							break;

						case 1:
							ReadingJoyApp.iydSys.putString(
									"ReaderStyleBgPicbgPicPath1", outputImagePath);
							break;
						case 2:
							ReadingJoyApp.iydSys.putString(
									"ReaderStyleBgPicbgPicPath2", outputImagePath);
							break;
						case 3:
							ReadingJoyApp.iydSys.putString(
									"ReaderStyleBgPicbgPicPath3", outputImagePath);
							break;
						case 4:
							ReadingJoyApp.iydSys.putString(
									"ReaderStyleBgPicbgPicPath4", outputImagePath);
							break;
						default:
							ReadingJoyApp.iydSys.putString(
									"ReaderStyleBgPicbgPicPath", outputImagePath);
							break;
						}

					} else {
						// A decode that returned no bitmap marks this slot as not using a picture
						// background.
						ed.putBoolean("isPicBg"
								+ ReaderBackgroundMenu.styleIndex, false);
					}
					ed.commit();
					if (BackgroundMenu.instance != null) {
						BackgroundMenu.instance.refreshStyleButtons();
					}
					ReaderBackgroundMenu.appliedStyleIndex = ReaderBackgroundMenu.styleIndex;
				}
				// Applies the style whatever the file check found, then copies the helper's
				// background bitmap and font colour into AppSettings. The text colour is set equal
				// to that font colour.
				ReaderStyleHelper.applyCustomStyle(this,
						ReaderBackgroundMenu.styleIndex);
				AppSettings.coverBitmap = ReaderStyleHelper.bgBitmap;
				AppSettings.colorBlack = ReaderStyleHelper.fontColor;
				AppSettings.colorText = AppSettings.colorBlack;

				if (ReaderBackgroundMenu.instance != null) {
					ReaderBackgroundMenu.instance.refreshButtons();
				}
				// Pages are rebuilt first and then redrawn, so the new background and colour show
				// at once.
				bookView.refreshPages(true);
				bookView.postInvalidate();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Decodes a bundled drawable to learn its size, which becomes both the crop aspect ratio and
	 * the output size, so the crop comes out at that drawable's dimensions. With return-data false
	 * the result goes to the output URI. An OutOfMemoryError is swallowed, and then the crop does
	 * not start.
	 */
	private void startCropImage(Uri uri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.file_format_bg_small,
					opts);
			intent.putExtra("aspectX", opts.outWidth);
			intent.putExtra("aspectY", opts.outHeight);
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("outputX", opts.outWidth);
			intent.putExtra("outputY", opts.outHeight);
			intent.putExtra("scaleUpIfNeeded", true);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputUri());
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.PNG.toString());
			startActivityForResult(intent, REQUEST_CODE_SET_BG);
		} catch (OutOfMemoryError oom) {

		}
	}

	private Uri getOutputUri() {
		return Uri.fromFile(getOutputFile());
	}

	/**
	 * Picks the slot path from styleIndex, then creates missing parent folders and an empty file
	 * so the cropper has a target. An IOException is only logged.
	 */
	private File getOutputFile() {
		switch (ReaderBackgroundMenu.styleIndex) {
		case 0:
			outputImagePath = ReaderBackgroundMenu.customBgPath0;
			break;
		case 1:
			outputImagePath = ReaderBackgroundMenu.customBgPath1;
			break;
		case 2:
			outputImagePath = ReaderBackgroundMenu.customBgPath2;
			break;
		case 3:
			outputImagePath = ReaderBackgroundMenu.customBgPath3;
			break;
		case 4:
			outputImagePath = ReaderBackgroundMenu.customBgPath4;
			break;

		default:
			break;
		}
		File file = new File(outputImagePath);
		File dir = file.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public String getPath() {
		return tempPath;
	}

	/**
	 * Created on first use with the application context. onDestroy hides it.
	 */
	final void startSync() {
		if (syncManager == null) {
			syncManager = new ReaderMenu(getApplicationContext());
		}
		syncManager.show(true);
	}

	private ReaderMenu syncManager;

	/**
	 * 对字体大小进行本地根新。
	 */
	public void applyThemeSettings() {
		ReaderStyleManager readerStylemanager = new ReaderStyleManager();
		switch (ReaderSettings.getFontSizeButtonNum()) {
		case 0:
			readerStylemanager.applyDefaultStyle();
			break;
		case 1:
			readerStylemanager.applySecondStyle();
			break;
		case 2:
			readerStylemanager.applyThirdStyle();
			break;
		case 3:
			readerStylemanager.applyFourthStyle();
			break;
		case 5:
			readerStylemanager.restoreStyle();
			break;

		default:
			break;
		}
	}

	public int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	/**
	 * Applies the lock, stores it through ReaderSettings.setRotateMode so the next onCreate
	 * restores it, and resets the counter onConfigurationChanged uses.
	 */
	public void setOrientation(int orientation) {
		requestedOrientation = orientation;
		setRequestedOrientation(requestedOrientation);
		ReaderSettings.setRotateMode(requestedOrientation);
		orientationChangeCount = 0;
	}

	/**
	 * 载入章节信息
	 * 
	 * @param orderId
	 *            章节的 packorder
	 * @param payMode
	 *            为 true 时载入全部章节，否则只载入当前章节之后的章节
	 */
	public boolean loadChapters(int orderId, boolean payMode) {

		// Rows must match the book id, the current user and the given packorder.
		String selectionArgs[] = {bookId,
				UserSettings.getUserKeyPrefix(),
				String.valueOf(orderId) };

		int count = 0;
		Cursor cursor = null;
		BookDao bookDao = null;
		bookDao = BookDao.getInstance(ReaderActivity.this);
		try {
			bookDao.open();
			cursor = bookDao.query("SELECT * FROM chapterlist WHERE bookid=? and userid=? and packorder=?;",
					selectionArgs);
			if (cursor != null) {
				count = cursor.getCount();
				if (count > 0) {
					chapterInfoArray = new ItemInfo[count];
					// count is reused as the next write index into the array.
					count = 0;
					float sumprice = 0f;
					while (cursor.moveToNext()) {
						if (payMode) {
							chapterInfoArray[count] = new ItemInfo();
							// Fields are read by fixed column position, 2 to 8, so changing the
							// column order of chapterlist changes what lands in each ItemInfo.
							chapterInfoArray[count].title = cursor.getString(2);
							chapterInfoArray[count].subtitle = cursor.getString(4);
							chapterInfoArray[count].width = cursor.getInt(3);
							chapterInfoArray[count].height = cursor.getInt(5);
							chapterInfoArray[count].x = cursor.getInt(6);
							chapterInfoArray[count].y = cursor.getInt(7);
							chapterInfoArray[count].scale = cursor.getFloat(8);
							sumprice += chapterInfoArray[count].scale;
							count++;
						} else {
							// Example: with chapterOrderId 7 and a pack holding orderids 5 to 10,
							// only 8, 9 and 10 are kept, in slots 0 to 2.
							if (cursor.getInt(cursor.getColumnIndex("orderid")) > chapterOrderId) {
								chapterInfoArray[count] = new ItemInfo();
								chapterInfoArray[count].title = cursor
										.getString(2);
								chapterInfoArray[count].subtitle = cursor
										.getString(4);
								chapterInfoArray[count].width = cursor.getInt(3);
								chapterInfoArray[count].height = cursor.getInt(5);
								chapterInfoArray[count].x = cursor.getInt(6);
								chapterInfoArray[count].y = cursor.getInt(7);
								chapterInfoArray[count].scale = cursor
										.getFloat(8);
								sumprice += chapterInfoArray[count].scale;
								count++;
							}
						}
					}
				}
				cursor.close();
			}
			if (bookDao != null) {
				bookDao.close();
			}
		} catch (Exception e) {
			// getChapterPayState turns this false into state 2.
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (bookDao != null) {
				bookDao.close();
			}
		}

		// Returns true unless an exception was caught.
		return true;
	}

	public void showHelpOverlay() {

		// Chooses one of four one-time help images by click-area mode (0 or not) and current
		// orientation. Each flag defaults to true and is set to false once shown. Because
		// onConfigurationChanged calls this too, a rotation can show the other orientation's image
		// if it has not been seen yet.
		if (ReaderSettings.getClickAreaFunc() == 0) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (true == ReadingJoyApp.iydSys.getBoolean("isShowWebReaderHelpHorUP", true)) {
					helpLayout.setBackgroundResource(R.drawable.touch_shrink_help_hor);
					ReadingJoyApp.iydSys.putBoolean("isShowWebReaderHelpHorUP", false);
					helpLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (ReadingJoyApp.iydSys.getBoolean("isShowWebReaderHelpVerUP", true)) {
					helpLayout.setBackgroundResource(R.drawable.touch_shrink_help_ver);
					ReadingJoyApp.iydSys.putBoolean("isShowWebReaderHelpVerUP", false);
					helpLayout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (true == ReadingJoyApp.iydSys.getBoolean("isShowWebReaderHelpHor", true)) {
					helpLayout.setBackgroundResource(R.drawable.reader_help_hor);
					ReadingJoyApp.iydSys.putBoolean("isShowWebReaderHelpHor", false);
					helpLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (ReadingJoyApp.iydSys.getBoolean("isShowWebReaderHelpVer", true)) {
					helpLayout.setBackgroundResource(R.drawable.reader_help_ver);
					ReadingJoyApp.iydSys.putBoolean("isShowWebReaderHelpVer", false);
					helpLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 恢复朝向设置 竖屏和横屏切换
	 */
	public void resetOrientation() {
		// The unspecified orientation is also stored, so the next onCreate does not lock the
		// screen again.
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		setRequestedOrientation(requestedOrientation);
		ReaderSettings.setRotateMode(requestedOrientation);
		orientationChangeCount = 0;
	}

	public void setAutoOffDelay(int delay) {
		// Stored and then applied immediately: the wake lock and timer are updated to match.
		autoOffDelay = delay;
		updateWakeLock();
	}

	/**
	 * 获取当前页与批注关联的id
	 * 
	 * @return
	 */
	final int getCurrentNoteIndex() {
		int remarkId = -1;
		if (bookView != null) {
			long[] range = bookView.getPageRange();

			// An empty range leaves -1, meaning no note. epub and umd books are keyed by book
			// title; other formats by file path. Both use the chapter name and the page's start
			// and end offsets.
			if (range.length != 0) {
				if (bookView.bookPath.endsWith(".epub")
						|| bookView.bookPath.endsWith(".umd")) {
					remarkId = BookmarkDatabase.getInstance().findIdByRange(
							bookView.getBookTitle(),
							bookView.getCurrentChapterName(), range[0],
							range[1]);
				} else {
					remarkId = BookmarkDatabase.getInstance().findIdByRange(
							bookView.bookPath, bookView.getCurrentChapterName(),
							range[0], range[1]);
				}
			}
		}
		return remarkId;
	}

	private String appendUserParams(String url) {
		// Null or empty input is returned unchanged. Otherwise the separator depends on whether a
		// query already exists: "a?x=1" becomes "a?x=1&" plus the parameters, and "a" becomes "a?"
		// plus the parameters.
		if (url == null || "".equals(url)) {
			return url;
		}
		String param = BookApiParams.buildQueryString(this, "");

		if (url.contains("?")) {
			url += "&";
		} else {
			url += "?";
		}
		url += param;
		return url;
	}

	public void updateTextColors() {
		// Day/night mode 1 gives white text on the three header widgets; any other mode gives
		// black.
		if (1 == ReaderSettings.getDayNightMode()) {
			titleText.setTextColor(getResources().getColor(
					R.color.white));
			subtitleText.setTextColor(getResources().getColor(
					R.color.white));
			nightCheckBox.setTextColor(getResources().getColor(
					R.color.white));
		} else {
			titleText.setTextColor(getResources()
					.getColor(
							R.color.black));
			subtitleText.setTextColor(getResources().getColor(
					R.color.black));
			nightCheckBox.setTextColor(getResources().getColor(
					R.color.black));
		}
	}

	public void updateTextColorsAlt() {
		// Same white-or-black choice as updateTextColors, for the page number, progress and
		// auto-scroll widgets.
		if (1 == ReaderSettings.getDayNightMode()) {
			pageNumberText.setTextColor(getResources().getColor(
					R.color.white));
			progressText.setTextColor(getResources().getColor(
					R.color.white));
			autoScrollCheckBox.setTextColor(getResources().getColor(
					R.color.white));
		} else {
			pageNumberText.setTextColor(getResources().getColor(
					R.color.black));
			progressText.setTextColor(getResources().getColor(
					R.color.black));
			autoScrollCheckBox.setTextColor(getResources().getColor(
					R.color.black));
		}
	}

	public void showPanelIfNeeded() {
		// Colours are refreshed before the panel becomes visible, so it never shows with stale
		// text colours.
		if (true == ReaderSettings.isNeedShowEpubHelp()) {
			updateTextColorsAlt();
			bottomPanelLayout.setVisibility(View.VISIBLE);
		}
	}

	public final void showNoteEditDialog() {
		// -1 means the page has no note, and an informational dialog is shown instead. Otherwise
		// an editor opens with the existing remark and the cursor at its end. An empty remark
		// shows a hint.
		int remarkd = getCurrentNoteIndex();
		if (remarkd == -1) {
			showNoteDialog();
		} else {
			CustomDialog dialog = new CustomDialog(ReaderActivity.activity,
					R.layout.dialog, R.style.dialog_none_title_bar);
			LinearLayout top = (LinearLayout) dialog.findViewById(R.id.dialog_top);
			TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
			View titleLine = dialog.findViewById(R.id.dialog_title_line);

			title.setText(R.string.str_reader_endorse);

			top.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));
			title.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));

			titleLine.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));

			TextView summary = (TextView) dialog.findViewById(R.id.dialog_summary);
			summary.setVisibility(View.GONE);
			summary.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
			Button positive = (Button) dialog.findViewById(R.id.dialog_positive);
			Button negative = (Button) dialog
					.findViewById(R.id.dialog_negative);
			positive.setText(R.string.confirm);

			positive.setBackgroundDrawable(DrawableStates.createStateList(
					ThemeManager.loadDrawable("button_down.9.png"),
					ThemeManager.loadDrawable("button_up.9.png")));
			negative.setBackgroundDrawable(DrawableStates.createStateList(
					ThemeManager.loadDrawable("button_up.9.png"),
					ThemeManager.loadDrawable("button_down.9.png")));

			EditText commentDo = (EditText) dialog.findViewById(R.id.dialog_content);
			String content = BookmarkDatabase.getInstance().getRemark(remarkd);
			if (content != null && content.length() > 0) {
				commentDo.setText(content);
				commentDo.setSelection(content.length());
			} else {
				commentDo.setHint(R.string.str_reader_inputendor);
			}
			commentDo.setVisibility(View.VISIBLE);

			// The save listener gets the dialog and the edit field, so it can read the text and
			// close the dialog.
			positive.setOnClickListener(new ReaderNoteSaveListener(this, dialog, commentDo));

			negative.setOnClickListener(new ReaderDialogCancelListener(this, dialog));
			dialog.show();

		}
	}

	/**
	 * Shows an OK-only dialog, the negative button hidden, docked at the bottom. It takes the full
	 * display width and 40% of the height; for example 1280 px gives 512 px.
	 */
	public final void showNoteDialog() {
		CustomDialog dialog = new CustomDialog(ReaderActivity.activity,
				R.layout.dialog, R.style.CustomDialog2);
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);

		title.setText(R.string.notedialog_title);
		title.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));

		TextView summary = (TextView) dialog.findViewById(R.id.dialog_summary);
		summary.setVisibility(View.VISIBLE);
		summary.setText(R.string.summarr);
		summary.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));

		LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.dialog_top);

		linearLayout.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));
		View titleLine = dialog.findViewById(R.id.dialog_title_line);
		titleLine.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));

		Button positive = (Button) dialog.findViewById(R.id.dialog_positive);
		positive.setText(R.string.str_common_btn_ok);
		Button negative = (Button) dialog.findViewById(R.id.dialog_negative);
		negative.setVisibility(View.GONE);

		positive.setBackgroundDrawable(DrawableStates.createStateList(
				ThemeManager.loadDrawable("button_down.9.png"),
				ThemeManager.loadDrawable("button_up.9.png")));
		negative.setBackgroundDrawable(DrawableStates.createStateList(
				ThemeManager.loadDrawable("button_up.9.png"),
				ThemeManager.loadDrawable("button_down.9.png")));

		positive.setOnClickListener(new ReaderDialogCloseListener(this,
				dialog));

		Window dialogWindow = dialog.getWindow();

		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.MenuPopupWindowAnimation);

		dialogWindow.setLayout(UserSettings.getDisplayWidth(),
				(int) (UserSettings.getDisplayHeight() * 0.4));

		dialog.show();

	}

	private void addToBookShelf(String bookPath) {
		// Null paths and files already on the shelf for this user are skipped. A path to a missing
		// file also adds nothing.
		if (bookPath == null || isBookInShelf(bookPath)) {
			return;
		}

		File file = new File(bookPath);
		if (file.exists()) {
			String bookName = file.getName();
			String iconPaths;

			if (bookPath.endsWith(".epub")) {
				CoverInfo coverInfo = EpubCoverExtractor.extractCover(
						bookPath, BookPaths.coverCacheDir);
				if (coverInfo.title != null && coverInfo.title.length() != 0) {
					bookName = coverInfo.title;
				}
				if (coverInfo.coverPath != null && coverInfo.coverPath.length() != 0) {
					// Only the file name after the last '/' is kept, so "/c/covers/a.jpg" stores
					// "a.jpg".
					int a = coverInfo.coverPath.lastIndexOf('/') + 1;
					iconPaths = coverInfo.coverPath.substring(a);
				} else {
					iconPaths = "";
				}
			} else {
				iconPaths = "";
			}

			BookDao bookDao = BookDao.getInstance(this);
			String bookId = UserSettings.generateUuid();
			// Seventeen values, in the same order as the seventeen columns of the INSERT below. A
			// new id is generated for each insert.
			Object[] bindArgs = {bookId, bookName,
					getResources().getString(R.string.book_status),
					getResources().getString(R.string.book_category), "", "",
					"0", bookPath,
					Long.valueOf(System.currentTimeMillis()).toString(),
					UserSettings.getUserKeyPrefix(),
					BookNameUtil.getPinyinName(bookName, 100), "0", iconPaths, "1",
					getFileSize(bookPath), "\u672a\u5206\u7c7b", "" };
			bookDao.open();
			bookDao.execSql(
					"INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
					bindArgs);
			bookDao.close();

			// The same record is mirrored into ShelfManager so the shelf shows it without
			// reloading the database.
			BookInfo2 info = new BookInfo2();
			info.bookId = bookId;
			info.name = bookName;
			info.author = getResources().getString(R.string.book_status);
			info.bookStatus = getResources().getString(R.string.book_category);
			info.position = 0;
			info.coverUrl = bookPath;
			info.lastReadTime = System.currentTimeMillis();
			info.isRead = 0;
			info.source = "";
			info.icon = iconPaths;
			info.chapterCount = 1;
			info.size = getFileSize(bookPath);
			info.tag = "\u672a\u5206\u7c7b";
			ShelfManager.getInstance(this).addBook(info);
		}
	}

	/**
	 * Returns 0 for a null, empty or missing path.
	 */
	private long getFileSize(String sPath) {
		long lSize = 0;
		if (sPath != null && !sPath.equals("")) {
			File file = new File(sPath);
			if (file.exists()) {
				lSize = file.length();
			}
		}

		return lSize;
	}

	private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

	/**
	 * True when at least one mybooks row matches the path and the current user. A failing query is
	 * logged and reports false, so addToBookShelf would then insert.
	 */
	public boolean isBookInShelf(String bookPath) {
		String userId = UserSettings.getUserKeyPrefix();
		String selectionArgs[] = {bookPath, userId };
		boolean ret = false;

		Cursor cursor = null;
		BookDao bookDao = null;
		try {
			bookDao = BookDao.getInstance(ReaderActivity.this);

			// 判断是否作为书架书被打开的。
			bookDao.open();
			cursor = bookDao.query("SELECT * FROM mybooks WHERE url=? and userid = ?;", selectionArgs);
			if (cursor != null && cursor.moveToFirst()) {
				ret = true;
				cursor.close();
			}
			if (bookDao != null) {
				bookDao.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (bookDao != null) {
				bookDao.close();
			}
		}
		return ret;
	}

	private boolean receiverRegistered = false;

	/**
	 * 查询章节状态：1 表示之后没有章节，2 表示需要请求章节数据，3 表示打开下载页面。
	 */
	public int getChapterPayState(String chapterid) {
		// Example: the current chapter has orderid 7 and packorder 2. If the first later row is
		// also in pack 2, loadChapters(2, false) keeps pack 2's chapters after 7; if it is in pack
		// 3, loadChapters(3, true) takes all of pack 3. A load failure gives 2, success gives 3,
		// and no later rows give 1. Any exception gives 3.
		String[] selectionArgs = { chapterid,
				UserSettings.getUserKeyPrefix() };

		int ret = 1;
		Cursor cursor = null;
		BookDao bookDao = null;

		try {
			bookDao = BookDao.getInstance(ReaderActivity.this);
			bookDao.open();

			cursor = bookDao.query("SELECT * FROM chapterlist WHERE chapterid=? and userid=?;", selectionArgs);
			// chapterOrderId is reset to -1 when no row matches, and 2 is returned while it is
			// -1.
			int packorder;
			if (cursor != null && cursor.moveToFirst()) {
				chapterOrderId = cursor.getInt(cursor
						.getColumnIndex("orderid"));
				// 得到当前的章节packorder
				packorder = cursor.getInt(cursor.getColumnIndex("packorder"));
			} else {
				chapterOrderId = -1;
				packorder = -1;
			}
			cursor.close();
			if (chapterOrderId == -1) {
				return 2;
			}
			// 查找当前章节之后的章节。
			cursor = bookDao.query("SELECT * FROM chapterlist WHERE bookid=? and userid=? and orderid>?;",
					new String[] {
							bookId,
							UserSettings.getUserKeyPrefix(),
							"" + chapterOrderId });
			if (cursor != null) {
				if (cursor.getCount() <= 0) {
					return ret;
				}
				if (cursor.moveToFirst()) {
					int nextpackorder = cursor.getInt(cursor.getColumnIndex("packorder"));
					cursor.close();
					// Closed before loadChapters, which opens and closes the same BookDao instance
					// itself. The finally block closes them again.
					bookDao.close();
					if (packorder == nextpackorder) {
						if (!loadChapters(packorder, false)) {
							return 2;
						}
					} else {
						if (!loadChapters(nextpackorder, true)) {
							return 2;
						}
					}
				}
			}
			return 3;
		} catch (Exception e) {
			e.printStackTrace();
			return 3;
		} finally {
			if (cursor != null)
				cursor.close();
			if (bookDao != null)
				bookDao.close();
		}
	}

	private void reportStatistics() {
		// Runs the update check with type 4 plus this app's id and code; the listener receives the
		// result. onCreate calls this only when the network is available.
		ReaderHomeListener listener = new ReaderHomeListener(this);
		String appid = InfoFacade.getAppId(this);
		int appchl = InfoFacade.getAppCode(this);
		UpdateManager.getInstance(this).checkUpdateThread(4, appid, appchl, listener);
	}

	/**
	 * Receives the responses of requestClient, both here and in requestSortRank.
	 */
	private final Handler chapterHandler = new ChapterHandler(this);

	public void loadChapterData() {
		// With no network the user gets a toast and nothing is requested.
		if (!BookPaths.isNetworkAvailable()) {
			ToastHelper.makeText(this, R.string.network_connect_fail,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 得到当前章节的id。
		bookPath = bookView.getChapterId();
		bookId = bookView.getBookId();
		requestClient = new UserRequest(this, chapterHandler);

		// The chapter list's md5 is cached per book as "chapter_md5_" plus the book id. An empty
		// string means none is cached yet.
		SharedPreferences sp = getSharedPreferences("chapter", Context.MODE_PRIVATE);
		String mdoneKey = "chapter_md5_" + bookId;
		String md5Str = sp.getString(mdoneKey, "");
		int state = getChapterPayState(bookPath);
		// State 2 means the chapter list is missing or unreadable, so it is requested with request
		// code 40 and the loading dialog is shown.
		if (state == 2) {
			requestClient.postPage("http://z.reader.example/mobile/serverx/android/5.8",
					BookApiParams.buildCachePageParams(md5Str, bookId, 0, 99999), 40);
			if (loadingDialog != null) {
				loadingDialog.show();
			}
		} else {
			if (state == 3) {
				openChapter();
				return;
			} else if (state == 1) {
				// With no later chapter, fee type 1 with a cached md5 starts a sync; any other
				// case requests the list again.
				if (getFeeTypeId(bookId) == 1 && !md5Str.equals("")) {
					startSync();
				} else {
					requestClient
							.postPage(
									"http://z.reader.example/mobile/serverx/android/5.8",
									BookApiParams.buildCachePageParams(md5Str, bookId, 0, 99999), 40);
					if (loadingDialog != null) {
						loadingDialog.show();
					}
				}
			}
		}
	}

	/**
	 * "interior" marks a launch from inside the app, and skips the shelf insert. It is saved and
	 * restored with the instance state.
	 */
	private String tempOrigin = null;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without a data URI the current path is kept. A URI without a path ends handling
		// silently.
		Uri uri = intent.getData();

		if (uri != null) {
			String tempPath = uri.getPath();
			if (tempPath == null) {
				return;
			}
			this.tempPath = tempPath;
		}
		// A missing extra gives null, which opens the file without a chapter.
		this.tempChapterId = intent.getStringExtra("chapterid");
		File pFile = new File(getPath());
		// 如果文件不存在。
		if (!pFile.exists()) {
			ToastHelper.makeText(ReaderActivity.this, R.string.is_not_exist,
					Toast.LENGTH_LONG).show();
			finish();
			return;
		} else if (pFile.isFile() && pFile.length() <= 3) {
			ToastHelper.makeText(ReaderActivity.this, R.string.empty_file,
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Lower-casing makes the extension check ignore case. ".iyd/" accepts a folder path.
		String bookPath = getPath().toLowerCase();
		// 检查文件类型。
		if (!(bookPath.endsWith(".iyd/") || bookPath.endsWith(".txt")
				|| bookPath.endsWith(".epub") || bookPath.endsWith(".umd")
				|| bookPath.endsWith(".iyd") || bookPath.endsWith(".iyd2"))) {
			ToastHelper.makeText(ReaderActivity.this, R.string.wrong_format,
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		Bundle bundle = intent.getExtras();
		// tempOrigin is not updated here, so onSaveInstanceState keeps the origin from onCreate.
		if (bundle == null || !"interior".equals(bundle.getString("origin"))) {
			addToBookShelf(this.tempPath);
			if (ExportActivity.instance != null) {
				ExportActivity.instance.finish();
			}
		}
		// 如果没有传递chapterid 则表示只是打开阅读界面操作。
		if (bookView != null) {
			if (this.tempChapterId == null || this.tempChapterId.length() == 0) {
				bookView.openBijiFile(this.tempPath);
			} else {
				bookView.setBookPath(this.tempPath, tempChapterId);
			}
			if (bookView.checkBijiFile()) {
				styleButton.setVisibility(View.GONE);
			} else {
				styleButton.setVisibility(View.VISIBLE);
			}
			FileTypeResolver.getInstance().setFilePath(this.tempPath)
					.detectType();
		}
	}

	public void openChapter() {
		openBookDownload(bookId, bookPath);
	}

	/**
	 * The extras open the download page in confirm mode at the end-page position and mark the book
	 * for reopening.
	 */
	private void openBookDownload(String bookId, String chapterId) {
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookId);
		bundle.putString("chapterid", chapterId);
		bundle.putBoolean("hidecanval", true);
		bundle.putBoolean("reopen", true);
		bundle.putString("confirmMode", "confirm");
		bundle.putString("position", "endpage");

		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, BookDownLoad.class);
		startActivity(intent);
	}

	void openShareWeb(int remarkId) {
		Intent intent = new Intent();
		Bundle bd = new Bundle();
		bd.putString("jsonInfo", buildShareJson(remarkId));
		intent.putExtras(bd);
		intent.setClass(this, CustomClientToWeb.class);
		startActivity(intent);
	}

	/**
	 * Builds the share page's configuration: the page text for the remark, a title and exit
	 * prompt, and a single send button calling the page's shareBookNote function. A multi-chapter
	 * book gets a bookstore link; otherwise the current selection is URL-encoded as the book name.
	 * Any exception returns an empty string.
	 */
	private String buildShareJson(int remarkId) {
		try {
			String content = bookView.getPageText(remarkId);

			boolean isMultiChapter = bookView.hasChapterList();

			JSONObject jsonObj = new JSONObject();

			jsonObj.put("screenId", "normal");
			jsonObj.put("screenType", "button");
			jsonObj.put("screenDel", "none");
			jsonObj.put("closeConf", "true");
			jsonObj.put("closeStr", "确认退出编辑页面？");
			jsonObj.put("title", "分享");

			jsonObj.put("postData", content);

			if (isMultiChapter) {
				jsonObj.put(
						"url",
						"http://s.reader.example/mobile/reader/mini/share/note?eid=mini&book_id="
								+ bookView.getBookId() + "&type=bookstore");
			} else {
				jsonObj.put("url",
						"http://s.reader.example/mobile/reader/mini/share/note?eid=mini&book_id="
								+ bookView.getBookId() + "&book_name="
								+ URLEncoder.encode(bookView.getCurrentSelection(), "UTF-8"));
			}
			JSONArray jsonArray = new JSONArray();

			JSONObject sendButton = new JSONObject();
			sendButton.put("name", "发送");
			sendButton.put("type", "button");
			sendButton.put("icon", "");
			sendButton.put("jsFunc", "shareBookNote");
			jsonArray.put(0, sendButton);

			jsonObj.put("buttons", jsonArray);
			return jsonObj.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	private void scheduleAutoOff(int lightTimerType) {
		if (autoOffTimer == null) {
			autoOffTimer = new Timer();
		}
		if (autoOffTimer != null) {
			// Cancelling the earlier task means only the latest schedule fires. Timer tasks run on
			// the Timer's own background thread.
			if (autoOffTask != null) {
				autoOffTask.cancel();
			}

			autoOffTask = new ReaderTimerTask(this);

			// 类型1 为2分钟，其余为5分钟
			if (1 == lightTimerType) {
				autoOffTimer.schedule(autoOffTask, 120000);
			} else {

				autoOffTimer.schedule(autoOffTask, 300000);
			}
		}
	}

	public void updateWakeLock() {
		// Called by onResume and setAutoOffDelay. onPause releases unconditionally, so each resume
		// acquires again.
		if (autoOffDelay <= 0) {
			releaseResources();
		} else {
			acquireWakeLock();
			scheduleAutoOff(autoOffDelay);
		}
	}

	public void updateReadMenuBackground() {
		// Mode 1 uses the night image for the normal state and fills the fourth state; other modes
		// use the day image and pass null for the fourth.
		if (ReaderSettings.getDayNightMode() == 1) {
			styleButton
					.setBackgroundDrawable(DrawableStates.createButtonStates(
							getApplicationContext(), ThemeManager
									.loadDrawable("reader_linetools_4_night_up.png"),
							ThemeManager
									.loadDrawable("reader_linetools_4_down.png"),
							ThemeManager
									.loadDrawable("reader_linetools_4_down.png"),
							ThemeManager
									.loadDrawable("reader_linetools_4_down.png")));
		} else {
			styleButton
					.setBackgroundDrawable(DrawableStates.createButtonStates(
							getApplicationContext(), ThemeManager
									.loadDrawable("reader_linetools_4_up.png"),
							ThemeManager
									.loadDrawable("reader_linetools_4_down.png"),
							ThemeManager
									.loadDrawable("reader_linetools_4_down.png"),
							null));
		}
	}

	public void updateReaderLayout() {
		updateToolsVisibility();
		ReaderActivity.activity.getResources().getDisplayMetrics();
		float dpi = ReaderActivity.activity.getResources()
				.getDisplayMetrics().density;
		// Example: topBlank 60, lineHeight 30, density 2 gives max(10, 4) + 30 = 40.
		AppSettings.paddingLeft = Math.max((ReaderSettings.getTopBlank() - AppSettings.lineHeight) / 3.0F, 2 * dpi)
				+ AppSettings.lineHeight;
	}

	protected void releaseResources() {
		// Called on pause and destroy, so no wake lock or pending auto-off task outlives the
		// visible screen.
		cancelAutoOffTimer();
		releaseWakeLock();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Repeats of a held MENU key are consumed, so the menu toggles once per press.
		if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
		// The slide animation must be set after finish to apply to this exit.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static reference and theme styles are set before super.onCreate, because later steps
		// read them through the static field.
		activity = this;
		applyThemeSettings();
		// Window flags must be set before setContentView. A visible status bar forces
		// non-fullscreen.
		if (LayoutMenu.isStatusShown()) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		ReaderOverlay.showProgress = LayoutMenu.isFooterShown();
		AppSettings.fullScreen = !LayoutMenu.isHeaderShown();
		if (BookPaths.isNetworkAvailable()) {
			reportStatistics();
		}

		// Search results and the offset from a previously opened book are discarded.
		if (TextSearcher.results != null) {
			TextSearcher.results.clear();
			TextSearcher.results = null;
			TextSearcher.totalOffset = 0;
		}

		super.onCreate(savedInstanceState);
		// Finishes an open PDF reader, if any, so it does not stay beneath this one.
		if (MuPDFActivity.instance != null) {
			MuPDFActivity.instance.finish();
		}
		tempOrigin = null;

		// On recreation the saved values take precedence over the intent.
		if (savedInstanceState != null) {
			tempPath = savedInstanceState.getString("temp_path");
			tempChapterId = savedInstanceState.getString("temp_chapterid");
			tempOrigin = savedInstanceState.getString("temp_origin");
		} else {

			Intent intent = getIntent();
			Uri uri = intent.getData();
			if (uri != null) {
				tempPath = uri.getPath();
			}
			this.tempChapterId = intent.getStringExtra("chapterid");

			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				tempOrigin = bundle.getString("origin");
			}
		}

		AppSettings.unsetLabel = getResources().getString(
				R.string.unset_label);

		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		setContentView(R.layout.reader_view);
		loadingDialog = LoadingDialog.createDialogWithListener(this,
				getResources().getString(R.string.tip_loading_data),
				new ReaderDismissListener(this));

		File pFile = null;
		try {
			if (tempPath != null) {
				pFile = new File(tempPath);
			} else {
				pFile = null;
			}
		} catch (Exception ex) {
		}
		// 如果文件不存在。
		if (tempPath == null || pFile == null || !pFile.exists()) {
			ToastHelper.makeText(ReaderActivity.this,
					R.string.is_not_exist, Toast.LENGTH_LONG).show();
			finish();
			return;
		} else if (pFile.isFile() && pFile.length() <= 3) {
			ToastHelper.makeText(ReaderActivity.this,
					R.string.empty_file, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		String bookPath = this.tempPath.toLowerCase();
		if (!(bookPath.endsWith(".iyd/") || bookPath.endsWith(".txt")
				|| 
				bookPath.endsWith(".epub") || bookPath.endsWith(".umd") || bookPath.endsWith(".iyd") || bookPath
				.endsWith(".iyd2"))) {
			ToastHelper.makeText(ReaderActivity.this,
					R.string.wrong_format, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		if (tempOrigin == null || !"interior".equals(tempOrigin)) {
			addToBookShelf(this.tempPath);
			if (ExportActivity.instance != null) {
				ExportActivity.instance.finish();
			}
		}

		normalToolsLayout = (LinearLayout) findViewById(R.id.panel_general);
		nightToolsLayout = (LinearLayout) findViewById(R.id.panel_nature);
		styleButton = (Button) findViewById(R.id.view_background);
		prevChapterButton = (Button) findViewById(R.id.btn_prev_chapter);
		nextChapterButton = (Button) findViewById(R.id.btn_next_chapter);
		catalogButton = (Button) findViewById(R.id.btn_catalog);

		extraToolsLayout = (LinearLayout) findViewById(R.id.panel_mine);
		noteButton = (Button) findViewById(R.id.btn_note);
		brightnessButton = (Button) findViewById(R.id.btn_brightness);
		fontButton = (Button) findViewById(R.id.view_font);
		settingsButton = (Button) findViewById(R.id.btn_settings);
		shareButton = (Button) findViewById(R.id.btn_share);

		helpLayout = (LinearLayout) findViewById(R.id.hidden_tips_panel);
		noteLayout = (LinearLayout) findViewById(R.id.btn_justread);

		titleText = (TextView) findViewById(R.id._ebook_text1);
		subtitleText = (TextView) findViewById(R.id._ebook_text2);
		nightCheckBox = (CheckBox) findViewById(R.id._ebook_day_night_mode_switch);
		bottomPanelLayout = (LinearLayout) findViewById(R.id._statusbar_panel);
		pageNumberText = (TextView) findViewById(R.id._ebook_current_page);
		progressText = (TextView) findViewById(R.id._ebook_progress);
		autoScrollCheckBox = (CheckBox) findViewById(R.id._ebook_autoscroll);

		bookView = (BookView) findViewById(R.id.main_view);
		// The font is set before the book is opened, so the first layout uses it.
		bookView.setFont(FontMenu.getSavedFontUrl());
		if (bookView.checkBijiFile()) {
			styleButton.setVisibility(View.GONE);
		} else {
			styleButton.setVisibility(View.VISIBLE);
		}
		bookView.setBookCallback(ReaderOverlay.getInstance());
		bookView.setOnLongClickListener(new ReaderLongClickListener(this));

		if (this.tempChapterId == null
				|| this.tempChapterId.length() == 0) {
			bookView.openBijiFile(this.tempPath);
		} else {
			bookView.setBookPath(this.tempPath, tempChapterId);
		}
		FileTypeResolver.getInstance().setFilePath(this.tempPath)
				.detectType();

		// Mode 1 is re-applied through the setter; otherwise the overlay's custom style is
		// applied. Both paths rebuild and redraw the pages.
		if (1 == ReaderSettings.getDayNightMode()) {
			ReaderSettings.setDayNightMode(1);
			bookView.refreshPages(true);
			bookView.postInvalidate();
		} else {

			ReaderOverlay.getInstance().applyCustomStyle();
			bookView.refreshPages(true);
			bookView.postInvalidate();
		}

		updateReadMenuBackground();

		if (BrightnessHelper.isCustomBrightnessSet()) {
			int expectBright = (int) BrightnessHelper.getSavedBrightness();
			BrightnessHelper
					.setScreenBrightness(expectBright, ReaderActivity.this);
		}
		setOrientation(ReaderSettings.getRotateMode());
		// Assigned without updateWakeLock; onResume applies it.
		this.autoOffDelay = ReaderSettings.getLightTimerType();
		helpLayout.setOnClickListener(new ReaderPanelHideListener(this));
		showHelpOverlay();
		styleButton
				.setOnClickListener(new StyleButtonClickListener(this));
		prevChapterButton
				.setOnClickListener(new ReaderToolbarClickListener(this));
		nextChapterButton
				.setOnClickListener(new ResetReaderClickListener(this));
		catalogButton
				.setOnClickListener(new ReaderActionClickListener(this));
		brightnessButton
				.setOnClickListener(new ReaderMenuClickListener(this));
		fontButton
				.setOnClickListener(new ReaderSettingClickListener(this));
		settingsButton.setOnClickListener(new ProgressClickListener(this));
		shareButton.setOnClickListener(new SearchWebClickListener(this));
		noteButton.setOnClickListener(new CopyClickListener(this));

		autoScrollCheckBox
				.setOnClickListener(new SelectWordClickListener(this));
		bottomPanelLayout
				.setOnClickListener(new ReaderPopupHideListener(this));

		// Registered last, after every early finish() path, so onDestroy only unregisters a
		// receiver that exists.
		registerBatteryReceiver();
		new PreloadThread(this).start();
	}

	@Override
	protected void onDestroy() {
		// Hides the sync menu, resets the overlay's orientation and unregisters the battery
		// receiver. For biji files with pending notes it starts a cloud sync, then releases the
		// wake lock and timer.
		if (bookView != null) {
			if (syncManager != null) {
				syncManager.hide();
			}
		}
		ReaderOverlay.getInstance().resetOrientation();
		if (receiverRegistered) {
			this.unregisterReceiver(batteryReceiver);
			receiverRegistered = false;
		}
		if (bookView != null && bookView.checkBijiFile()) {
			if (new NoteSyncManager(ReaderActivity.this).hasPendingNotes()) {
				CloudSyncManager2.getInstance().syncIfAllowed();
			}
		}
		releaseResources();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The static reference is refreshed before the toggle.
			activity = this;
			onMenuKey();
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// BACK first pops an open menu fragment, and finishes only when the back stack is
				// empty.
				if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
					try {
						FragmentManager fm = getSupportFragmentManager();
						fm.popBackStack();
						return true;
					} catch (Exception e) {
						return true;
					}
				}
				finish();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_HOME) {
				return true;

			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				// With volume-key function 0, volume up turns to the next page and volume down to
				// the previous one, and the event is consumed. Other settings leave normal volume
				// handling.
				if (ReaderSettings.getVolumekeyFunc() == 0) {
					if (bookView != null) {
						bookView.scrollNextPage(false);
					}
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if (ReaderSettings.getVolumekeyFunc() == 0) {
					if (bookView != null) {
						bookView.scrollPrevPage(false);
					}
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The matching key-up is consumed too, so the system does not act on the release.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (ReaderSettings.getVolumekeyFunc() == 0) {
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (ReaderSettings.getVolumekeyFunc() == 0) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Resets the touch-hold count and drops the wake lock and timer while the screen is in the
		// background.
		BookView.touchHoldCount = 0;
		releaseResources();
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Returns early when either static reference is still unset.
		if (ReaderActivity.activity == null || ReaderActivity.bookView == null) {
			return;
		}
		updateWakeLock();
		// A non-zero page-turn mode restores touchHoldCount from settings and reloads the layout.
		if (AppSettings.pageTurnMode != 0) {

			BookView.touchHoldCount = ReaderSettings.getDefaultPageCount();

			bookView.reloadLayout();
		}
		updateReaderLayout();
		if (bookView != null) {
			AppSettings.timeText = bookView.getTimeFormat();
		}

		// Both branches pass the same page style; they differ only in useSimpleLayout.
		if (0 == ReaderSettings.getClickAreaFunc()) {
			AppSettings.useSimpleLayout = true;
			bookView.setPageTurnMode(AppSettings.pageStyle);
		} else {
			AppSettings.useSimpleLayout = false;
			bookView.setPageTurnMode(AppSettings.pageStyle);
		}
	}

	@Override
	protected void onStop() {
		NoteMenu.getInstance().dismiss();
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate when the activity is recreated.
		outState.putString("temp_path", tempPath);
		outState.putString("temp_chapterid", tempChapterId);
		outState.putString("temp_origin", tempOrigin);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// While locked, a change to the other orientation resets the counter. Example for
		// landscape: the first landscape change sees 0, so the test fails and the counter becomes
		// 1; the next sees 1, so resetOrientation unlocks the screen.
		switch (getRequestedOrientation()) {
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
				orientationChangeCount = 0;
			} else if (orientationChangeCount++ > 0) {
				resetOrientation();
			}
			break;
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
				orientationChangeCount = 0;
			} else if (orientationChangeCount++ > 0) {
				resetOrientation();
			}
			break;
		default:
			break;
		}
		// 修改帮助底图
		showHelpOverlay();
		ReaderSettings.setDayNightMode(ReaderSettings.getDayNightMode());
		ReaderOverlay.applyTheme();
	}

}
