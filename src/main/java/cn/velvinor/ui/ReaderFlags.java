package cn.velvinor.ui;

import java.io.File;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import android.widget.Toast;

import cn.velvinor.cloud.sync.BookShelfPage;
import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.miverel.mupdf.MuPDFActivity;
import com.miverel.mupdf.downloadPdfLib;
import com.miverel.sunshinereader.logo.BookPaths;
import com.velvinor.bookcity.BookCityItemType;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.bookdb.BookmarkDatabase;
import com.velvinor.readeriyd.AppSettings;
import com.velvinor.readeriyd.util.FileUtils;

/**
 * Opens the book tapped on the shelf, and holds the reader-wide flag that tells whether the book
 * being read is a PDF (shown by MuPDFActivity) or not.
 */
public class ReaderFlags {

	/**
	 * True while the book being opened or read is a PDF, so the reader settings and overlay work
	 * on MuPDFActivity instead of ReaderActivity. Cleared when the app exits.
	 */
	public static boolean pdfMode = false;

	final Activity activity;
	private final BookShelfPage page;
	private final BookReadMarker marker;
	/** The "download it first?" question for a book that is not on this device. */
	private AlertDialog downloadDialog;

	/**
	 * The marker is the page's read marker: it marks a book read that opens in MuPDFActivity or
	 * WebReaderActivity; BookshelfManager marks the ones that open in ReaderActivity.
	 */
	public ReaderFlags(Activity activity, BookShelfPage page, BookReadMarker marker) {
		this.activity = activity;
		this.page = page;
		this.marker = marker;
	}

	/**
	 * Handles a tap on books[index]. Nothing happens while the page is selecting books. The notes
	 * item opens the notes book. A book that is only a favorite, bought or recommended is not on
	 * this device yet: the user is asked whether to download it. An imported book whose file is
	 * gone gives a toast. Any other book opens its file (an imported book's from canRead's place,
	 * others from the path its row holds) in the reader for its kind.
	 */
	public void onItemSelected(int index, BookInfo2[] books) {
		if (books == null || index < 0 || index >= books.length || books[index] == null) {
			return;
		}
		if (page != null && page.selectionMode) {
			return;
		}
		BookInfo2 book = books[index];
		String status = book.bookStatus == null ? "" : book.bookStatus;
		if (book.flagType == BookCityItemType.IYD_BI_FLAG) {
			openNotes();
		} else if ("favor".equals(status) || "buy".equals(status) || "推荐".equals(status)) {
			askDownload(book);
		} else if ("import".equals(status) && !canRead(book.bookId, book.name)) {
			ToastHelper.makeText(activity, "图书文件不存在", Toast.LENGTH_SHORT).show();
		} else if ("import".equals(status)) {
			openBook(book, bookPath(book.bookId, book.name));
		} else {
			openBook(book, BookshelfManager.getInstance(activity).getBookUrl(book.bookId));
		}
	}

	/**
	 * Dispatches as BookActionFragment2.openBook does: ".pdf" to MuPDFActivity once the PDF
	 * library is there (else its download starts, or a toast tells it is running), ".epub" to
	 * WebReaderActivity by path, a store epub ("/.books/epub/") to WebReaderActivity by book id,
	 * anything else to ReaderActivity through BookshelfManager.
	 */
	private void openBook(BookInfo2 book, String path) {
		String lower = path == null ? "" : path.toLowerCase();
		pdfMode = lower.endsWith(".pdf");
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		if (pdfMode) {
			if (!new File("/data/data/com.velvinor.reader.book661716/files/libmupdf.so").exists()) {
				downloadPdfLib download = new downloadPdfLib(activity);
				if (download.getPdfDownloadingFlag()) {
					ToastHelper.makeText(activity, R.string.downloading_pdf, Toast.LENGTH_SHORT).show();
				} else {
					download.downLib();
				}
				return;
			}
			intent.setClass(activity, MuPDFActivity.class);
			intent.setData(Uri.parse(path));
		} else if (lower.endsWith(".epub")) {
			intent.setClass(activity, WebReaderActivity.class);
			intent.setData(Uri.parse(path));
		} else if (lower.contains("/.books/epub/")) {
			intent.setClass(activity, WebReaderActivity.class);
			intent.putExtra("bookid", book.bookId);
		} else {
			BookshelfManager.getInstance(activity).openReader(book.bookId, path, book.name, null);
			return;
		}
		marker.markBookRead(book.bookId);
		activity.startActivity(intent);
	}

	/**
	 * The notes book: the .iyd folder that FileUtils builds in biijiDir from the notes database,
	 * opened in ReaderActivity as the app's own book (origin "interior"), so it is not put on the
	 * shelf.
	 */
	private void openNotes() {
		BookmarkDatabase.getInstance();
		String path = AppSettings.biijiDir + "iydbiji.iyd";
		FileUtils.writeCache(new File(path));
		Intent intent = new Intent(activity, ReaderActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(Intent.ACTION_VIEW);
		Bundle bundle = new Bundle();
		bundle.putString("bookname", activity.getString(R.string.str_shelf_iyd_note));
		bundle.putString("origin", "interior");
		intent.putExtras(bundle);
		intent.setData(Uri.parse(path));
		activity.startActivity(intent);
	}

	/**
	 * Whether the file of an imported book is on this device. .epub files are looked for in the
	 * book's download folder, other files in booksDir + bookId + ".iyd/". An empty id or name
	 * gives false.
	 */
	public boolean canRead(String bookId, String name) {
		if (bookId == null || "".equals(bookId) || name == null || "".equals(name)) {
			return false;
		}
		return new File(bookPath(bookId, name)).exists();
	}

	private String bookPath(String bookId, String name) {
		if (name.toLowerCase().endsWith(".epub")) {
			return BookPaths.getDownloadPath(bookId) + name;
		}
		return BookPaths.booksDir + bookId + ".iyd/" + name;
	}

	/**
	 * Dismisses the download question if it is showing.
	 */
	public void close() {
		if (downloadDialog != null) {
			if (downloadDialog.isShowing()) {
				downloadDialog.dismiss();
			}
			downloadDialog = null;
		}
	}

	private void askDownload(BookInfo2 book) {
		close();
		downloadDialog = new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("《" + book.name + "》还没有下载到本机，现在下载吗？")
				.setPositiveButton("下载", new DownloadConfirmListener(this, book.bookId))
				.setNegativeButton("取消", null)
				.create();
		downloadDialog.show();
	}
}
