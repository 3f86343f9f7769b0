/*
 * Theme picker screen. onCreate styles the bars, shows a loading dialog, requests the server theme
 * list (answered as message 998) and fills the grid with the built-in default. Clicks go through
 * ThemeItemClickListener to selectTheme, which checks the file on a worker thread. The handler
 * then calls useTheme, which writes the choice into app-wide settings, clears caches and refreshes
 * the grid. Most fields are package-visible and are used directly by the listener, callback,
 * runnable and handler classes.
 */
package com.velvinor.user;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.drawable.DrawableCache;
import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.themecolor.ThemeColorLoader;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.LoadingDialogMode;

import com.velvinor.cloud.CloudSettings;
import com.velvinor.cloud.CloudSyncManager2;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.util.List;

public class UserChangeSkin extends IydBaseActivity {

	SkinListAdapter themeAdapter;
	GrapeGridview themeGrid = null;
	private final String imageErrorAction = "cn.velvinor.imagerError";
	/**
	 * Name of the theme in use. Clicks compare against it case-insensitively, and it is set before
	 * a switch or when a download starts.
	 */
	String currentTheme;
	private TextView titleText;
	private FrameLayout titleLayout;
	private FrameLayout bottomLayout;
	public GrapeGridview placeholderGrid = null;
	// 内置的默认主题
	private ThemeItem[] defaultThemes;
	private String themeListUrl = "http://s.books.example/mobile/reader/bs/themelist?format=json";

	/**
	 * These codes match ThemeHandler's cases. Only themeListMsg is used here; the other codes are
	 * posted as literals by the worker thread and the download callbacks.
	 */
	private final int themeListMsg = 998;
	private final int reloadThemeMsg = 997;
	private final int downloadDoneMsg = 996;
	private final int switchDoneMsg = 995;
	private CloudSettings accountInfo;
	LoadingDialog loadingDialog;
	LoadingDialog switchingDialog;
	/**
	 * Task id of the running theme download, used to cancel it on close or back.
	 */
	String downloadingTheme;
	UserRequest themeListLoader;
	/**
	 * Grid position of the theme being switched to. It stays -1 until a cell is chosen and is
	 * stored as skinNum when the theme is applied.
	 */
	int selectedIndex = -1;
	boolean isDownloading = false;
	/**
	 * Set by ThemeFileLoaderThread from the file check and read by the handler and useTheme to
	 * choose the storage type.
	 */
	boolean isExternalStorage = false;
	List themeList;

	Handler handler = new ThemeHandler(this);

	/**
	 * The path always ends with .iydthm, so only the builtin test matters, and built-in items do
	 * nothing here. The switching dialog is shown unless the activity is finishing, and the worker
	 * thread posts 995 when its check is done.
	 */
	final void selectTheme(ThemeItem item) {
		String themePath = BookPaths.themeDir + item.name + ".iydthm";
		if (!themePath.equals("") && themePath.endsWith(".iydthm")) {
			if (!item.builtin) {
				if (!isFinishing()) {
					if (switchingDialog != null) {
						switchingDialog.startProgressAnimation(loadingDialog);
						switchingDialog.show();
						isDownloading = false;
					}
				}
				ThemeFileLoaderThread loader = new ThemeFileLoaderThread(this,themePath);
				loader.start();
			}
		}
	}

	/**
	 * setPackage limits the reload broadcast to receivers in this app.
	 */
	final void sendReloadBroadcast() {
		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		intent.setAction("android.intent.action.RELOAD_THEME");
		sendBroadcast(intent);
	}

	@SuppressWarnings("static-access")
	final void useTheme(ThemeItem item) {
		if (!item.builtin) {
			if (isExternalStorage) {
				ReadingJoyApp.iydSys.put("storageType", "STORAGE_SD");
				ReadingJoyApp.iydSys.put("isReloadTheme", true);
			} else {
				ReadingJoyApp.iydSys.put("skinFolder", "");
				ReadingJoyApp.iydSys.put("storageType", "STORAGE_SYS");
				ReadingJoyApp.iydSys.put("isReloadTheme", true);
			}
		} else {
			ReadingJoyApp.iydSys.put("skinFolder", "");
			ReadingJoyApp.iydSys.put("storageType", "STORAGE_SYS");
			ReadingJoyApp.iydSys.put("isReloadTheme", true);
		}
		ReadingJoyApp.iydSys.put("skinNum", selectedIndex);
		accountInfo.setTheme(item.name);
		DrawableCache.clearCaches();
		ThemeColorLoader.clear();
		ThemeManager.loadPreferences();
		runOnUiThread(new AdapterRefreshRunnable(this));
	}

	/**
	 * Both branches create the same single built-in default item. When the theme directory is
	 * missing, it is also created, since loadLocalThemes lists that directory.
	 */
	private void prepareDefaultThemes() {
		File dir = new File(BookPaths.themeDir);
		if (dir.exists() && dir.isDirectory()) {
			defaultThemes = new ThemeItem[1];
			defaultThemes[0] = new ThemeItem();
			defaultThemes[0].builtin = true;
			defaultThemes[0].localPath = "";
			defaultThemes[0].name = getResources().getString(
					R.string.default_theme);
		} else {
			defaultThemes = new ThemeItem[1];
			defaultThemes[0] = new ThemeItem();
			defaultThemes[0].builtin = true;
			defaultThemes[0].localPath = "";
			defaultThemes[0].name = getResources().getString(
					R.string.default_theme);
			dir.mkdirs();
		}
	}

	/**
	 * Fallback listing: each .iydthm file becomes a non-built-in item named by the text before the
	 * extension, so Ocean.iydthm becomes Ocean. With no download URL, a later tap selects the file
	 * directly.
	 */
	final void loadLocalThemes() {
		File dir = new File(BookPaths.themeDir);
		File[] list = dir.listFiles();
		for (File file : list) {
			String fullname = file.getName();
			if (fullname.endsWith(".iydthm")) {
				String filename = fullname.substring(0,
						fullname.indexOf(".iydthm"));
				ThemeItem item = new ThemeItem();
				item.name = filename;
				item.builtin = false;
				themeAdapter.addItem(item);
			}
		}
	}

	/**
	 * Every state uses the same image, so the bar looks unchanged when pressed or focused.
	 */
	private StateListDrawable createBottomDrawable() {
		StateListDrawable ds = new StateListDrawable();
		Drawable mainDrawable = ThemeManager.loadDrawable("bottom_bg.png");
		Drawable mainDrawable_sel = ThemeManager.loadDrawable("bottom_bg.png");
		Drawable mainDrawable_fos = ThemeManager.loadDrawable("bottom_bg.png");
		ds.addState(new int[] { android.R.attr.state_pressed }, mainDrawable_sel);
		ds.addState(new int[] { android.R.attr.state_focused }, mainDrawable_fos);
		ds.addState(new int[] { -android.R.attr.state_enabled }, mainDrawable_fos);
		ds.addState(new int[] { android.R.attr.state_selected }, mainDrawable_fos);
		ds.addState(new int[] {}, mainDrawable);
		return ds;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_change_skin);
		accountInfo = CloudSyncManager2.getInstance().getSettingSync();
		titleLayout = (FrameLayout) findViewById(R.id.top_bar);
		bottomLayout = (FrameLayout) findViewById(R.id.bottombar);
		titleText = (TextView) findViewById(R.id.main_title);
		titleLayout.setBackgroundDrawable(ThemeManager.loadDrawable("title_bg.png"));
		titleText.setTextColor(getResources().getColor(R.drawable.black));
		// currentTheme is set from the saved settings here, before any click compares against it.
		currentTheme = accountInfo.getTheme();
		loadingDialog = LoadingDialog.createDialogWithListener(this, "加载数据中...",
				new SkinDismissListener(this));
		switchingDialog = LoadingDialog.createDialogWithMode(this, "切换主题中...", null,
				LoadingDialogMode.FORBID_CANCEL_FLAG);
		loadingDialog.show();
		bottomLayout.setOnClickListener(new SkinCloseClickListener(this));
		themeListLoader = new UserRequest(this, handler);
		// The reply arrives as message 998 on handler.
		themeListLoader.postPage(themeListUrl,BookApiParams.buildTaggedParams(""),themeListMsg);
		StateListDrawable d = createBottomDrawable();
		bottomLayout.setBackgroundDrawable(d);
		initGrid();
	}

	private void initGrid() {
		themeGrid = (GrapeGridview) findViewById(R.id.gridview);
		// A fully transparent selector hides the grid's selection highlight.
		themeGrid.setSelector(new ColorDrawable(0));
		themeAdapter = new SkinListAdapter(this,this);
		// The defaults go in before the adapter is attached, so the built-in theme is the first
		// cell.
		prepareDefaultThemes();
		themeAdapter.addItems(defaultThemes);
		themeGrid.setAdapter(themeAdapter);
		themeGrid.setOnItemClickListener(new ThemeItemClickListener(this));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first press counts, and it is consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// A recorded task is removed only while a download is running.
			if (isDownloading && downloadingTheme != null) {
				TaskManager instance = TaskManager.getInstance(this);
				instance.removeTask(downloadingTheme);
			}
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Reapplies the themed title and bottom backgrounds and the text colour after a theme switch,
	 * and restarts the switching dialog's animation.
	 */
	@Override
	public void reloadTheme() {
		titleLayout.setBackgroundDrawable(ThemeManager.loadDrawable("title_bg.png"));
		bottomLayout.setBackgroundDrawable(createBottomDrawable());
		titleText.setTextColor(getResources().getColor(R.drawable.black));
		if (this.switchingDialog != null)
			this.switchingDialog.startProgressAnimation(switchingDialog);
	}
}
