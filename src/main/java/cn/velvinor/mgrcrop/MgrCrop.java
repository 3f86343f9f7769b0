/*
 * Runs a camera-or-album crop flow as an intermediate activity and passes its outcome back to the
 * caller. The static cropForResult and cropToFile store the size options and a mode in static
 * fields, and launch then starts this activity with the source and output paths as extras.
 * onCreate reads those extras and, by mode, starts the camera, the album cropper, or a direct crop
 * of fromPath. onActivityResult chains a camera result (103) into the cropper and finishes OK once
 * the cropper (102) succeeds; any non-OK result cancels.
 */
package cn.velvinor.mgrcrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.mgrcrop.album.CropAlbumActivity;

import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;

public class MgrCrop extends IydBaseActivity {

	/**
	 * Default output path when the caller gives none: the cover cache folder plus the current
	 * millisecond time and a .jpg suffix.
	 */
	private static String createImagePath() {
		return BookPaths.coverCacheDir + System.currentTimeMillis() + ".jpg";
	}

	/**
	 * Set by launch before this activity starts and read in onCreate: 0 starts the camera and then
	 * the cropper, 1 starts the album cropper, and 2 crops fromPath; other values start nothing.
	 * Because the field is static, it keeps the last launch's value.
	 */
	private static int mode = -1;
	private static String fromPath = null;
	private static String outPath = null;
	/**
	 * The caller's size hint. outWidth and outHeight are passed as both the crop aspect ratio and
	 * the output size; when it is null, no size extras are sent.
	 */
	private static BitmapFactory.Options options = null;

	/**
	 * Returns the launching intent itself, so the caller gets back the fromPath and outPath extras
	 * it supplied.
	 */
	private void finishWithResult(int resultCode) {
		setResult(resultCode, getIntent());
		finish();
	}

	/**
	 * Deletes any old file and creates the folder so the camera writes a fresh image to this path
	 * through EXTRA_OUTPUT. The result arrives with request code 103.
	 */
	private void startCamera(String from) {
		File f = new File(from);
		if (f.exists())
			f.delete();
		File fd = f.getParentFile();
		if (!fd.exists())
			fd.mkdirs();
		final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("camerasensortype", 2);
		intent.putExtra("autofocus", true); // auto-focus
		intent.putExtra("fullScreen", false); // no full screen view
		intent.putExtra("showActionIcons", false); // hide action icons
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		startActivityForResult(intent, 103);
	}

	private void startCrop(String from, String out) {
		// A missing source, for example when the camera saved nothing, cancels the flow instead of
		// opening the cropper.
		if (from != null && new File(from).exists()) {
			File fd = new File(out).getParentFile();
			if (!fd.exists()) {
				fd.mkdirs();
			}
			Intent intent = new Intent(this, CropAlbumActivity.class);
			if (options != null) {
				intent.putExtra("aspectX", options.outWidth);
				intent.putExtra("aspectY", options.outHeight);
				intent.putExtra("outputX", options.outWidth);
				intent.putExtra("outputY", options.outHeight);
			}
			intent.putExtra("crop", "true");
			intent.putExtra("from", from);
			intent.putExtra("output", out);
			startActivityForResult(intent, 102);
		} else {
			finishWithResult(Activity.RESULT_CANCELED);
		}
	}

	/**
	 * Stores the mode, then starts this activity for a result. It returns false and starts nothing
	 * when the context is not an Activity.
	 */
	@SuppressWarnings("deprecation")
	private static boolean launch(Context context, int requestCode, int mod,
			String from, String out) {
		boolean result = false;
		mode = mod;
		Intent intent = new Intent();
		intent.putExtra("fromPath", from);
		intent.putExtra("outPath", out);
		intent.setClass(context, MgrCrop.class);
		if (context instanceof FragmentActivity) {
			((FragmentActivity) context).startActivityForResult(intent,
					requestCode);
			result = true;
		} else if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
			result = true;
		}
		return result;
	}

	public static boolean cropForResult(Context context, int requestCode,
			String out, BitmapFactory.Options opt) {
		options = opt;
		if (out == null) {
			out = createImagePath();
		}
		// Camera mode: the photo is written to out plus ".temp" (for example "/c/123.jpg.temp"),
		// and the cropped image goes to out.
		return launch(context, requestCode, 0, out + ".temp", out);
	}

	/**
	 * Opens the cropper with only an output path and no source, so the cropper supplies the image
	 * itself.
	 */
	private void startAlbumCrop(String out) {
		File fd = new File(out).getParentFile();
		if (fd != null && !fd.exists())
			fd.mkdirs();
		Intent intent = new Intent(this, CropAlbumActivity.class);
		if (options != null) {
			intent.putExtra("aspectX", options.outWidth);
			intent.putExtra("aspectY", options.outHeight);
			intent.putExtra("outputX", options.outWidth);
			intent.putExtra("outputY", options.outHeight);
		}
		intent.putExtra("output", out);
		startActivityForResult(intent, 102);
	}

	public static boolean cropToFile(Context context, int requestCode,
			String out, BitmapFactory.Options option) {
		options = option;
		if (out == null) {
			out = createImagePath();
		}
		// Album mode passes no source path.
		return launch(context, requestCode, 1, null, out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result from the camera or cropper cancels. An OK result with another request
		// code finishes nothing.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 102: // from cropper
				try {
					finishWithResult(RESULT_OK);
				} catch (Exception e) {
					finishWithResult(RESULT_CANCELED);
					e.printStackTrace();
				}
				break;
			case 103: // from camera
				// fromPath is the file the camera was told to write to.
				startCrop(fromPath, outPath);
				break;
			}
			break;
		default:
			finishWithResult(RESULT_CANCELED);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// The paths are read again on every creation, including recreation, so onActivityResult
		// still has them after the activity is rebuilt.
		if (extras != null) {
			fromPath = extras.getString("fromPath");
			outPath = extras.getString("outPath");
		}
		// On recreation the pending camera or cropper result is still delivered to
		// onActivityResult, so nothing is started again.
		if (savedInstanceState != null)
			return;
		switch (mode) {
		case 0:
			startCamera(fromPath);
			break;
		case 1:
			startAlbumCrop(outPath);
			break;
		case 2:
			startCrop(fromPath, outPath);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
