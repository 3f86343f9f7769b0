/*
 * Sets up the screen from the "jsonInfo" extra, then hands page work to TabPagerController, which
 * calls back through the BookWebHost and WebActivityHost methods here. onCreate builds the chat
 * bar hidden, adds a ViewPager to webviewLayout, creates the controller, puts BottomTabView into
 * menuFrameLayout and selects the first page when there is one. A picture goes from openCamera or
 * openGallery through onActivityResult to uploadPicture, which shows the loading dialog and passes
 * the encoded image to ShareImageCallback. The camera and the upload share photoPath, and
 * tabController must exist before any host callback or key press uses it.
 */
package com.velvinor.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.ui.CustomDialog;

import com.velvinor.readgroup.contact.Contact;
import com.velvinor.readgroup.contact.ContactActivity;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web screen described by the "jsonInfo" extra: with "screenType" "tab" it shows one page per
 * entry of "tabs" in a ViewPager, with "button" the single page "url"; BottomTabView builds the
 * bottom bar from the same description. A page may ask for the chat bar (input line with a face
 * panel) in place of the bottom bar. Pictures taken with the camera or picked from the gallery are
 * uploaded and handed to the page's jsCallback.
 */
public class CustomClientToWeb extends IydBaseActivity implements BookWebHost, WebActivityHost {
	/**
	 * onActivityResult uses these two distinct codes to tell a camera shot from a gallery pick.
	 */
	static final int REQUEST_CAMERA = 100;
	static final int REQUEST_GALLERY = 101;

	private String jsonInfo;
	private ViewPager viewPager;
	private View inputBar;
	private View menuFrame;
	TabPagerController tabController;
	/** Page function that receives an uploaded picture: (url, data url). */
	String jsCallback;
	CustomDialog loadingDialog;
	private TextView progressText;
	ProgressDialog progressDialog;
	Handler uiHandler;
	private Timer progressTimer;
	private TimerTask progressTask;
	boolean faceShown = false;
	View faceContainer;
	EditText inputEdit;
	InputMethodManager inputMethodManager;
	WindowManager.LayoutParams windowParams;
	/** Contacts last sent by the server for the page. */
	List contacts = new ArrayList();
	/**
	 * The camera writes here and uploadPicture overwrites the same file with its re-encoded JPEG
	 * before uploading it.
	 */
	private final String photoPath = BookPaths.coverUserDir + "custom_share_photo.jpg";

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Bundle extras = getIntent().getExtras();
		// A missing or malformed description only leaves the title unset, because the exception
		// below is caught.
		jsonInfo = extras == null ? null : extras.getString("jsonInfo");
		setContentView(R.layout.custom_client_to_web);
		getWindow().setSoftInputMode(18);
		// Created before any MessageTimerTask can post to it.
		uiHandler = new CustomClientHandler(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		windowParams = getWindow().getAttributes();
		progressDialog = new ProgressDialog(this);

		try {
			setTitle(new JSONObject(jsonInfo).optString("title"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		inputBar = findViewById(R.id.inputBar);
		faceContainer = findViewById(R.id.panel);
		inputEdit = (EditText) findViewById(R.id.msg_et);
		menuFrame = findViewById(R.id.menuFrameLayout);
		findViewById(R.id.face_btn).setOnClickListener(new ToggleClickListener(this));
		inputEdit.setOnTouchListener(new SoftInputTouchListener(this));
		// The chat bar and face panel start hidden; showChatBar shows the bar only for a page that
		// asks for it.
		faceContainer.setVisibility(View.GONE);
		inputBar.setVisibility(View.GONE);

		// The pager exists before the controller is built, so getViewPager never returns null once
		// tabController is set.
		viewPager = new ViewPager(this);
		((ViewGroup) findViewById(R.id.webviewLayout)).addView(viewPager,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		tabController = new TabPagerController(this);

		// commitAllowingStateLoss lets the bottom bar be attached even if the activity state was
		// already saved.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menuFrameLayout, new BottomTabView(this, tabController))
				.commitAllowingStateLoss();

		// With a missing or empty tab list no page is selected; showMessage and onKeyDown make the
		// same check before calling getCurrentItem.
		if (tabController.getItems() != null && tabController.getItems().size() > 0) {
			tabController.selectPage(0);
		}
	}

	// ---- BookWebHost

	@Override
	public ViewPager getViewPager() {
		return viewPager;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public String getConfigJson() {
		return jsonInfo;
	}

	@Override
	public void showChatBar() {
		inputBar.setVisibility(View.VISIBLE);
		menuFrame.setVisibility(View.GONE);
	}

	@Override
	public void onViewCreated() {
		// Also closes the face panel and clears faceShown, so the next Back press is not spent on
		// a panel that is already hidden.
		inputBar.setVisibility(View.GONE);
		faceContainer.setVisibility(View.GONE);
		faceShown = false;
		menuFrame.setVisibility(View.VISIBLE);
	}

	// ---- WebActivityHost

	@Override
	public void showMessage(String url) {
		if (tabController.getItems() != null && tabController.getItems().size() > 0) {
			// A url sent with no pages is dropped.
			tabController.getCurrentItem().loadUrl(url);
		}
	}

	@Override
	public void onPageReady() {
		// The keyboard is hidden first so it does not stay up after the screen closes.
		tabController.hideKeyboard();
		finish();
	}

	@Override
	public String getGroupIdentity() {
		// The whole configuration JSON serves as the group identity.
		return jsonInfo;
	}

	@Override
	public int getCurrentIndex() {
		return tabController.getCurrentIndex();
	}

	// ----

	/** Shows the progress dialog with the given text, or hides it when text is null. */
	final void showProgress(String text) {
		// The dialog is built once and reused; progressText is looked up only at that time, so
		// later calls just change its text.
		if (text == null) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} else {
			if (loadingDialog == null) {
				loadingDialog = new CustomDialog(this, R.layout.dialog_loading,
						R.style.AlertDialogTheme, 80);
				progressText = (TextView) loadingDialog.findViewById(R.id.alert_progess_text);
			}
			progressText.setText(text);
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	/** Hides the progress dialog one second from now (message 100 to uiHandler). */
	final void scheduleAutoRefresh() {
		// One daemon timer is reused, and any pending task is cancelled first, so repeated calls
		// restart the one-second countdown instead of stacking hides.
		if (progressTimer == null) {
			progressTimer = new Timer(true);
		}
		if (progressTask != null) {
			progressTask.cancel();
		}
		progressTask = new MessageTimerTask(this);
		progressTimer.schedule(progressTask, 1000L);
	}

	final void updateContacts(List<Contact> list) {
		contacts = list;
	}

	/**
	 * Opens ContactActivity on the contacts the server sent for the page, to pick whom the SMS
	 * invite goes to; false when there are none.
	 */
	public boolean inviteContacts(String sms) {
		// updateContacts replaces the whole list, so a null or empty list means there is no one to
		// pick.
		if (contacts == null || contacts.isEmpty()) {
			return false;
		}
		Intent intent = new Intent(this, ContactActivity.class);
		// Each contact goes in its own extra, "contact0", "contact1" and so on, in list order.
		for (int i = 0; i < contacts.size(); i++) {
			intent.putExtra("contact" + i, (Contact) contacts.get(i));
		}
		intent.putExtra("sms", sms);
		startActivity(intent);
		return true;
	}

	final void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_GALLERY);
	}

	final void openCamera() {
		File file = new File(photoPath);
		// The parent folder is created so the camera app can write the file.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the photo is written to photoPath, which is why onActivityResult
		// decodes that file instead of reading the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * Writes the picture as a JPEG file and uploads it (multipart type 12, tag 170, as the other
	 * picture uploads do); ShareImageCallback hands the result to the page.
	 */
	private void uploadPicture(Bitmap bitmap) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The JPEG is compressed at quality 80 once; those bytes are written to the upload
			// file and also Base64-encoded without line breaks for ShareImageCallback.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
			File file = new File(photoPath);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes.toByteArray());
			} finally {
				out.close();
			}
			String imageData = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
			showProgress(getResources().getString(R.string.loading));
			HashMap<String, String> files = new HashMap<String, String>();
			files.put("upload", photoPath);
			TaskManager.getInstance(this).addFileTask2(12, files,
					"http://z.bookapp.example/mobile/serverx/android/5.8",
					BookApiParams.buildUserMap("170"), new ShareImageCallback(this, imageData));
		} catch (Exception e) {
			e.printStackTrace();
			// Hides the loading dialog if the failure came after it was shown.
			showProgress(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled shot or pick ends here and nothing is uploaded.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			Bitmap bitmap = null;
			if (requestCode == REQUEST_CAMERA) {
				bitmap = android.graphics.BitmapFactory.decodeFile(photoPath);
			} else if (requestCode == REQUEST_GALLERY && intent != null && intent.getData() != null) {
				bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), intent.getData());
			}
			if (bitmap != null) {
				uploadPicture(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the face panel, then steps back in the current page's history, and
			// only after that falls through to the default handling.
			if (faceShown) {
				faceShown = false;
				faceContainer.setVisibility(View.GONE);
				return true;
			}
			if (tabController.getItems() != null && tabController.getItems().size() > 0
					&& tabController.getCurrentItem().getWebView().canGoBack()) {
				tabController.getCurrentItem().getWebView().goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops a pending hide from running after the screen is gone; the
		// controller's finalize is then called directly, before super.onDestroy.
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		tabController.finalize();
		super.onDestroy();
	}
}
