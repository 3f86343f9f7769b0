/*
 * Activity hosting the upload page. onCreate reads the book-city address, the local-upload address
 * and reload_url from the launching intent's extras. It builds an UploadBookView with them and
 * places its root view in the content frame, and the themed bottom bar closes the activity when
 * tapped. The other lifecycle overrides only call through to the superclass.
 */
package cn.velvinor.ui.uploadbook;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.velvinor.R;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;

public class UploadShelf extends IydBaseActivity{

	private FrameLayout contentFrame;
	private LinearLayout bottomBar;
	
	private String bookcityUrl;  //线上图书的加载地址
	private String localBookUrl;  //本地导入图书的加载地址

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_book_shelf);
		
		Intent intent = getIntent();
		Bundle extras =intent.getExtras();
		
		// The extras keys must match what the launching code puts in; a missing key makes
		// getString return null.
		bookcityUrl = extras.getString("uploadBookcityBookUrl");
		localBookUrl = extras.getString("uploadLocalBookUrl");
		
		contentFrame = (FrameLayout) findViewById(R.id.shelfFrameLayout);
		bottomBar = (LinearLayout) findViewById(R.id.layout_close);
		
		String reload_url = extras.getString("reload_url");

		// The view gets null instead of savedInstanceState, and its constructor reloads the books
		// every time.
		UploadBookView bookView = new UploadBookView(this, null, bookcityUrl, localBookUrl, reload_url);
		contentFrame.addView(bookView.getRootView());
		
		Drawable bottomDrawable = DrawableStates.createStateList(ThemeManager.loadDrawable("bottom_bg.png"), 
				ThemeManager.loadDrawable("bottom_bg.png"));
		bottomBar.setBackgroundDrawable(bottomDrawable);
		
		bottomBar.setOnClickListener(new FinishClickListener(this));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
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
}
