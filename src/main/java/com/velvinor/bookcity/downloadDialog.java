/*
 * Dialog-style activity that shows either an order summary (flag 0 or 1) or a plain confirm/cancel
 * prompt (any other flag), with its content taken from intent extras. onCreate reads the extras,
 * picks the layout and wires the buttons, then fills the order layout through bindDownloadInfo for
 * flag 0 or bindRechargeInfo for flag 1. The listeners end the dialog through finishWithResult,
 * which sets RESULT_OK or RESULT_CANCELED before finishing, and any key press cancels. A static
 * instance field points to the live dialog between onCreate and onDestroy.
 */
package com.velvinor.bookcity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.text.StringFormatter;

import com.velvinor.recharge.BottomButtons;
import com.velvinor.user.UserSettings;

public class downloadDialog extends IydBaseActivity {
	
	// 参数信息
	private int flag = -1;
	private String message;
	private String point;
	private String remain;
	private int size;
	private String fromChapter;
	private String toChapter;
	private String pop;
	private String packType;
	private String bookName;
	
	//参数
	private LinearLayout sizeLayout;
	private LinearLayout rangeLayout;
	private LinearLayout fromLayout;
	private TextView packView;
	private TextView accountView;
	private TextView bookView;
	private TextView sizeView;
	private TextView pointView;
	private TextView remainView;
	private TextView statusView;
	private TextView balanceView;
	
	// 确认/取消提示
	private TextView hintView;
	private TextView detailView;
	private Button okButton;
	private Button cancelButton;
	
	// 充值
	private Button rechargeButton;
	
	/**
	 * Set at the start of onCreate and cleared in onDestroy only if it still points to this
	 * dialog, so an older dialog's teardown cannot clear a newer one.
	 */
	public static downloadDialog instance;
	
	// 打开位置，为 endpage 时使用上下弹出动画
	String position = "";
	
	// 完成退出动画
	@Override
	public void finish() {
		super.finish();
		// The exit animation runs only for order layouts opened from 'endpage', which matches the
		// entry animation chosen in onCreate.
		if ((flag == 1 || flag == 0) && position != null
				&& "endpage".equals(position))
			this.overridePendingTransition(R.anim.pop_to_top,
					R.anim.pop_from_bottom);
	}

	@Override
	public void onBackPressed() {
		try {
			// Exceptions from the default back handling are printed and swallowed.
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 响应设备方向变更
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Display d = getWindowManager().getDefaultDisplay();
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		// After a configuration change the window is reset to 90% of the display width and
		// centred; for example, a display 1080 pixels wide gives 972.
		lp.width = (int) (d.getWidth() * 0.9);
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.CENTER);
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		
		// The no-title feature is requested before any setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		int wflag = -1;
		
		// 解析参数
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// A missing "flag" stays -1 and a missing "size" reads 0.
			Bundle extras = intent.getExtras();
			flag = extras.getInt("flag", wflag);
			
			message = extras.getString("message");
			
			fromChapter = extras.getString("from");
			toChapter = extras.getString("to");
			
			size = extras.getInt("size");
			point = extras.getString("point");
			remain = extras.getString("remain");
			pop = extras.getString("pop");
			
			packType = extras.getString("packtype");
			bookName = extras.getString("bookname");
			position = extras.getString("position");
		}
		
		// Flags 0 and 1 share the order layout; every other flag, including the default -1, gets
		// the confirm/cancel layout.
		if (flag == 1 || flag == 0){
			
			if (position != null && "endpage".equals(position)){
				this.overridePendingTransition(R.anim.push_from_bottom, R.anim.stop_vertical);
			}
			
			this.setContentView(R.layout.pop_second);
			
			accountView = (TextView) findViewById(R.id.account);
			bookView = (TextView) findViewById(R.id.bookname);
			balanceView = (TextView) findViewById(R.id.balance);
			remainView = (TextView) findViewById(R.id.remain); 
			
			sizeView = (TextView) findViewById(R.id.size);
			pointView = (TextView) findViewById(R.id.point);
			
			packView = (TextView) findViewById(R.id.packtype);
			statusView = (TextView) findViewById(R.id.reason);
			
			fromLayout = (LinearLayout) findViewById(R.id.frompath);
			sizeLayout = (LinearLayout) findViewById(R.id.sizepath);
			rangeLayout = (LinearLayout) findViewById(R.id.rangepath);
			
			rechargeButton = (Button) findViewById(R.id.recharge);
						
			// DownloadDialogClickListener handles the recharge button; the secondary bottom button
			// cancels through DismissClickListener.
			rechargeButton.setOnClickListener(new DownloadDialogClickListener(
					downloadDialog.this));
			
			new BottomButtons(this).setSecondaryButton(new DismissClickListener(downloadDialog.this));
		}else{
			this.setContentView(R.layout.pop_first);
			
			hintView = (TextView) findViewById(R.id.title_msg);
			detailView = (TextView) findViewById(R.id.message);
			okButton = (Button) findViewById(R.id.button_01);
			cancelButton = (Button) findViewById(R.id.button_02);
			
			// Confirm returns RESULT_OK to the caller and cancel returns RESULT_CANCELED.
			okButton.setOnClickListener(new ConfirmClickListener(downloadDialog.this));
			cancelButton.setOnClickListener(new CancelClickListener(downloadDialog.this));
		}
		
		switch (flag) {
			case 0:
				bindDownloadInfo();
				break;
			case 1:
				bindRechargeInfo();
				break;
			default:
				break;
		}
		
	}
	
	private void bindDownloadInfo(){

		// The account line shows the nickname, or the user key prefix when the nickname is empty.
		if (UserSettings.getNickName().equals("")) {
			accountView.setText(UserSettings.getUserKeyPrefix());
		} else {
			accountView.setText(UserSettings.getNickName());
		}
		remainView.setText(remain);
		bookView.setText(bookName);
		
		// With no 'from' chapter, the range, size and from rows are hidden and the message extra
		// is shown as the status.
		if (fromChapter == null) {
			fromLayout.setVisibility(View.GONE);
			sizeLayout.setVisibility(View.GONE);
			rangeLayout.setVisibility(View.GONE);
			
			balanceView.setText(R.string.balance);
			statusView.setText(message);
			
			
			rechargeButton.setText(R.string.flowrecharge);
		} else{
			rechargeButton.setText(R.string.flowrecharge);
			
			
			statusView.setText(R.string.notattrib);
			// 'full' hides the size row; any other pack type, including null, shows the size and
			// the chapter range.
			if ("full".equals(packType)) {
				packView.setText(R.string.fullbook);
				sizeLayout.setVisibility(View.GONE);
			} else {
				packView.setText(R.string.segment);
				sizeLayout.setVisibility(View.VISIBLE);
				
				String sizeFormat = getResources().getString(R.string.size);
				String sizeText = StringFormatter.format(sizeFormat, size);
				
				// Built as the size text plus '(' from '-' to '+', so chapters 3 and 9 give the
				// size text followed by '(3-9+'.
				sizeView.setText(sizeText+"("+fromChapter+"-"+toChapter+"+");
				
			}
			pointView.setText(point);
		}
		
	}
	
	final void finishWithResult(boolean result) {
		// The result is set before finish so the caller receives it.
		setResult(result ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		finish();
	}
	
	private void bindRechargeInfo() {
		if (UserSettings.getNickName().equals("")) {
			accountView.setText(UserSettings.getUserKeyPrefix());
		} else {
			accountView.setText(UserSettings.getNickName());
		}
		
		remainView.setText(remain);
		bookView.setText(bookName);
		
		// Unlike bindDownloadInfo, the range rows are not hidden here, even without a 'from'
		// extra.
		statusView.setText(R.string.notattrib);
		if ("full".equals(packType)) {
			packView.setText(this.getResources().getString(R.string.fullbook));
			sizeLayout.setVisibility(View.GONE);
		} else {
			packView
					.setText(this.getResources().getString(R.string.segment));
			sizeLayout.setVisibility(View.VISIBLE);
			
			String sizeFormat = this.getResources().getString(R.string.size);
			String sizeText = StringFormatter.format(sizeFormat, size);
			
			sizeView.setText(sizeText + "(" + fromChapter + "-" + toChapter + "+");
			
		}
		pointView.setText("" + point);
		
		// pop selects the recharge button text; any other pop value keeps the layout's text.
		if ("ucRecharge".equals(pop)) {
			remainView.setText(remain);
			rechargeButton.setText(R.string.cuchargewap);
		} else if ("expressRecharge".equals(pop)) {
			remainView.setText(remain);
			rechargeButton.setText(R.string.flowrecharge);
		}
		pointView.setText(point + "");
			
	}
	
	@Override
	public void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 任意按键都按取消关闭
		finishWithResult(false);
		// Returning true after finishing consumes every key, back included.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
}
