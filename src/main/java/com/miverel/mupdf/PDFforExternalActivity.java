/*
 * Opens a PDF handed in as an intent data URI: it checks the path, then either starts
 * MuPDFActivity or triggers a download of the native library first. Before launching, it looks up
 * the file's row in the mybooks table by path and user key prefix, inserting a row and a matching
 * shelf entry when none exists, and sets that row's isread flag to 1. onCreate finishes the
 * activity on every path except the library-download branch.
 */
package com.miverel.mupdf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.ui.ReaderFlags;
import cn.velvinor.ui.ToastHelper;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.BookNameUtil;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.user.UserSettings;

import java.io.File;

public class PDFforExternalActivity extends IydBaseActivity{
	private String path;
	private String fileType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		FrameLayout mainpage = new FrameLayout(this);
		mainpage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		this.setContentView(mainpage);

		// Only the URI's path is used, so the file must be reachable as a local filesystem path; a
		// missing URI or path ends the activity at once.
		Uri uri = getIntent().getData();
		if (uri != null) {
			path = uri.getPath();
		}
		if (path == null) {
			finish();
			return;
		}
		// The path is lower-cased only for the extension check, so BOOK.PDF is accepted while path
		// keeps its case for opening.
		fileType = path.toLowerCase();
		File bf = new File(path);
		if (!bf.exists()) {
			ToastHelper.makeText(this, R.string.books_sdcard_nofile, Toast.LENGTH_LONG).show();
			finish();
		} else if (bf.isFile() && bf.length() < 10L) {
			ToastHelper.makeText(this, R.string.books_format_error, Toast.LENGTH_LONG).show();
			finish();
		} else if (fileType.endsWith(".pdf")) {
			// When the native library file is absent it is downloaded instead, and the file is not
			// opened here.
			if (checkPDFPlugIn()) {
				openPDFFile();
			} else {
				downloadPDFPlugIn();
			}
		} else {
			finish();
		}
	}
	
	/**
	 * Returns the id of the row matching bookpath, inserting one when none matches; a nonexistent
	 * file yields an empty string, and getBid returns null when no row is found.
	 */
	private String addbook(String bookpath){
		String bookid = "";
		if(bookpath == null || hasbook(bookpath)){
			bookid = getBid(bookpath);
		}else{
			File f = new File(bookpath);
			if (!f.exists()) {
				return bookid;
			}else{
				String name = f.getName();
				BookDao dao = BookDao.getInstance(this);
				String uuid = UserSettings.generateUuid();
				// Values follow the INSERT column order: a fresh UUID as bookid, the file name,
				// placeholder author and status, star level 0, the path as url, the current time,
				// the user key prefix, a pinyin name, isread 0, sortid 1, the file size and a
				// fixed tag.
				Object[] data = new Object[] { uuid, name,
						this.getResources().getString(R.string.book_author_unknown),
						this.getResources().getString(R.string.book_status_unforbidden),
						"", "", "0", bookpath,
						Long.valueOf(System.currentTimeMillis()).toString(),
						UserSettings.getUserKeyPrefix(), BookNameUtil.getPinyinName(name, 100), "0", "", "1",getFileSize(bookpath),"未分类","" };
				dao.open();
				dao.execSql(
						"INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
						data);
				dao.close();
				// Mirrors the inserted row in a BookInfo2 for ShelfManager, with the path stored
				// as coverUrl.
				BookInfo2 book = new BookInfo2();
				book.bookId = uuid;
				book.name = name;
				book.author = this.getResources().getString(R.string.book_author_unknown);
				book.bookStatus = this.getResources().getString(R.string.book_status_unforbidden);
				book.position = 0;
				book.coverUrl = bookpath;
				book.lastReadTime = System.currentTimeMillis();
				book.isRead = 0;
				book.description = "";
				book.icon = "";
				book.chapterCount = 1;
				book.size = getFileSize(bookpath);
				book.tag = "未分类";
				ShelfManager sm = ShelfManager.getInstance(this);
				sm.addBook(book);
				bookid = getBid(bookpath);
			}
		}
		
		return bookid;

	}
	/**
	 * Null, empty or missing paths all yield 0 rather than an error.
	 */
	private long getFileSize(String url){
		long filesize = 0;
		if(url == null || url.equals("")){
			filesize = 0; 
		}else{
			File tmpfile = new File(url);
			if(tmpfile.exists()){
				filesize = tmpfile.length();
			}else{
				filesize = 0;
			}
		}
		return filesize;
	}
	private boolean checkPDFPlugIn() {
		String libpath = "/data/data/com.velvinor.reader.book661716/files/libmupdf.so";
		File file = new File(libpath);
		if(file.exists()){
			return true;
		}
		return false;
	}

	final void downloadPDFPlugIn() {
		// onCreate does not finish in this branch, so the activity stays alive while downLib runs.
		LibDownloadListener l = new LibDownloadListener(this);
		downloadPdfLib downloadlib = new downloadPdfLib(this);
		downloadlib.downLib(l);
	}

	final void openPDFFile() {
		// Set before the reader starts, so the reader settings act on MuPDFActivity.
		ReaderFlags.pdfMode = true;
		// Registers the file in the library before launching, so the reader opens a book that
		// already has a row.
		String bid = addbook(path);
		// A null or empty id skips setting the read flag, but the reader still opens.
		if(bid != null && !"".equals(bid)){
			setbookopen(bid);
		}
		Intent intent = new Intent(PDFforExternalActivity.this,
				MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(path));
		startActivity(intent);
		// Finishing takes this activity off the back stack, so leaving the reader does not return
		// here.
		this.finish();
	} 
	private void setbookopen(String bid){
		// Sets isread to 1 on the row for this book and user, then asks ShelfManager to refresh
		// that book by id.
		String[] selectArgs = { "1", bid, UserSettings.getUserKeyPrefix() };
		BookDao dao = BookDao.getInstance(this);
		dao.open();
		dao.execSql("UPDATE mybooks SET isread=? where bookid=? and userid=?;", (Object[]) selectArgs);
		dao.close();
		ShelfManager mgr = ShelfManager.getInstance(this);
		mgr.updateBookById(bid);
		
	}
	private boolean hasbook(String bookpath){
		// Matches on url and user key prefix; any exception is printed and reported as not found.
		String[] selectArgs = { bookpath, UserSettings.getUserKeyPrefix() };
		Cursor cursor = null;
		BookDao dao = null;
		boolean book = false;
		try {
			dao = BookDao.getInstance(this);
			dao.open();
			cursor = dao.query("SELECT * FROM mybooks WHERE url=? and userid = ?;", selectArgs);
			if (cursor != null && cursor.moveToFirst()) {
				cursor.close();
				book = true;
			}
			if (dao != null)
				dao.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (dao != null)
				dao.close();
		}
		return book;
		
		
	}
	private String getBid(String bookpath){
		String[] selectArgs = { bookpath, UserSettings.getUserKeyPrefix() };
		Cursor cursor = null;
		BookDao dao = null;
		String bookid = null;
		try {
			dao = BookDao.getInstance(this);
			dao.open();
			cursor = dao.query("SELECT * FROM mybooks WHERE url=? and userid = ?;", selectArgs);
			if (cursor != null && cursor.moveToFirst()) {
				// Takes bookid from the first matching row; with no match or an exception, null is
				// returned.
				bookid = cursor.getString(cursor.getColumnIndex("bookid"));
				cursor.close();
			}
			if (dao != null)
				dao.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (dao != null)
				dao.close();
		}
		return bookid;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Since super.onKeyDown is never called, the activity's default key handling, such as back
	 * finishing it, does not run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽按键响应
		return true;
	}
}
