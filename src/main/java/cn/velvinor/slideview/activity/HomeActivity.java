/*
 * Hosts the home screen: a sliding side menu over a content area that switches between the SHELF
 * tab (view id 1) and the CUSTOME tab (any other id). onCreate takes the view id from saved state
 * or launch extras, registers receivers, builds the fragments and the sliding menu, and queues
 * work until the menu opens; onResume applies a view id from a later intent. Cloud sync runs
 * through setSyncing, and its results come back as toasts via a message handler. Two back presses
 * within four seconds, with the menu closed, exit after releaseResources stops receivers and sync.
 */
package cn.velvinor.slideview.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.velvinor.app.NotificationHelper;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.sync.BookShelfPage;
import cn.velvinor.filebrowser.BookImportFragment;
import cn.velvinor.filebrowser.ScanController;
import cn.velvinor.mgrcrop.MgrCrop;
import cn.velvinor.service.drawable.DrawableCache;
import cn.velvinor.service.pushmgr.PushService;
import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.service.webapi.JsBridge;
import cn.velvinor.slideview.shelf.ShelfTabFragment;
import cn.velvinor.slideview.fragment.usercenter.MenuCallback;
import cn.velvinor.slideview.usercenter.UserCenterFragment;
import cn.velvinor.slideview.ui.JoySlidingMenuFloatBtn;
import cn.velvinor.slideview.ui.SlidingHomeMenu;
import cn.velvinor.ui.DataUpdateListener;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.ReaderFlags;
import cn.velvinor.ui.ToastHelper;
import cn.velvinor.ui.WebCharts;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.LaunchPicManager;
import com.velvinor.cloud.Bookmark;
import com.velvinor.cloud.CloudSettings;
import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.cloud.CloudSyncManager2;
import com.velvinor.cloud.networkChangedBroadcastReceiver;
import com.velvinor.webview.JsCommandQueue;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.miverel.sunshinereader.logo.BookInfo;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Also answers scan queries on behalf of the import fragment tagged file_selector, and side-menu
 * callbacks.
 */
public class HomeActivity extends SlidingFragmentActivity implements
		ScanController, MenuCallback {
	/**
	 * 1 selects the SHELF tab; any other value selects the CUSTOME tab and is handed to it as its
	 * viewId argument.
	 */
	private int currentViewId;
	/**
	 * Tag of the tab now shown, so onTabSelected can hide it before showing the next one.
	 */
	private String currentFragmentTag;
	/**
	 * A second back press up to 4000 ms after the hint exits the app.
	 */
	private final int exitIntervalMs = 4000;
	private String menuFragmentTag = "menu";
	public LoadingDialog dialog;
	/**
	 * Set in onCreate and cleared in onDestroy; onTabSelected does nothing while it is null.
	 */
	public static HomeActivity instance;
	/**
	 * Tasks held until the sliding menu opens; MenuOpenedListener posts them and then empties the
	 * list.
	 */
	List pendingRunnables = new ArrayList();
	Handler handler = new Handler();
	/**
	 * Nulled once unregistered, so the teardown in both releaseResources and onDestroy unregisters
	 * it at most once.
	 */
	private networkChangedBroadcastReceiver networkReceiver = null;
	/**
	 * Nulled once unregistered, the same way as networkReceiver.
	 */
	public BroadcastReceiver mediaReceiver = new MediaReceiver(this);
	/**
	 * Registered in initServices and unregistered unconditionally in onDestroy.
	 */
	private final BroadcastReceiver cloudSyncReceiver = new CloudSyncReceiver(
			this);
	/**
	 * Starts at 0, so the first press is always far outside the window and only shows the hint.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Request codes matched in onActivityResult; cropRequestCode is also passed to
	 * MgrCrop.cropToFile.
	 */
	private final int selectFileRequestCode = 1021;
	private final int cropRequestCode = 102;

	private final String customGroupLogoPath = BookPaths.coverUserDir
			+ "custom_group_logo.jpg";
	/**
	 * Receives sync progress; setSyncing hands it to the sync manager before each sync.
	 */
	private final Handler syncHandler = new SyncMessageHandler(this);

	/**
	 * Captured by startCoverCrop and read by uploadCover when the crop result arrives.
	 */
	private BookInfo2 pendingBook;
	private DataUpdateListener coverCropTarget;
	SlidingMenu slidingMenu;
	private JoySlidingMenuFloatBtn floatBtn;

	/**
	 * True while a requested sync runs; SyncMessageHandler shows the in-progress and login toasts
	 * only then.
	 */
	boolean syncing = false;

	/**
	 * Points the sync manager at this activity's handler, then syncs at once for true (sent by
	 * CloudSyncReceiver) or only if allowed for false (sent by SyncStopRunnable 30 s after
	 * onCreate).
	 */
	void setSyncing(boolean syncing) {
		if (syncHandler != null) {
			CloudSyncManager2.getInstance().setHandler(syncHandler);
		}

		this.syncing = syncing;

		if (syncing) {
			CloudSyncManager2.getInstance().syncNow();
		} else {
			CloudSyncManager2.getInstance().syncIfAllowed();
		}
	}

	/**
	 * A book found locally whose status is not favor is opened by its first synced bookmark. With
	 * no bookmark, the downloader starts from the beginning. If the bookmark's chapter file
	 * exists, the reader opens. A bookmark without a chapter shows the shelf hint; otherwise the
	 * downloader fetches that chapter. Unknown or favor books go to their download page.
	 */
	private void openBook(String bookId) {
		if (bookId == null) {
			return;
		}

		BookInfo bookInfo = BookDownLoad.queryBookInfo(this, bookId);
		if (null != bookInfo && !"favor".equals(bookInfo.status)) {// 判断bookInfo是否为空 && 图书类型为普通
			Bookmark bm = CloudSyncManager.findFirstRecord(bookId);
			if (bm == null) {
				BookshelfManager.getInstance(this).openDownloader(bookId,
						null, true);
			} else {
				if (CloudSyncManager.hasChapterFile(bookId, bm.chapterId)) {
					BookshelfManager.getInstance(this).openBook(bookId, null);
				} else {
					if (bm.chapterId == null) {
						ToastHelper.makeText(this, R.string.on_shelf_hint, Toast.LENGTH_LONG)
								.show();
					} else {
						BookshelfManager.getInstance(this).openDownloader(
								bookId, bm.chapterId, false);
					}
				}
			}
		} else {
			BookshelfManager.getInstance(this).openDownloadPage(bookId);
		}

	}

	/**
	 * Saves the cropped image path as the pending book's icon and evicts that path from the
	 * drawable cache so the new image is loaded. It then tells the listener to refresh. It does
	 * nothing when there is no pending book or the book's icon is null.
	 */
	private void uploadCover(String coverPath) {
		if (pendingBook != null) {
			if (pendingBook.icon != null) {
				BookDao.getInstance(this).updateBookIcon(pendingBook.bookId,
						coverPath);
				DrawableCache.removeCached(coverPath);
				coverCropTarget.onUpdate();
			}
		}

	}

	/**
	 * Uses the same rule as onTabSelected: 1 maps to the SHELF tag, anything else to the CUSTOME
	 * tag.
	 */
	private void resolveCurrentFragmentTag() {
		switch (currentViewId) {
		case 1:
			currentFragmentTag = HomeTab.SHELF.getLabel();
			break;
		default:
			currentFragmentTag = HomeTab.CUSTOME.getLabel();
			break;
		}
	}

	void showToast(String msg) {
		if (msg != null) {
			ToastHelper.makeText(HomeActivity.this, msg,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Both tab fragments go into one container with only the selected one visible. The side menu
	 * fragment receives the view id, and the sliding menu is configured and shown, then closed 100
	 * ms later.
	 */
	private void initViews() {
		setContentView(R.layout.layout_home);

		final FragmentManager supportFragmentManager = getSupportFragmentManager();

		TabScreen customeScreen = HomeTab.CUSTOME.showFragment();
		Fragment userCenterFragment = HomeTab.CUSTOME.showFragment().fragment;
		// A newly created CUSTOME fragment gets the view id as an argument; an existing one is
		// cast to ShelfTabFragment and told to select it directly.
		if (customeScreen.created) {
			Bundle bundle = new Bundle();
			bundle.putInt("viewId", currentViewId);
			userCenterFragment.setArguments(bundle);
		} else {
			((ShelfTabFragment) userCenterFragment)
					.selectView(currentViewId);
		}
		Fragment shelfFragment = HomeTab.SHELF.showFragment().fragment;
		setBehindContentView(R.layout.slide_shadow_view);
		final Fragment menuFragment = new UserCenterFragment();
		final Bundle bundle = new Bundle();
		bundle.putInt("viewId", currentViewId);
		menuFragment.setArguments(bundle);
		final FragmentTransaction transaction = supportFragmentManager
				.beginTransaction();
		// Both tabs share the fl_shelf container; hide and show decide which one is visible.
		transaction.add(R.id.fl_shelf, shelfFragment,
				HomeTab.SHELF.getLabel());
		transaction.add(R.id.fl_shelf, userCenterFragment,
				HomeTab.CUSTOME.getLabel());
		if (currentViewId == 1) {
			transaction.hide(userCenterFragment);
			transaction.show(shelfFragment);
		} else {
			transaction.hide(shelfFragment);
			transaction.show(userCenterFragment);
		}
		transaction.replace(R.id.ll_Sides_Menu, menuFragment,
				menuFragmentTag);

		addOverlayView(R.layout.activity_home_up);
		transaction.commit();
		ReadingJoyApp app = (ReadingJoyApp) getApplication();
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(0);
		// Leaves a third of the screen width of content visible beside the open menu, e.g. 360 px
		// on a screen 1080 px wide.
		slidingMenu.setBehindOffset(app.getScreenWidth() / 3);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setShadowWidth(20);

		slidingMenu.setFadeEnabled(true);
		slidingMenu.setFadeDegree(0.45f);
		slidingMenu.setBehindScrollScale(0.0f);

		floatBtn = (JoySlidingMenuFloatBtn) findViewById(R.id.sliding_menu_float_btn);
		((SlidingHomeMenu) slidingMenu).setFloatButton(floatBtn);
		// Opens the menu without animation; MenuCollapseRunnable closes it again after 100 ms.
		slidingMenu.showMenu(false);

		handler.postDelayed(new MenuCollapseRunnable(this), 100L);
	}

	/**
	 * Creates the side menu fragment with this view id if it is missing, or asks the existing one
	 * to select that tab. It then switches the content tab to match.
	 */
	private void showFragmentForView(int viewId) {
		final FragmentManager supportFragmentManager = getSupportFragmentManager();
		final UserCenterFragment fragment = (UserCenterFragment) supportFragmentManager
				.findFragmentByTag(menuFragmentTag);
		if (fragment == null) {
			final Fragment menuFragment = new UserCenterFragment();
			final Bundle bundle = new Bundle();
			bundle.putInt("viewId", viewId);
			menuFragment.setArguments(bundle);

			supportFragmentManager.beginTransaction().replace(R.id.ll_Sides_Menu,
					menuFragment, menuFragmentTag).commit();
		} else {
			fragment.selectTab(viewId);
		}
		this.onTabSelected(viewId);
	}

	/**
	 * Runs before exiting. It resets the PDF flag, adds a desktop shortcut once, cancels
	 * notification 0x65, releases sync and launch-picture reporting, and stops cached settings
	 * when updates are Wi-Fi only. It then unregisters the network and media receivers; the sync
	 * receiver is left for onDestroy.
	 */
	final void releaseResources() {
		ReaderFlags.pdfMode = false;

		if (ReadingJoyApp.iydSys.getBoolean("OptionShowAddShortcut", true)) {
			// The stored option defaults to true and is cleared right after, so the shortcut is
			// added only on the first exit.
			this.addDesktopShortcut(false);
			ReadingJoyApp.iydSys.putBoolean("OptionShowAddShortcut", false);
		}
		NotificationHelper.getInstance(this).cancelNotification(0x65);

		CloudSyncManager2.release();
		LaunchPicManager.stopReporting();

		CloudSettings mCloudSettings = new CloudSettings(this);
		if (mCloudSettings.isWifiUpdateOnly()) {
			if (ReadingJoyApp.getCachedSettings() != null) {
				ReadingJoyApp.getCachedSettings().stop();
			}
		}

		// Exceptions here are swallowed so exiting still goes on.
		try {
			if (networkReceiver != null) {
				this.unregisterReceiver(networkReceiver);
				networkReceiver = null;
			}
			if (mediaReceiver != null) {
				this.unregisterReceiver(mediaReceiver);
				mediaReceiver = null;
			}

			if (BookShelfPage.currentInstance != null
					&& BookShelfPage.currentInstance.shelfMenu != null) {
				BookShelfPage.currentInstance.shelfMenu.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The receiver is kept in a field so teardown can unregister it.
	 */
	private void registerNetworkReceiver() {
		networkReceiver = new networkChangedBroadcastReceiver();
		final IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(networkReceiver, filter);
	}

	/**
	 * Matches the action CloudSyncReceiver checks before starting an immediate sync.
	 */
	private void registerCloudSyncReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.readingjoy.cloud_synchronization");
		this.registerReceiver(cloudSyncReceiver, filter);
	}

	/**
	 * Media broadcasts carry a file URI, so the filter needs the file data scheme to match them. A
	 * failed registration is only printed.
	 */
	private void registerMediaReceiver() {
		final IntentFilter filter = new IntentFilter(
				Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addDataScheme("file");

		try {
			registerReceiver(mediaReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Copies the bundled search database into the app's databases folder on first run
	private void copySearchDatabase() {
		// The cache directory's parent is the app's data directory, so the file lands in
		// databases/search.db there.
		File databaseFile = new File(this.getCacheDir().getParent()
				+ File.separator + "databases/search.db");
		if (!databaseFile.exists()) {
			InputStream databaseInput = null;
			OutputStream databaseOutput = null;
			// Becomes true only after the whole copy and flush; otherwise the finally block
			// deletes the partial file, so the next onStart retries.
			boolean copied = false;
			try {
				databaseFile.getParentFile().mkdirs();
				databaseOutput = new FileOutputStream(databaseFile);
				databaseInput = this.getAssets().open("search.db");
				// Copies in 1 KB chunks until read returns -1; writing length bytes handles a
				// shorter last chunk.
				byte[] buffer = new byte[1024];

				int length;

				while ((length = databaseInput.read(buffer)) != -1) {
					databaseOutput.write(buffer, 0, length);
				}

				databaseOutput.flush();
				copied = true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (databaseInput != null) {
					try {
						databaseInput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (databaseOutput != null) {
					try {
						databaseOutput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (!copied) {
					databaseFile.delete();
				}
			}
		}
	}

	/**
	 * Called once from onCreate, before any view is built.
	 */
	private void initServices() {
		NotificationHelper.getInstance(this).showNotification();

		registerNetworkReceiver();
		registerCloudSyncReceiver();
	}

	/**
	 * Runs the one-time last-read import off the main thread; started only on a first start.
	 */
	private void startImportThread() {
		new ImportReadDbThread(this).start();
	}

	/**
	 * The scan methods delegate to the file_selector fragment when it exists; without it, stopScan
	 * does nothing, isScanning returns false and the two strings are null.
	 */
	@Override
	public void stopScan() {
		BookImportFragment fragment = (BookImportFragment) getFragment("file_selector");
		if (fragment != null) {
			fragment.stopScan();
		}
	}

	@Override
	public boolean isScanning() {
		BookImportFragment fragment = (BookImportFragment) getFragment("file_selector");
		return fragment != null ? fragment.isScanning() : false;
	}

	@Override
	public String getScanStatus() {
		BookImportFragment fragment = (BookImportFragment) getFragment("file_selector");
		return fragment != null ? fragment.getScanStatus() : null;
	}

	@Override
	public String getFoundSummary() {
		BookImportFragment fragment = (BookImportFragment) getFragment("file_selector");
		return fragment != null ? fragment.getFoundSummary() : null;
	}

	@Override
	public void closeMenu() {
		slidingMenu.showContent();
	}

	/**
	 * Hides the fragment under currentFragmentTag, then shows SHELF for id 1 or CUSTOME otherwise.
	 * A newly created CUSTOME fragment is added with the id as an argument; an existing one is
	 * shown and selects the view. For example, id 3 hides SHELF and selects view 3. Nothing
	 * happens while instance is null.
	 */
	@Override
	public void onTabSelected(int viewId) {
		if (null != HomeActivity.instance) {
			final FragmentManager supportFragmentManager = getSupportFragmentManager();
			Fragment fragment;

			final FragmentTransaction transaction = supportFragmentManager
					.beginTransaction();
			fragment = supportFragmentManager
					.findFragmentByTag(currentFragmentTag);
			if (fragment != null) {
				transaction.hide(fragment);
			}
			switch (viewId) {
			case 1:
				final TabScreen shelfScreen = HomeTab.SHELF.showFragment();
				transaction.show(shelfScreen.fragment);
				transaction.commit();
				currentFragmentTag = HomeTab.SHELF.getLabel();
				break;
			default:
				final TabScreen customeScreen = HomeTab.CUSTOME.showFragment();
				if (customeScreen.created) {
					final Bundle bundle = new Bundle();
					bundle.putInt("viewId", viewId);
					customeScreen.fragment.setArguments(bundle);
					transaction.add(R.id.fl_shelf, customeScreen.fragment,
							HomeTab.CUSTOME.getLabel());
				} else {
					transaction.show(customeScreen.fragment);
					((ShelfTabFragment) customeScreen.fragment)
							.selectView(viewId);
				}
				transaction.commit();
				currentFragmentTag = HomeTab.CUSTOME.getLabel();
				break;
			}
			currentViewId = viewId;
		}
	}

	/**
	 * Keeps the listener and book for uploadCover, then starts cropping into a file named from the
	 * MD5 of the book's icon plus the current time in ms. Taking the text after the last slash
	 * keeps the whole name when no slash occurs, because lastIndexOf returns -1.
	 */
	public void startCoverCrop(DataUpdateListener toHeadTarget, BookInfo2 book) {
		coverCropTarget = toHeadTarget;

		pendingBook = book;
		String storageName = CommonUtils.md5String(pendingBook.icon)
				+ System.currentTimeMillis();
		String savePath = BookPaths.coverCacheDir
				+ storageName.substring(storageName.lastIndexOf("/") + 1);

		MgrCrop.cropToFile(this, cropRequestCode, savePath, null);

	}

	/**
	 * Broadcasts the launcher's install-shortcut intent with the app name, icon, and a launch
	 * intent for the logo activity; isDuplicate fills the duplicate extra.
	 */
	public void addDesktopShortcut(Boolean isDuplicate) {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		shortcut.putExtra("duplicate", isDuplicate);
		Intent presentIntent = new Intent(Intent.ACTION_MAIN);
		presentIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		presentIntent.setComponent(new ComponentName(this.getPackageName(),
				"com.miverel.sunshinereader.logo.logo"));
		// 快捷方式的动作
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, presentIntent);
		// 快捷方式的图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
				.fromContext(this, R.drawable.icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

		sendBroadcast(shortcut);
	}

	/**
	 * commitAllowingStateLoss lets the removal run even after state was saved, where commit would
	 * throw.
	 */
	public void removeFragmentByTag(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			Fragment frag = fm.findFragmentByTag(tag);
			if (frag != null) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(frag);
				ft.commitAllowingStateLoss();
			}
		}

	}

	/**
	 * Resources are released before exitApp, so receivers and sync stop first.
	 */
	public void exit() {
		releaseResources();
		this.exitApp();
	}

	/**
	 * Ignored when the import fragment is not present.
	 */
	public void setFileSelectorMode(int sortMode) {
		BookImportFragment fragment = (BookImportFragment) getFragment("file_selector");
		if (fragment != null) {
			fragment.sortByOrder(sortMode);
		}
	}

	/**
	 * The menu key toggles the side menu on its first down event. Repeats while the key is held
	 * are consumed, so it toggles once per press; the up event goes to default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (event.getRepeatCount() > 0) {
				return true;
			}

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				slidingMenu.toggle();
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Request 1 with OK toasts the msg extra. 10664 flags the user-info page for refresh whatever
	 * the result. A crop result whose output file exists updates the pending book's cover.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			ToastHelper.makeText(this, ""
					+ data.getExtras().getString("msg"), Toast.LENGTH_SHORT)
					.show();
		} else if (requestCode == 10664) {
			// 修改用户信息页面请求刷新
			JsCommandQueue.getInstance().setRefreshFlag(
					"http://s.example/mobile/reader/bs/userInfo", true);
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == cropRequestCode && data != null) {
			String reCutCoverImgPath = data.getStringExtra("outPath");
			if (new File(reCutCoverImgPath).exists()) {
				uploadCover(reCutCoverImgPath);
			}
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == selectFileRequestCode && data != null) {

			String customGroupCoverImgPath = data.getStringExtra("outPath");
			File f = new File(customGroupCoverImgPath);
			if (f.exists()) {
			}
		}
	}

	/**
	 * Installs a SlidingHomeMenu ahead of super.onCreate; initViews later casts the sliding menu
	 * to that type.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setSlidingMenu(new SlidingHomeMenu(this));
		super.onCreate(savedInstanceState);
		instance = this;
		initServices();

		final Intent intent = getIntent();
		final Bundle bundle = intent.getExtras();

		int viewType = 2;

		currentViewId = viewType;
		currentFragmentTag = HomeTab.CUSTOME.getLabel();
		if (savedInstanceState != null) {
			// Saved state wins, and the launch extras are then not read, so a recreated activity
			// does not reopen a book or repeat first-start work.
			currentViewId = savedInstanceState.getInt("viewId");
			resolveCurrentFragmentTag();
		} else if (bundle != null) {
			int selectedViewType = bundle.getInt("viewId", -1);

			if (selectedViewType != -1) {
				currentViewId = selectedViewType;
				resolveCurrentFragmentTag();
			}

			// On a first start: marks cloud use, starts push, runs the import thread, and checks
			// for updates when the network is available.
			if (bundle.getBoolean("first_start")) {
				ReadingJoyApp.iydSys.putBoolean("first_clouded", true);
				PushService.startPushService(this);
				startImportThread();
				if (BookPaths.isNetworkAvailable()) {
					JsBridge.getInstance(this).checkUpdate();
				}
			}
			String bookId = bundle.getString("bookid");
			if (!TextUtils.isEmpty(bookId)) {
				openBook(bookId);
			}
			// Clearing the extras stops onResume, which reads the same intent, from applying
			// viewId again.
			intent.replaceExtras((Bundle) null);
		}

		initViews();

		slidingMenu.setOnOpenedListener(new MenuOpenedListener(this));

		// After 30 s SyncStopRunnable clears the forced-sync flag and runs a sync only if allowed.
		handler.postDelayed(new SyncStopRunnable(this),
				30 * 1000);

		{
			// 侧边栏打开后再执行
			pendingRunnables.add(new TabInitRunnable(this));
		}
		// 注册媒体扫描广播
		registerMediaReceiver();
	}

	/**
	 * Repeats the receiver teardown of releaseResources, where nulled fields skip receivers
	 * already gone. The sync receiver is unregistered outside the try, so it must still be
	 * registered at this point.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		pendingRunnables.clear();

		try {
			if (networkReceiver != null) {
				this.unregisterReceiver(networkReceiver);
				networkReceiver = null;
			}
			if (mediaReceiver != null) {
				this.unregisterReceiver(mediaReceiver);
				mediaReceiver = null;
			}
			if (BookShelfPage.currentInstance != null
					&& BookShelfPage.currentInstance.shelfMenu != null) {
				BookShelfPage.currentInstance.shelfMenu.close();
			}
		} catch (Exception e) {
		}

		NotificationHelper.getInstance(this).cancelNotification(0x65);
		this.unregisterReceiver(cloudSyncReceiver);
	}

	/**
	 * Back first dismisses a showing loading dialog. With no back stack and the menu closed, it
	 * exits within 4000 ms of the last hint; otherwise it records the time and shows the hint. For
	 * example, presses at t=0 and t=3000 exit, while t=0 and t=5000 show the hint twice.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			final FragmentManager supportFragmentManager = getSupportFragmentManager();
			if (supportFragmentManager.getBackStackEntryCount() == 0 && !slidingMenu.isMenuShowing()) {
				long currentTime = System.currentTimeMillis();
				if ((currentTime - lastBackPressTime) <= exitIntervalMs) {
					this.exit();
				} else {
					lastBackPressTime = currentTime;
					ToastHelper.makeText(this,
							R.string.msg_key_back_to_exit, Toast.LENGTH_SHORT)
							.show();
				}
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores the new intent so onResume reads its extras.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
	}

	/**
	 * Applies a viewId extra and opens the charts screen with the whole bundle when sortId is
	 * present. It then clears the extras so the same request is not handled twice.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		final Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			int selectedViewType = bundle.getInt("viewId", -1);

			if (selectedViewType != -1) {
				showFragmentForView(selectedViewType);
			}
			// A ranking list that another screen's page asked for (JsBridge classify_booklist).
			if (bundle.containsKey("sortId")) {
				removeAndAddSecondScreen(WebCharts.class, "fragment_web_charts", true, bundle);
			}

			intent.replaceExtras((Bundle) null);
		}
	}

	/**
	 * onCreate reads this back ahead of any launch extras.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("viewId", currentViewId);
	}

	/**
	 * Runs on every start, but the copy only happens when search.db is missing.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		copySearchDatabase();
	}
}
