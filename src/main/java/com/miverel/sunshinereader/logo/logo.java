/*
 * Splash activity: onCreate sets up BookDao, screen data, SIM ids and first-run work, then starts
 * a delayed task and the server check. The check shows an exit dialog when storage is short.
 * Otherwise it posts a request tagged 5432 or retries after 2 seconds. ResponseHandler handles the
 * reply and calls enterHome, which opens HomeActivity. The static inBookCity flag, kept in saved
 * instance state, stops HomeActivity from being started twice, and Back is swallowed on this
 * screen.
 */
package com.miverel.sunshinereader.logo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.paymgr.ReaderMenuHost;
import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.net.UserVerifier;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.service.update.callback.ResultCallback;
import cn.velvinor.service.update2.UpdateManager;
import cn.velvinor.slideview.activity.HomeActivity;
import cn.velvinor.ui.CustomDialog;
import cn.velvinor.ui.ToastHelper;

import com.velvinor.bookcity.BookDao;
import com.velvinor.cloud.CloudSettings;
import com.velvinor.iyd.ScreenMetrics;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.R;

import java.io.File;

public class logo extends IydBaseActivity {
	private String bookId;
	/**
	 * Static, so it outlives this activity instance; enterHome sets it, and only a fresh onCreate
	 * without saved state resets it to false.
	 */
	private static boolean inBookCity = false;
	CustomDialog exitDialog;
	private Bitmap coverBitmap = null;
	private UserRequest requestManager;

	/**
	 * A field initialiser, so it exists before onCreate hands it to UserRequest; ResponseHandler
	 * handles 5432, the code passed with each postPage.
	 */
	private final Handler handler = new ResponseHandler(this);
	private void checkCloudSync() {
		if(new CloudSettings(this).isWifiUpdateOnly()){
			reportDeviceInfo();
		}
	}

	/**
	 * Used with 5000 ms by onCreate and with 2000 ms by startServerCheck and ResponseHandler.
	 */
	final void startWithDelay(long delay) {
		new DelayThread(this, delay).start();
	}

	private void reportDeviceInfo() {
		ResultCallback cb = new HomeListener(this);
		String code = InfoFacade.getAppId(this);
		String version = String.valueOf(InfoFacade
				.getAppCode(this));
		{
			// The app code goes to a String and back to an int for checkUpdate; results come back
			// to HomeListener.
			UpdateManager.getInstance(this).checkUpdate(
					102, code, Integer
							.parseInt(version), BookPaths.updateCacheDir, cb);
		}
	}

	/**
	 * 显示不能启动dialog
	 */
	private void showExitDialog() {
		// Built here but shown by startServerCheck; the left button is hidden, so exit is the only
		// choice.
		exitDialog = new ExitDialog(this, this, R.layout.dialog_inform, R.style.dialog);
		TextView notification = (TextView) exitDialog.findViewById(R.id.info_hint);
		notification.setText(R.string.notification);
		TextView content = (TextView) exitDialog.findViewById(R.id.tv_main_text);
		content.setText(R.string.storage_no_space_exit);
		Button rightBtn = (Button) exitDialog.findViewById(R.id.infoButton);
		Button leftBtn = (Button) exitDialog.findViewById(R.id.infoButton2);
		rightBtn.setText(R.string.exit);
		leftBtn.setVisibility(View.GONE);
		rightBtn.setOnClickListener(new ExitClickListener(this));
	}

	/**
	 * Three paths. No storage shows the exit dialog. No saved user posts at once. A saved user
	 * posts only when a SIM id is stored and the SMS number has exactly 15 characters, for example
	 * 14 characters takes the 2-second retry instead.
	 */
	private void startServerCheck() {
		if(isStorageAvailable()){
			if(loadSavedUser()){
				InfoFacade infoService=new InfoFacade(this);
				if((UserSettings.getSimId()!=null)&&(infoService.getSmsNumber()!=null)&&(infoService.getSmsNumber().length()==15)){
					UserSettings.setSimId(infoService.getSmsNumber());
					requestManager.postPage("http://z.reader.example/mobile/serverx/android/5.8", BookApiParams.buildRegisterParams(), 5432);
				}else{
					startWithDelay(2000L); 
				}
			}else{
				// Set to 1 only on this path; ResponseHandler resets it to 0 on every message.
				UserVerifier.requestInFlight = 1;
				requestManager.postPage("http://z.reader.example/mobile/serverx/android/5.8", BookApiParams.buildRegisterParams(), 5432);
			}
		}else{
			//没有可用的存储容量，退出程序
			showExitDialog();
			exitDialog.show();
		}
	}

	/**
	 * Returns true when a user key prefix is stored, and in that case copies it into
	 * BookApiParams.zeroCode.
	 */
	private boolean loadSavedUser() 
	{
		String uid = UserSettings.getUserKeyPrefix();
		if (!uid.equals(""))
		{
			BookApiParams.zeroCode = UserSettings.getUserKeyPrefix();
			return true;
		}
		return false;
	}
	/**
	 * Opens HomeActivity at most once until a fresh onCreate clears inBookCity. The flag is set
	 * before the exit-dialog check, so a call made while that dialog shows also blocks every later
	 * call.
	 */
	final void enterHome() {
		if (logo.inBookCity) {
			return;
		}
		logo.inBookCity = true;
		if (this.exitDialog != null) {
			if (this.exitDialog.isShowing()) 
				return;
		}
		ReaderMenuHost.init(
				this, 
				"", 
				null, 
				BookPaths.getAppKey(), 
				UserSettings.getDeviceId(), 
				UserSettings.getUserKeyPrefix ()
		);
		Intent intent = new Intent();
		Bundle bd = new Bundle();
		// The book id taken from the launching intent in onCreate is forwarded only when
		// non-empty; first_start is always true.
		if(!TextUtils.isEmpty(bookId)){
			bd.putString("bookid", bookId);
		}
		bd.putBoolean("first_start", true);
		intent.putExtras(bd);
		intent.setClass(this, HomeActivity.class);
		startActivity(intent);
	}

	/**
	 * 判断是否有可用的存储空间
	 */
	private boolean isStorageAvailable(){

		File path = Environment.getExternalStorageDirectory(); 
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Free space in KB. For example, 4096-byte blocks with 200 available give 819200 / 1024 =
		// 800 KB, below the 1024 KB limit checked next.
		long availableSize = blockSize * availableBlocks/1024;//单位为K

		boolean isStorageAvailable = true;
		//SD卡不存在或剩余空间不足1024KB时，检查手机机身是否可以写入
		if(!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) || availableSize < 1024){
			File flash = new File("/flash");
			if(!((flash != null)&&flash.isDirectory()&&flash.exists()&&flash.canWrite())){
				isStorageAvailable = false;
			}
		}
		// A false result makes startServerCheck build and show the exit dialog.
		return isStorageAvailable;
	}

	/**
	 * Back (first press) and the neutral button finish the activity; the positive button only
	 * records the checkbox choice.
	 */
	private AlertDialog createTipDialog() {
		CheckBox check = new CheckBox(this);
		check.setText(R.string.seven_ever);
		check.setChecked(false);
		AlertDialog alertDialog = new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.notification))
		.setMessage(getResources().getString(R.string.new_feature))
		.setView(check)
		.setOnKeyListener(new BackKeyListener(this))
		.setNeutralButton(getResources().getString(R.string.see_later),
				new FinishClickListener(this))
				.setPositiveButton(getResources().getString(R.string.yes),
						new TipCheckListener(this, check))
						.create();
		return alertDialog;
	}

	private void clearUserSettings() {
		UserSettings.setCfgVersion("");
		UserSettings.setChannelType("");
		UserSettings.setChannelId("");

		UserSettings.getCfgVersion();
		UserSettings.getChannelType();
		UserSettings.getChannelId();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenMetrics.initFromContext(this);
		clearUserSettings();
		BookDao.getInstance(this);  //加载数据库
		InfoFacade infoService=new InfoFacade(this);
		// On failure it shows the toast, finishes the activity, and the return skips all later
		// setup.
		if(!infoService.initScreenAndInstall(ScreenMetrics.getScreenWidth(), ScreenMetrics.getScreenHeight())){
			ToastHelper.makeText(this,"数据库读写异常，请检查内存是否充足",Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		if(!TextUtils.isEmpty(UserSettings.getUserKeyPrefix())){
			infoService.saveUser(UserSettings.getUserKeyPrefix());
		}
		// A restored instance that already opened home finishes at once; a fresh start clears the
		// flag.
		if (savedInstanceState != null) {
			logo.inBookCity = savedInstanceState.getBoolean("isInBookCity");
			if (logo.inBookCity) {
				finish();
			}
		} else {
			logo.inBookCity = false;
		}
		requestManager= new UserRequest(this,handler);
		// Runs once: the flag defaults to true and is written false right after the thread starts,
		// not when its work finishes.
		if (ReadingJoyApp.iydSys.getBoolean("Optionisfirstinit", true)){
			if(BookPaths.getInstance()!=null){
				BookPaths.getInstance().prepareIndexData();	
			}
			new Thread(new InitRunnable(this)).start();
			ReadingJoyApp.iydSys.putBoolean("Optionisfirstinit", false);
		}
		if(BookPaths.getInstance()!=null){
			BookPaths.getInstance().startDefaultLoad((Handler) null);
		}

		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		if(bundle!=null){
			this.bookId=bundle.getString("bookid");
		}
		ThemeManager.loadPreferences();

		// Runs only when a telephony service exists. With an empty SMS number, a stored "nosim_"
		// id restores that id's user name and then reverts to the SMS number. Any other stored id,
		// or the SMS number if none is stored, becomes the current SIM id. An id that is still
		// null falls back to the stored SIM id.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String smsNumber = infoService.getSmsNumber();
		if (telephonyManager != null) {
			String simID = smsNumber;
			if((simID==null)||(simID.equals(""))){
				//没有sim卡时
				simID = UserSettings.getLastSimId();
				if(simID != null && simID.startsWith("nosim_")){
					//之前有没有插过sim卡
					String name = UserSettings.getUserName(simID);
					if(name != null && !name.equals("")){
						UserSettings.setUserName(name);              	
					}
					simID = smsNumber;
				}else{	
					if(simID == null){
						simID = smsNumber;
					}
					UserSettings.setSimId(simID);			
				}
			} 
			if(simID == null){
				simID = UserSettings.getSimId();
			}
			//将sim卡ID存起来
			UserSettings.addSimId(simID);
		}
		// Shown only when the stored value is exactly "true"; TipCheckListener can write "false"
		// to stop it.
		if(ReadingJoyApp.iydSys.getString("LookNFeelshowtips", "false").equals("true")) {
			createTipDialog().show();
		}

		startWithDelay(5000L);
		startServerCheck();
		checkCloudSync();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			coverBitmap.recycle();
			coverBitmap = null;
		}
	}

	/**
	 * Returning true keeps Back from the base class; other keys pass through.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//按返回按钮不退出程序
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		logo.inBookCity = savedInstanceState.getBoolean("isInBookCity");
		if (logo.inBookCity) {
			finish();
		}
	}

	public void onResume() {

		super.onResume();
	}

	/**
	 * Saves the static flag so that a recreated splash screen can tell that home was already
	 * opened.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isInBookCity", logo.inBookCity);
	}
}
