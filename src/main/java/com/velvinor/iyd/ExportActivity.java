/*
 * Screen that emails excerpts of an online book to an address the user enters. onCreate reads the
 * book id from the intent, wires the views, applies theme backgrounds and fills in the last saved
 * address. A submit click validates the address, posts the request with request code 22 through
 * UserRequest and saves the address if it changed. ExportHandler receives the reply and closes the
 * progress dialog. Pressing back while the dialog shows cancels request 22 and drops the
 * UserRequest, so the next submit builds a new one.
 */
package com.velvinor.iyd;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.ToastHelper;
import com.miverel.sunshinereader.logo.BookApiParams;

public class ExportActivity extends IydBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	LoadingDialog progressDialog;
	private Button submitButton;
	private EditText emailInput;
	private FrameLayout buttonLayout;
	private FrameLayout titleLayout;
	private TextView titleView;
	private LinearLayout rootLayout;
	
	private UserRequest mailService;
	private String bookId="";
	
	/**
	 * Set in the constructor, so it points to the most recently created instance; nothing here
	 * clears it.
	 */
	public static ExportActivity instance = null;
	
	public ExportActivity() {
		instance = this;
	}
	
	/**
	 * 返回按钮的背景选择器
	 * @return
	 */
	private StateListDrawable createSelectorBackground() {
		// Every state uses the same bottom_bg.png image, so the button looks the same pressed or
		// not. The empty state set is added last because the first matching entry wins.
		StateListDrawable stateListDrawable = new StateListDrawable();
		//背景色，png文件，欲设置的背景色指向此文件
		Drawable normal = ThemeManager.loadDrawable("bottom_bg.png");

		Drawable pressed = ThemeManager.loadDrawable("bottom_bg.png");
		Drawable focused = ThemeManager.loadDrawable("bottom_bg.png");
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
				pressed);
		stateListDrawable.addState(new int[] { android.R.attr.state_focused },
				focused);
		stateListDrawable.addState(new int[] { -android.R.attr.state_enabled },
				focused);
		stateListDrawable.addState(new int[] { android.R.attr.state_selected },
				focused);
		stateListDrawable.addState(new int[] {}, normal);
		return stateListDrawable;
	}
	
	// 处理导出请求的返回结果
	private final Handler handler = new ExportHandler(this);
	
	private boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");  
        return pattern.matcher(email).matches();
	}
	
	private void submitExport() {
		// Nothing happens without a book id. An id containing "/" is treated as a local file and
		// refused with a toast.
		if(!bookId.equals("")) {
			// 本地 出书摘
			if (bookId.contains("/")) {
				ToastHelper.makeText(getApplicationContext(), "本地图书暂不支持书摘导出", Toast.LENGTH_SHORT).show();
			}
			// 在线 出书摘
			else {
				progressDialog.show();
				// Rebuilt here because onKeyDown sets it to null after cancelling.
				if (mailService == null) {
					mailService = new UserRequest(this, handler);
				}
				// Request code 22 ties this request to case 22 in ExportHandler and to
				// cancelRequests(22).
				mailService.postPage("http://z.bookapp.example/mobile/serverx/android/5.8", BookApiParams.buildMailParams(bookId, emailInput.getText().toString()), 22);
			}
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// 返回
		if(id == R.id.base_layout_left_btn) {
			this.finish();
		}
		//提交  提取邮箱地址，邮箱是否为空的判断
		else if(id == R.id.btnSubmit) {
		   
			// An empty or blank entry is rejected before the format check. The format check itself
			// uses the untrimmed text.
			if (emailInput.getText().toString().trim().equals("")) {				
				ToastHelper.makeText(getApplicationContext(), getResources().getString(R.string.email_input_tips), Toast.LENGTH_SHORT).show();
			}
			else if (isValidEmail(emailInput.getText().toString()) == false) {
				ToastHelper.makeText(getApplicationContext(), getResources().getString(R.string.valid_email_input_tips), Toast.LENGTH_SHORT).show();
			}
			else {
				submitExport();
				// Runs right after the request is posted, so the address is stored even if the
				// export later fails.
				if (isEmailChanged()) {
					ReadingJoyApp.iydSys.putString("bookcityEmailInfo", emailInput.getText().toString());
				}
			}
		}	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bajixiangqing);
		
		// The intent must carry extras, and the id is read from the bookid key.
		this.bookId = getIntent().getExtras().getString("bookid");
		submitButton = (Button)this.findViewById(R.id.btnSubmit);
		emailInput = (EditText)this.findViewById(R.id.edtEmail);
		buttonLayout = (FrameLayout)findViewById(R.id.base_layout_left_btn);
		titleLayout = (FrameLayout)findViewById(R.id.base_layout_header);
		titleView = (TextView)findViewById(R.id.base_layout_title);
		rootLayout = (LinearLayout) this.findViewById(R.id.book_view);
		
		emailInput.setOnFocusChangeListener(this);
		// 提交按钮的点击事件，回调onClick
		submitButton.setOnClickListener(this);
		
		rootLayout.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));
		// 设置标题栏背景
		titleLayout.setBackgroundDrawable(ThemeManager.loadDrawable("title_bg.png"));
		// 设置标题栏文字颜色
		titleView.setTextColor(getResources().getColor(R.color.title_text_color_selector));
		// 创建选择背景
		StateListDrawable stateListDrawable = createSelectorBackground();
		
		// 设置选择背景
		buttonLayout.setBackgroundDrawable(stateListDrawable);		
		buttonLayout.setOnClickListener(this);
		
		progressDialog = LoadingDialog.createDialog(this, "导出中，请稍候...");
		
		// Built up front so that submitExport normally reuses it.
		mailService = new UserRequest(this,handler);
		
		// Fills the field with the last address that onClick saved.
		String email = ReadingJoyApp.iydSys.getString("bookcityEmailInfo", "");
		if (!email.equals("")) {
			emailInput.setText(email);
		}
	}
	
	/**
	 * True when the field differs from the stored address; the untrimmed text is compared.
	 */
	private boolean isEmailChanged() {
		boolean ret;
		String email = ReadingJoyApp.iydSys.getString("bookcityEmailInfo", "");
		if (email.equals(emailInput.getText().toString())) {
			ret = false;
		} 
		else {
			ret = true;
		}
		return ret;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// 选中EditText时隐藏提示
		if(v.getId()==R.id.edtEmail){
			// Clears the hint on any focus change of the field; onTouchEvent puts the hint back.
			emailInput.setHint("");	
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按back键，退出对话框
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (progressDialog != null && progressDialog.isShowing()) {
				if(mailService !=null){
					mailService.cancelRequests(22);
					mailService = null;
				}
				progressDialog.dismiss();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(progressDialog!=null){
			// Restarts the dialog animation each time the activity comes back to the front.
			progressDialog.startProgressAnimation(progressDialog);
		}
	}
	
	// 用于隐藏键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a press that reaches the activity rather than a view, this hides the keyboard, takes
		// focus from the field and restores its hint. Every touch is reported as handled.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		// 按下时隐藏软键盘并恢复输入框提示
		if (event.getAction()==MotionEvent.ACTION_DOWN && ExportActivity.this.getCurrentFocus()!=null&&ExportActivity.this.getCurrentFocus().getWindowToken()!=null) {	
		    imm.hideSoftInputFromWindow(ExportActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			emailInput.clearFocus();
			emailInput.setHint(R.string.email_hint);
		}
		return true;
	}
}
