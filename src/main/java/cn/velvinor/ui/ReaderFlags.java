package cn.velvinor.ui;

import java.io.File;

import android.app.Activity;
import android.app.AlertDialog;

import android.widget.Toast;

import cn.velvinor.cloud.sync.BookShelfPage;
import cn.velvinor.service.shelf.BookshelfManager;

import com.miverel.sunshinereader.logo.BookPaths;
import com.velvinor.bookcity.BookInfo2;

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
	/** The "download it first?" question for a book that is not on this device. */
	private AlertDialog downloadDialog;

	/**
	 * The marker is the page's read marker; opening a book through BookshelfManager already marks
	 * it read, so it is not kept.
	 */
	public ReaderFlags(Activity activity, BookShelfPage page, BookReadMarker marker) {
		this.activity = activity;
		this.page = page;
	}

	/**
	 * Handles a tap on books[index]. Nothing happens while the page is selecting books. A book
	 * that is only a favorite, bought or recommended is not on this device yet: the user is asked
	 * whether to download it. An imported book whose file is gone gives a toast. Any other book
	 * opens in the reader.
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
		if ("favor".equals(status) || "buy".equals(status) || "推荐".equals(status)) {
			askDownload(book);
		} else if ("import".equals(status) && !canRead(book.bookId, book.name)) {
			ToastHelper.makeText(activity, "图书文件不存在", Toast.LENGTH_SHORT).show();
		} else {
			BookshelfManager manager = BookshelfManager.getInstance(activity);
			String url = manager.getBookUrl(book.bookId);
			pdfMode = url != null && url.toLowerCase().endsWith(".pdf");
			manager.openBook(book.bookId, null);
		}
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
		String path;
		if (name.toLowerCase().endsWith(".epub")) {
			path = BookPaths.getDownloadPath(bookId) + name;
		} else {
			path = BookPaths.booksDir + bookId + ".iyd/" + name;
		}
		return new File(path).exists();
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
