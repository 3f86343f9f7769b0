/*
 * Hosts the web reader screen. onCreate wires the ReaderView, the toolbar buttons and the cover
 * and help overlays, registers battery and clock receivers, and applies saved reader settings. It
 * then opens the book from the intent or the saved state and schedules a task to run after 30
 * seconds. The activity publishes itself as ReadingJoyApp.webReader and keeps the battery
 * percentage in the static batteryLevel that BatteryView reads. A screen wake lock is tied to a
 * hide timer: updateHideTimer acquires the lock and restarts the timer, and stopHideTimer cancels
 * both; touches, resume, pause and the light setting drive these calls. On pause and destroy the
 * current chapter is stored as an automatic bookmark.
 */
package cn.velvinor.webreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.service.update2.UpdateManager;
import cn.velvinor.ui.CustomDialog;
import cn.velvinor.ui.ToastHelper;
import cn.velvinor.webreader.bookmark.BookmarkStore;
import cn.velvinor.webreader.menu.BrightnessHelper;
import cn.velvinor.webreader.menu.CustomBgFragment;
import cn.velvinor.webreader.menu.ReaderMenuFragment;
import cn.velvinor.webreader.menu.ReaderMoreFragment;
import cn.velvinor.webreader.menu.ReaderThemeManager;
import cn.velvinor.webreader.reader.Bookmark;
import cn.velvinor.webreader.reader.BookmarkType;
import cn.velvinor.webreader.reader.Logger;
import cn.velvinor.webreader.reader.PageSnapshotRenderer;
import cn.velvinor.webreader.reader.ReaderStyle;
import cn.velvinor.webreader.reader.ReaderView;

import com.velvinor.bookcity.LaunchPicManager;
import com.velvinor.cloud.BookmarkSync;
import com.velvinor.cloud.CloudBookmarkSync;
import com.velvinor.cloud.CloudSyncManager2;
import com.velvinor.cloud.NoteSyncManager;
import com.velvinor.iyd.ReaderSettings;
import com.velvinor.user.UserSettings;
import com.velvinor.webview.CustomClientToWeb;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebReaderActivity extends IydBaseActivity{
	/**
	 * Set to true in onCreate right after the reader callback is attached; nothing in this class
	 * clears it.
	 */
	public boolean viewReady = false;
	public ReaderView readerView;
	ImageButton coverImage;
	LinearLayout helpLayout;
	int[] backgroundColors= new int[]{0xffe7e7e7,0xffd2e5d2,0xff2d5786,0xff473921};
	public RelativeLayout rootLayout;
	public Button dayNightButton;
	public Button refreshButton;
	public Button backButton;
	public Button forwardButton;
	public Button actionButton;
	public Button searchButton;
	public Button copyButton;
	public Button menuButton;
	/**
	 * Static, so shared by all instances; onDestroy clears it only while this activity is still
	 * the registered ReadingJoyApp.webReader.
	 */
	static LinearLayout overlayLayout;
	private UserRequest userRequest;
	private String bookId;
	/**
	 * Meant as a percentage from 0 to 100. BatteryView clamps its bar to that range but prints the
	 * stored number as is.
	 */
	public static int batteryLevel = 0;
	private final int updateType = 4;
	private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
	private BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);
	/**
	 * Non-null only between acquireWakeLock, which creates and acquires it once, and
	 * releaseWakeLock, which releases it and nulls it.
	 */
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Created lazily by scheduleHide and discarded by cancelHideTimer; hideTask is the one pending
	 * task on it.
	 */
	private Timer hideTimer = null;
	/**
	 * Daemon timer for the one-off delayed startup task; onDestroy cancels it.
	 */
	private Timer startupTimer = null;
	/**
	 * Light setting passed as the scheduleHide mode. Zero or less turns the wake lock and timer
	 * off, 1 picks the 2 minute delay, and any other positive value picks 5 minutes.
	 */
	private int lightTimer;
	private TimerTask hideTask = null;
	/**
	 * Only timerModeShort is tested in scheduleHide; every other value, timerModeDefault included,
	 * takes the 5 minute branch.
	 */
	private final int timerModeDefault = 0;
	private final int timerModeShort = 1;
	/**
	 * Book, chapter and percent last passed to openBookAt; onSaveInstanceState writes them so a
	 * re-created activity reopens the same place.
	 */
	public Bookmark currentBookmark;
	

	Handler handler=new ReaderHandler(this);
	
	/**
	 * Appends the common query string from BookApiParams, joined with & when the URL already has a
	 * query and with ? otherwise. Example: a URL ending in ?format=json gets &params added. Null
	 * or empty URLs come back unchanged.
	 */
	private String appendParams(String url){
		if (url != null && !"".equals(url)){
			String param = BookApiParams.buildQueryString(this,"");
			if (url.contains("?")){
				param = "&" + param; 
			}else{
				param = "?" + param;
			}			
			url = url + param;
		}
		return url;
	}
	
	/**
	 * Replaces the file's content. Missing parent directories are created, any old file is deleted
	 * and recreated empty, and the content is then appended. Any exception is printed and
	 * swallowed, so the caller gets no result either way.
	 */
	final void writeFile(String path, String content){
		try {
			File target = new File(path);
			if (!target.getParentFile().exists()){
				target.getParentFile().mkdirs();
			}
			if (target.exists()){
				target.delete();
			}
			target.createNewFile();
			FileWriter out = new FileWriter(path, true);
			BufferedWriter outCf = new BufferedWriter(out);
			outCf.append(content);
			// Closing the buffered writer flushes the content into the underlying FileWriter.
			outCf.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores the mode twice: in the app-wide store that getDayNightMode reads, and in the per-user
	 * reader settings under the user key prefix.
	 */
	public static void setDayNightMode(int mode) {
		ReadingJoyApp.iydSys.putInt("DayNightMode", mode);
        ReaderSettings.putInt(UserSettings.getUserKeyPrefix(), "DayNightMode", mode);
	}
	

	/**
	 * Reads only the app-wide copy. The default is 0 when the key was never written, and
	 * updateDayNightButton maps 0 to its first image.
	 */
	public static int getDayNightMode() {
		return ReadingJoyApp.iydSys.getInt("DayNightMode", 0);
	}
	
	/**
	 * Restarts the countdown. Any pending task is cancelled and a fresh RefreshTimerTask is
	 * scheduled, because a cancelled TimerTask can't be scheduled again. Mode 1 waits 120000 ms (2
	 * minutes); any other mode waits 300000 ms (5 minutes).
	 */
	private void scheduleHide(int mode){
		if (hideTimer == null){
			hideTimer = new Timer();
		}
		if (hideTimer != null){
			if (hideTask != null){
				hideTask.cancel();
			}
			hideTask = new RefreshTimerTask(this);
			if (timerModeShort == mode){
				hideTimer.schedule(hideTask, 120000);
			}else{
				hideTimer.schedule(hideTask, 300000);
			}
		}
	}
	
	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the last battery state
	 * at once as well as later changes.
	 */
	private void registerBatteryReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, filter);
	}
	
	/**
	 * Starts an update check with update type 4 and this app's id and version code, handing
	 * ReaderKeyListener over as the callback.
	 */
	final void checkUpdate() {
		ReaderKeyListener callback = new ReaderKeyListener(this);
		String appId = InfoFacade.getAppId(this);
		int appCode = InfoFacade.getAppCode(this);
		UpdateManager.getInstance(this).checkUpdateThread(updateType, appId, appCode, callback);
	}
	
	/**
	 * ACTION_TIME_TICK is sent once a minute and reaches only receivers registered in code, as
	 * here.
	 */
	private void registerTimeTickReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(timeTickReceiver, filter);
	}

	/**
	 * Stores the current chapter as an automatic bookmark before asking BookmarkSync about pending
	 * changes, so the latest position is counted. It reaches the reader through
	 * ReadingJoyApp.webReader, which onDestroy clears only after calling this.
	 */
	private boolean hasPendingBookmarkSync(){
		final Bookmark chapter = ReadingJoyApp.webReader.readerView.getCurrentChapter();
		if (chapter != null) {
			BookmarkStore.getInstance().insertMark(chapter, BookmarkType.AUTO, true);
		}
		
		return new BookmarkSync(this).hasPendingChanges();    
	}
	
	private boolean hasLocalBookmarks(){
		return new CloudBookmarkSync(this).hasLocalBookmarks();
	}
	
	private boolean hasPendingNotes(){
		return new NoteSyncManager(this).hasPendingNotes();
	}
	
	/**
	 * Acquires only when no lock object exists, so repeated calls while it is held do nothing and
	 * one release balances them. SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright.
	 */
	private void acquireWakeLock() {
		if (wakeLock == null){
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ReaderActivityBKLight");
			wakeLock.acquire();
		}
	}
	
	/**
	 * isHeld is checked first because releasing a lock that is not held throws.
	 */
	final void releaseWakeLock(){
		if (wakeLock != null && wakeLock.isHeld()){
			wakeLock.release();
			wakeLock = null;
		}
	}
	
	/**
	 * A cancelled Timer accepts no new tasks, so the task and the timer are both nulled and
	 * scheduleHide builds a new Timer next time.
	 */
	private void cancelHideTimer() {
		if (hideTimer != null){
			if (hideTask != null){
				hideTask.cancel();
				hideTask = null;
			}
			hideTimer.cancel();
			hideTimer = null;
		}
	}
	
	/**
	 * Pushes saved settings into the activity and reader view: the light timer, a custom
	 * brightness when one was set, the tap areas, the theme and the page-turn effect. onCreate
	 * calls it before the book is opened.
	 */
	private void applyReaderSettings(){
		lightTimer = ReaderMoreFragment.getLightTimer();
		if (BrightnessHelper.isCustomBrightnessSet()) {
			BrightnessHelper.setScreenBrightness(BrightnessHelper.getSavedBrightness(), this);
		}
		readerView.setClickArea(ReaderMoreFragment.getClickArea());
		ReaderThemeManager.applySavedTheme(this, false);
		readerView.setTurnEffect(ReaderMoreFragment.getTurnEffect());
	}
	
	/**
	 * Creates the UserRequest once, bound to handler, and reuses it; the sort-rank JSON URL gets
	 * the common parameters from appendParams.
	 */
	final void loadSortRank() {
		if (userRequest == null){
			userRequest = new UserRequest(this,handler);
		}
		userRequest.loadPage(appendParams("http://s.reader.example/mobile/reader/bs/bookshop/sortRank?format=json"), 0);
	}
	
	/**
	 * Opens CustomClientToWeb with the screen description from buildShareJson under the jsonInfo
	 * extra.
	 */
	final void openNoteShare() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("jsonInfo", buildShareJson());
		intent.putExtras(bundle);
		intent.setClass(this, CustomClientToWeb.class);
		startActivity(intent);
	}
	
	/**
	 * Builds the share page description: screen options, close-confirm text, a title, the reader's
	 * keywords as post data, the page URL and one send button that calls shareBookNote. Returns an
	 * empty string if any step throws, including a null bookId at indexOf.
	 */
	private String buildShareJson() {
		String json = "";
		try {
			JSONObject jsonObject = new JSONObject();  
			JSONArray buttonArray= new JSONArray(); 
			int slashIndex = this.bookId.indexOf("/");
			jsonObject.put("screenId", "normal");
			jsonObject.put("screenType", "button");
			jsonObject.put("screenDel", "none");
			jsonObject.put("closeConf", "true");
			jsonObject.put("closeStr", "确认退出编辑页面？");
			jsonObject.put("title", "分享");
			jsonObject.put("postData", readerView.getKeywords());
			// A bookId containing a slash also sends book_name taken from the reader view's book
			// id; any other bookId is sent with type=bookstore.
			if (slashIndex >= 0){
				jsonObject.put("url", "http://s.reader.example/mobile/reader/mini/share/note?eid=mini&book_id=" + this.bookId +"&book_name=" + readerView.getBookId());
			}else {
				jsonObject.put("url", "http://s.reader.example/mobile/reader/mini/share/note?eid=mini&book_id=" + this.bookId +"&type=bookstore");
			}
			
			JSONObject buttonJsonObject = new JSONObject();
			buttonJsonObject.put("name", "发送");
			buttonJsonObject.put("type", "button");
			buttonJsonObject.put("icon", "");
			buttonJsonObject.put("jsFunc", "shareBookNote");
			buttonArray.put(0, buttonJsonObject);
			jsonObject.put("buttons",buttonArray);
			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Shows a themed prompt with only the OK button, since cancel is hidden. The dialog sits at
	 * the bottom, spans the full display width and takes 40 percent of the height; for example, a
	 * height of 1920 px gives a 768 px dialog.
	 */
	final void showConfirmDialog() {
		final CustomDialog dialog = new CustomDialog(this,R.layout.customdialog,R.style.CustomDialog2);
		TextView txtMessage = (TextView) dialog.findViewById(R.id.tv_title);
        txtMessage.setText(R.string.str_common_prompt);
        txtMessage.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));

        TextView txtMessageon = (TextView) dialog.findViewById(R.id.tv_message);
        txtMessageon.setVisibility(View.VISIBLE);
        txtMessageon.setText(R.string.str_reader_prompt);
        txtMessageon.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));

        LinearLayout layoutTitle = (LinearLayout) dialog.findViewById(R.id.layout_bg);
        layoutTitle.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));

        dialog.findViewById(R.id.menu_line).setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));

        Button btnGoon = (Button) dialog.findViewById(R.id.btn_ok);
        btnGoon.setText(R.string.str_common_btn_ok);

        Button btnExit = (Button) dialog.findViewById(R.id.btn_cancel);
        btnExit.setVisibility(View.GONE);

        btnGoon.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_down.9.png"), ThemeManager.loadDrawable("button_up.9.png")));
        btnExit.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_up.9.png"), ThemeManager.loadDrawable("button_down.9.png")));

        btnGoon.setOnClickListener(new DismissClickListener(this, dialog));
        
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimationCustomMenuAnim);
        dialogWindow.setLayout(UserSettings.getDisplayWidth(), (int) (UserSettings.getDisplayHeight()*0.4));
        dialog.show();
        
	}
	
	/**
	 * Shows a help image once for each pairing of page-turn effect (3 or any other) with landscape
	 * or portrait. Each of the four flags starts true and is cleared on first showing, so later
	 * calls leave the overlay hidden. Example: portrait with effect 3 checks
	 * isShowWebReaderHelpVerUP.
	 */
	public void showHelpOverlay() {	
		if(ReaderMoreFragment.getTurnEffect() == 3){
			if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
				if(ReadingJoyApp.iydSys.getBoolean("isShowWebReaderHelpHorUP", true)){
					helpLayout.setBackgroundResource(R.drawable.d2130837998);
					ReadingJoyApp.iydSys.putBoolean("isShowWebReaderHelpHorUP", false);
					helpLayout.setVisibility(View.VISIBLE);
				}
			}else{
				if(ReadingJoyApp.iydSys.getBoolean("isShowWebReaderHelpVerUP", true)){
					helpLayout.setBackgroundResource(R.drawable.d2130837999);
					ReadingJoyApp.iydSys.putBoolean("isShowWebReaderHelpVerUP", false);
					helpLayout.setVisibility(View.VISIBLE);
				}
			}
		}else {
			if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
				if(ReadingJoyApp.iydSys.getBoolean("isShowWebReaderHelpHor", true)){
					helpLayout.setBackgroundResource(R.drawable.d2130837997);
					ReadingJoyApp.iydSys.putBoolean("isShowWebReaderHelpHor", false);
					helpLayout.setVisibility(View.VISIBLE);
				}
			}else{
				if(ReadingJoyApp.iydSys.getBoolean("isShowWebReaderHelpVer", true)){
					helpLayout.setBackgroundResource(R.drawable.d2130837996);
					ReadingJoyApp.iydSys.putBoolean("isShowWebReaderHelpVer", false);
					helpLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	public void logSize(float size){
		Logger.log("size=" + size);
	}
	
	/**
	 * Recycles and drops the shared snapshot background bitmap first, so its memory is freed
	 * before a new one is built. It then reapplies the background of the reader's current text
	 * style with the given style index.
	 */
	public void resetBackground(int styleIndex) {
		if(null != PageSnapshotRenderer.backgroundBitmap){
			PageSnapshotRenderer.backgroundBitmap.recycle();
			PageSnapshotRenderer.backgroundBitmap = null;
		}
		if(readerView != null){
			ReaderStyle style = readerView.readerCallback.getTextStyle();
			readerView.setBackground(style.background.getBackgroundValue(),styleIndex);
		}
	}
	
	/**
	 * Any reader touch restarts the screen-light countdown.
	 */
	public void onReaderTouch(MotionEvent event) {
		updateHideTimer();
	}

	/**
	 * Records the target in currentBookmark and opens it. A null bookId keeps the activity's
	 * current book, and a non-null one replaces it. Without a chapter id the reader opens the book
	 * by id alone; otherwise it opens the bookmark at that chapter and percent. Example: (null,
	 * c5, 0.3) opens chapter c5 at 0.3 in the current book.
	 */
	public void openBookAt(String bookId,String chapterId,float percent) {
		currentBookmark = new Bookmark();	
		currentBookmark.setBookId(bookId);
		if(currentBookmark.getBookId() == null)
			currentBookmark.setBookId(this.bookId);
		else
			this.bookId = currentBookmark.getBookId();
		currentBookmark.setChapterId(chapterId);
		currentBookmark.setPercent(percent);
		if (currentBookmark.getChapterId() == null){
			System.out.println("自动书签"+ this.bookId);
			readerView.openBook(this.bookId);
		}
		else{
			System.out.println("指定章节"+currentBookmark);
			readerView.openBookmark(currentBookmark);
		}
	}
	
	/**
	 * Any stored mode other than 0 selects the second image.
	 */
	public void updateDayNightButton() {
		int dayNightStyle = WebReaderActivity.getDayNightMode();
		if (dayNightStyle == 0){
			dayNightButton.setBackgroundResource(R.drawable.d2130838519);
		}else{
			dayNightButton.setBackgroundResource(R.drawable.d2130838522);
		}
	}
	
	/**
	 * Only persists the color; nothing is redrawn here.
	 */
	public void saveBatteryColor(int color) {
		ReadingJoyApp.iydSys.putInt("Reader_BatteryColor",color);
	}

	public void applyNightBackground() {
		readerView.setBackgroundAndAlpha("none",ReaderStyle.toHexColor(ReaderMenuFragment.NIGHT_BG_DEEP),ReaderMenuFragment.NIGHT_BG_ALPHA);
		
	}

	/**
	 * Replaces the content area with a new ReaderMenuFragment tagged ReaderMenu and carrying the
	 * book id. It is pushed on the back stack so Back pops it. commitAllowingStateLoss lets this
	 * run even after state was saved, but then the change isn't restored if the activity is
	 * re-created.
	 */
	public void showReaderMenu() {
        FragmentManager mgr = getSupportFragmentManager();
        FragmentTransaction transaction = mgr.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        Bundle args = new Bundle();
        args.putString("bookid",bookId);
        ReaderMenuFragment menuFrag = new ReaderMenuFragment();
        menuFrag.setArguments(args);
        transaction.replace(android.R.id.content, menuFrag, "ReaderMenu");
        transaction.addToBackStack((String) null);
        transaction.commitAllowingStateLoss();
	}

	/**
	 * Applies the new value at once: zero or less turns keep-awake off, and any positive value
	 * restarts the countdown.
	 */
	public void setLightTimer(int timerValue) {
		lightTimer = timerValue;
		updateHideTimer();
	}
	
	/**
	 * Opens the reader menu, or closes it when it is showing.
	 */
	public void toggleMenu() {
		if (isReaderMenuShowing()) {
			hideReaderMenu();
		} else {
			showReaderMenu();
		}
	}

	/**
	 * Tells the reader to select some text first; copy, search and look-up need a selection.
	 */
	public void showSelectHint() {
		ToastHelper.makeText(this, R.string.str_reader_blankTips, Toast.LENGTH_SHORT).show();
	}

	/**
	 * True while a fragment tagged ReaderMenu is attached; hideReaderMenu executes its removal
	 * right away, so this is false straight after it.
	 */
	public boolean isReaderMenuShowing() {
		return getSupportFragmentManager().findFragmentByTag("ReaderMenu") != null;
	}
	/**
	 * Call only when isReaderMenuShowing is true, as toggleMenu and onKeyDown do. The removal runs
	 * at once, but the back stack entry from showReaderMenu stays, so onKeyDown pops it as well.
	 */
	public void hideReaderMenu() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment menuFrag = fm.findFragmentByTag("ReaderMenu");

		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
		transaction.remove(menuFrag);
		transaction.commitAllowingStateLoss();
		fm.executePendingTransactions();
	}

	/**
	 * Plays the exit slide that matches the entry animation set in onCreate.
	 */
	@Override
	public void finish() {
	    super.finish();
	    overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
	}

	/**
	 * lightTimer doubles as the scheduleHide mode, so 1 gives a 2 minute delay and 2 or more give
	 * 5 minutes.
	 */
	public void updateHideTimer() {
		if (lightTimer <= 0) {
			stopHideTimer();
		} else {
			acquireWakeLock();
			scheduleHide(lightTimer);
		}
	}
	
	/**
	 * Called on pause and destroy, so no wake lock or hide timer outlives the visible screen.
	 */
	protected void stopHideTimer() {
		cancelHideTimer();
		releaseWakeLock();
	}

	/**
	 * Request 21 returns a custom background image. When that file exists and the blurred
	 * background loads, the picture-background flags and background id 9 are stored, an open
	 * CustomBgFragment refreshes its preview, and the theme is reapplied. Any other request that
	 * returns OK with data reopens the book at the returned book, chapter and percent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 21:
			// 自定义背景图片
			if(RESULT_OK==resultCode){
				String imgPath = data.getStringExtra("outPath");
				File custBgFile = new File(imgPath);
				if(custBgFile.exists()){
					if(ReaderThemeManager.loadBlurredBackground(this, BookPaths.customBgImgFile,true) != null){
						ReadingJoyApp.iydSys.putBoolean("isPicBg", true);
						ReadingJoyApp.iydSys.putBoolean("isSet", true);
						ReadingJoyApp.iydSys.putInt("backId",9);
						if(CustomBgFragment.instance != null){
							CustomBgFragment.instance.refreshPreview(true);
						}
						ReaderThemeManager.applySavedTheme(this,true);
					}
				}else{
					// A missing image file returns before super.onActivityResult is called.
					return;
				}
			}
			break;
		default:
			if(resultCode == RESULT_OK && data != null) {
				this.openBookAt(data.getStringExtra("bookid"), data.getStringExtra("chapterid"), data.getFloatExtra("percent",0.f));			
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Registered first, so other classes and hasPendingBookmarkSync can reach this activity
		// through ReadingJoyApp.webReader.
		ReadingJoyApp.webReader = this;
		// 根据设置决定是否全屏
		if (ReadingJoyApp.iydSys.getBoolean("LayoutStyleStatus", false)) {
			// setFlags(flags, mask) with the FULLSCREEN mask: this branch clears the fullscreen
			// bit, and the else branch sets it.
			ReadingJoyApp.webReader.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else {			
			ReadingJoyApp.webReader.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
        setRequestedOrientation(ReaderMoreFragment.getScreenRotate());
        setContentView(R.layout.webreader_activity_reader);
        readerView = (ReaderView) findViewById(R.id.reader);
        readerView.setReaderCallback(new ReaderPageHelper(), BookPaths.getUserEpubDir());
        // Set only after setReaderCallback, so a true value means the reader has its callback.
        viewReady = true;
        overlayLayout = (LinearLayout) findViewById(R.id.wait_pic);
        coverImage = (ImageButton) findViewById(R.id.cover);
        helpLayout = (LinearLayout) findViewById(R.id.help_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.note_menu);
        dayNightButton = (Button) findViewById(R.id.entry_note_buttom);
        refreshButton= (Button) findViewById(R.id.exit_button);
        backButton= (Button) findViewById(R.id.previous_button);
        forwardButton= (Button) findViewById(R.id.next_button);
        searchButton = (Button) findViewById(R.id.search_button);
        menuButton = (Button) findViewById(R.id.share_button);
        menuButton.setOnClickListener(new MenuButtonClickListener(this));
        searchButton.setOnClickListener(new SearchClickListener(this));
        copyButton = (Button) findViewById(R.id.copy_button);
        copyButton.setOnClickListener(new CopyClickListener(this));
        actionButton= (Button) findViewById(R.id.del_button);
        actionButton.setOnClickListener(new ActionClickListener(this));
        updateDayNightButton();
        dayNightButton.setOnClickListener(new ToggleClickListener(this));
        refreshButton.setOnClickListener(new RefreshClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        forwardButton.setOnClickListener(new ForwardClickListener(this));
        readerView.setPageManager(new ReaderPageListener());
        
        Intent intent = getIntent();
        bookId = null;
        String extraBookId;
        // bookId comes from the URI path or, without a URI, from "open_file". extraBookId is the
        // "bookid" extra and is used only for the cover check.
        if (intent != null) {
        	Uri uri = intent.getData();
			extraBookId= intent.getStringExtra("bookid");
			if (uri != null) {
	            bookId = uri.getPath();
			}else {
				bookId = intent.getStringExtra("open_file");
			}
		}else {
			extraBookId = null;
		}
        
        //打开阅读器封面处理
        if(extraBookId != null && !ReadingJoyApp.iydSys.getBoolean("HadShowCover" + extraBookId, false)){
        	ReadingJoyApp.iydSys.putBoolean("HadShowCover" + extraBookId, true);
        	String icoPath = BookshelfManager.getIconByBookId(extraBookId);
        	if(icoPath != null && !icoPath.equals("")) {
        		try{
        			BitmapDrawable bd = new BitmapDrawable(icoPath);
        			coverImage.setBackgroundDrawable(bd);
        			coverImage.setVisibility(View.VISIBLE);
        		}catch (OutOfMemoryError e)	{	
				}
        	}
        }
        
        coverImage.setOnTouchListener(new ToggleMenuTouchListener(this));
        helpLayout.setOnClickListener(new HelpDismissListener(this));
        showHelpOverlay();
        
        registerBatteryReceiver();
        registerTimeTickReceiver();
        applyReaderSettings();
        
        // A fresh start takes the position from the intent, and a re-creation takes what
        // onSaveInstanceState stored. When no bookmark was saved, the bundle yields null ids and
        // 0, so openBookAt opens the bookId taken from the intent.
        if (savedInstanceState == null) {
        	this.openBookAt(intent.getStringExtra("bookid"), intent.getStringExtra("chapterid"),intent.getFloatExtra("percent", 0.f));			
		}else{
			this.openBookAt(savedInstanceState.getString("bookid"), savedInstanceState.getString("chapterid"),savedInstanceState.getFloat("percent"));			
		}
        
        LaunchPicManager.scheduleCheck(this);

        //延迟30秒执行
        startupTimer = new Timer(true);
        // The delayed task runs 30000 ms after creation unless onDestroy cancels the timer first.
        startupTimer.schedule(new DelayedStartupTask(this), 30000L);
	}
	
    /**
     * Menu closes the reader menu (removing it and popping its entry), opens it when the back
     * stack is empty, or otherwise pops the top entry. The volume keys turn pages and are consumed
     * while the volume-key setting is 0. Back finishes when the stack is empty and pops otherwise.
     * Every path except the consumed volume keys still reaches super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = false;
        if(keyCode == KeyEvent.KEYCODE_MENU){
        	if (isReaderMenuShowing()){
        		try{
        			hideReaderMenu();
        			getSupportFragmentManager().popBackStack();
        		}catch(Exception e){
        		}
        		
        	}else{
        		if(getSupportFragmentManager().getBackStackEntryCount() == 0){
        			showReaderMenu();
        		}else{
                    try{
                    	getSupportFragmentManager().popBackStack();
                    }catch(Exception e){
                    }
        		}
        	}
        }else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
        	if (ReaderMoreFragment.getVolumeKey() == 0){
        		readerView.scrollBackwardCheck();
        		return true;
        	}
	    }else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
        	if (ReaderMoreFragment.getVolumeKey() == 0){
        		readerView.scrollForwardCheck();
        		return true;
        	}
	    }else if(keyCode == KeyEvent.KEYCODE_BACK) {
	    	if( getSupportFragmentManager().getBackStackEntryCount() == 0){
	    		finish();
	    	}else{
                try{
                	getSupportFragmentManager().popBackStack();
                }catch(Exception e){
                }
	    	}
	    }
    	result = super.onKeyDown(keyCode, event);
    	return result;
    }
    
    /**
     * Consumes volume key releases: volume up only while the volume-key setting is 0, volume down
     * always, since both of its branches return true.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	boolean result = false;
    	if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
        	if (ReaderMoreFragment.getVolumeKey() == 0){
        		return true;
        	}
	    }else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
        	if (ReaderMoreFragment.getVolumeKey() == 0){
        		return true;
        	}
        	return true;
        }
    	result = super.onKeyDown(keyCode, event);
    	return result;
    }
    
	/**
	 * Teardown order: timers and wake lock, then receivers (unregister errors are ignored), then
	 * the sync check. The sync check still needs ReadingJoyApp.webReader, so it runs before that
	 * reference is cleared. The reference is cleared only if it still points here, so a newer
	 * reader instance stays registered.
	 */
	@Override
	protected void onDestroy() {

		stopHideTimer();
		if (startupTimer != null) {
			startupTimer.cancel();
			startupTimer = null;
		}
		try {
			unregisterReceiver(batteryReceiver);
			unregisterReceiver(timeTickReceiver);
		} catch (Exception e) {}
		// If a bookmark change, a local bookmark or a note is waiting, the cloud sync manager
		// schedules a retry.
		if(hasPendingBookmarkSync() || hasLocalBookmarks() || hasPendingNotes()){
			CloudSyncManager2.getInstance().scheduleRetry();
		}
		if (ReadingJoyApp.webReader == this) {
			ReadingJoyApp.webReader = null;
			overlayLayout = null;
		}
		super.onDestroy();
	}

	/**
	 * Stops keep-awake and stores the current chapter as an automatic bookmark; onResume restarts
	 * the countdown.
	 */
	@Override
	protected void onPause() {
		stopHideTimer();
		super.onPause();
		Bookmark chapter = this.readerView.getCurrentChapter();
		if (chapter != null) {
			BookmarkStore.getInstance().insertMark(chapter, BookmarkType.AUTO, true);
		}
	    
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateHideTimer();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Rect visibleFrame = new Rect();
	    getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
	    
	}
	
	/**
	 * Writes only when a bookmark exists, under the same three keys onCreate reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (currentBookmark != null) {
			outState.putString("bookid", currentBookmark.getBookId());
			outState.putString("chapterid", currentBookmark.getChapterId());
			outState.putFloat("percent", currentBookmark.getPercent());
		}
        super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
    }
}
