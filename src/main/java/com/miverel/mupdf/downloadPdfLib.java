/*
 * Offers the download of the PDF library archive in a themed dialog pinned to the bottom of the
 * screen, with confirm and cancel click handlers. Constructing an object registers it in the
 * static instance field. An optional listener passed to downLib is stored for reporting an int
 * result. The class also keeps the archive and unpack paths, a helper that deletes the archive,
 * and a static downloading flag.
 */
package com.miverel.mupdf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.ui.CustomDialog;
import com.velvinor.user.UserSettings;

import java.io.File;

public class downloadPdfLib {

	/**
	 * Holds the most recently constructed object; each constructor call overwrites it.
	 */
	public static downloadPdfLib instance;
	public final static  String libZipPath = "/data/data/com.velvinor.reader.book661716/files/libmupdf.zip";//压缩文件所在路径  
	public final static  String unzipPath = "/data/data/com.velvinor.reader.book661716/files/";
	Context context;
	downloadListener listener;
	/**
	 * Because the flag is static, all objects share it and it outlives any single instance.
	 */
	private static boolean isPdfDownloadingFlag = false;

	public interface downloadListener {
		void result(int ret);
	}

	public downloadPdfLib(Context context) {

		instance = this;
		this.context = context;
	}
	/**
	 * Deletes only when the path names an existing regular file; directories and missing paths are
	 * left untouched.
	 */
	public void deleteZipFile(String zippath){

		File file = new File(zippath);
		if (file.isFile() && file.exists()) {
			file.delete();
		}
	}
	public void downLib(){

		final CustomDialog dialog = new DownloadDialog(this, context, R.layout.alert, R.style.dialog);
		View dilog_notice =  dialog.findViewById(R.id.bottom_line);
		LinearLayout  bg_layout =  (LinearLayout) dialog.findViewById(R.id.body);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText(R.string.lib_downloadLib);
		TextView msg = (TextView) dialog.findViewById(R.id.msg);
		msg.setText(R.string.lib_notice);
		Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

		dilog_notice.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));
		// OK and cancel get the same two drawables, in opposite order, in their state lists.
		btnOK.setBackgroundDrawable(DrawableStates
				.createStateList(
						ThemeManager.loadDrawable("button_down.9.png"),
						ThemeManager.loadDrawable("button_up.9.png")));
		btnCancel.setBackgroundDrawable(DrawableStates
				.createStateList(ThemeManager.loadDrawable("button_up.9.png"),
						ThemeManager.loadDrawable("button_down.9.png")));
		title.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
		msg.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
		bg_layout.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));
		Window window = dialog.getWindow(); 
		window.setGravity(Gravity.BOTTOM);  
		window.setWindowAnimations(R.style.DialogBottomAnim);  
		// The dialog takes the full display width and 30 percent of the height, truncated: a
		// display 1920 high gives a 576-pixel dialog.
		window.setLayout(UserSettings.getDisplayWidth(), (int) (UserSettings.getDisplayHeight() * 0.3));		
		btnOK.setOnClickListener(new DownloadConfirmClickListener(this,dialog));
		btnCancel.setOnClickListener(new DownloadCancelClickListener(this, dialog));
		dialog.show();
	}
	/**
	 * Stores the listener before showing the dialog; a null listener is stored as is.
	 */
	public void downLib( downloadListener l){

		this.listener = l;
		downLib();
	}

	public boolean getPdfDownloadingFlag(){

		return isPdfDownloadingFlag;
	}
	
	public void setPdfDownloadingFlag(boolean flag){
		isPdfDownloadingFlag = flag;
	}
}
