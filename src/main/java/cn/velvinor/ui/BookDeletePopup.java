/*
 * Builds a themed, full-width popup that asks the user to confirm deleting one book, with a
 * checkbox that starts checked. On confirm, DeleteConfirmListener dismisses the popup and calls
 * deleteBookData. That method clears the book's cloud, database, shelf and preference records on
 * the calling thread, then starts BookDeleteThread for the file work. The thread calls back into
 * deleteFile and removeBook, which is why those methods are package-visible. The listener then
 * queues the deletion and calls the subclass's onDeleted.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.readeriyd.AppSettings;
import com.velvinor.readeriyd.util.FileUtils;
import com.velvinor.user.UserSettings;

import java.io.File;

public abstract class BookDeletePopup {
	private TextView titleView;
	private TextView messageView;
	private Button confirmButton;
	private Button cancelButton;
	/**
	 * Package-visible so the two click listeners can reach the checkbox, window, book and
	 * listener.
	 */
	CheckBox keepFileCheckBox;
	PopupWindow popupWindow;
	private Context context;
	BookInfo2 book;
	BookRemover listener;

	/**
	 * initView runs here, so popupWindow exists before show or either listener can use it.
	 */
	public BookDeletePopup(Context context, BookInfo2 book, BookRemover listener) {
		this.context = context;
		this.book = book;
		this.listener = listener;
		initView();
	}

	/**
	 * Sits at the bottom of view's window, raised by yOffset pixels, with no horizontal shift.
	 */
	public void show(View view, int yOffset) {
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, yOffset);
	}

	// Deletes the path recursively, then broadcasts MEDIA_MOUNTED so the media store refreshes
	void deleteFile(String targetPath) {
		// A null path skips deletion and only sends the broadcast.
		if (targetPath == null) {
			Intent mediaIntent = new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + targetPath));
			mediaIntent.setPackage(context.getPackageName());
			context.sendBroadcast(mediaIntent);
			return;
		}

		// Every exit from this block still sends the broadcast in finally. That includes the early
		// return for a missing path and any caught exception.
		try {
			File folder = new File(targetPath);
			if (!folder.exists()) {
				return;
			}

			// File.delete fails on a non-empty directory, so children go first and the folder
			// itself last. Subdirectories are handled by recursion, and each nested call sends its
			// own broadcast.
			if (folder.isDirectory()) {
				String[] entries = folder.list();
				String targetPathWithSlash = targetPath + "/";

				for (String entry : entries) {
					File subEntry = new File(targetPathWithSlash + entry);
					if (subEntry.isDirectory()) {
						deleteFile(targetPathWithSlash + entry);
					} else {
						subEntry.delete();
					}
				}
				folder.delete();
				return;
			}

			if (folder.isFile()) {
				folder.delete();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// setPackage limits delivery to receivers in this app's package.
			Intent mediaIntent = new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + targetPath));
			mediaIntent.setPackage(context.getPackageName());
			context.sendBroadcast(mediaIntent);
		}
	}

	/**
	 * Forgets the remembered last book when its path equals targetPath. It then deletes the path
	 * only if bookKey is non-empty, so an empty key leaves the files in place.
	 */
	void removeBook(String bookKey, String targetPath) {
		String lastPath = ReadingJoyApp.iydSys.getString("lastBookpath", null);
		if (targetPath.equals(lastPath)) {
			ReadingJoyApp.iydSys.putString("lastBookpath", "");
			ReadingJoyApp.iydSys.putString("lastBookname", "");
		}
		if (!bookKey.equals("")) {
			deleteFile(targetPath);
		}
	}

	/**
	 * keepFile reaches BookDeleteThread as deleteFromDisk, so files are removed only when it is
	 * true. The record clearing before that runs on the caller's thread, in order: cloud, notes
	 * file, database rows, shelf, preferences.
	 */
	void deleteBookData(boolean keepFile) {
		String bookId = book.bookId;
		String ydTag = book.coverUrl;
		String bookTitle = book.name;
		String bookType = book.bookStatus;
		int readStatus = book.priority;

		CloudSyncManager cloudSync = new CloudSyncManager(context);
		cloudSync.deleteBook(bookId);

		File biijiFile = new File(AppSettings.biijiDir + "/iydbiji.iyd");
		FileUtils.deleteFile(biijiFile);

		BookDao bookDao = BookDao.getInstance(context);
		bookDao.open();
		// Both deletes are limited to the current user prefix; the same parameter array is
		// refilled for the second statement.
		String[] sqlParams = new String[2];
		sqlParams[0] = book.bookId;
		sqlParams[1] = UserSettings.getUserKeyPrefix();
		bookDao.execSql("DELETE FROM mybooks WHERE bookid=? and userid=?;", sqlParams);
		sqlParams[0] = bookId;
		sqlParams[1] = UserSettings.getUserKeyPrefix();
		bookDao.execSql("DELETE FROM chapterlist WHERE bookid=? and userid=?;", sqlParams);
		bookDao.close();

		ShelfManager.getInstance(context).deleteById(book.bookId);

		// commit writes the cleared chapter hash synchronously, before the thread starts.
		SharedPreferences chapterPrefs = context.getSharedPreferences("chapter", Context.MODE_PRIVATE);
		String chapterKey = "chapter_md5_" + bookId;
		SharedPreferences.Editor editor = chapterPrefs.edit();
		editor.putString(chapterKey, "");
		editor.commit();

		String categoryKey = "feetypebookid_" + bookId;
		ReadingJoyApp.iydSys.putString(categoryKey, "");

		// bookStatus becomes the thread's action and coverUrl its file path.
		new BookDeleteThread(this, bookTitle, keepFile, bookType, bookId, ydTag).start();
	}

	private void initView() {
		View popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.delete_confirmation_popup, null);
		popupView.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));

		titleView = (TextView) popupView.findViewById(R.id.tv_cattitle);
		titleView.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
		messageView = (TextView) popupView.findViewById(R.id.tv_catname);
		messageView.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
		keepFileCheckBox = (CheckBox) popupView.findViewById(R.id.tv_deletelocalfile);
		keepFileCheckBox.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
		// Checked by default, so confirming without touching it passes true to deleteBookData.
		keepFileCheckBox.setChecked(true);
		confirmButton = (Button) popupView.findViewById(R.id.bt_delete);
		cancelButton = (Button) popupView.findViewById(R.id.bt_cancel);

		View divider = popupView.findViewById(R.id.view_delete);
		divider.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));

		confirmButton.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_down.9.png"), ThemeManager.loadDrawable("button_up.9.png")));

		cancelButton.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_up.9.png"), ThemeManager.loadDrawable("button_down.9.png")));

		confirmButton.setOnClickListener(new DeleteConfirmListener(this));
		cancelButton.setOnClickListener(new CancelClickListener2(this));

		// true makes the popup focusable so it receives back and touch events.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.popup_window_animation);
		popupWindow.setOutsideTouchable(true);
		// A non-null background lets outside touches and the back key dismiss the popup on older
		// Android releases.
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
	}

	/**
	 * Called last by DeleteConfirmListener, after the popup is dismissed and the deletion queued.
	 */
	public abstract void onDeleted();
}
