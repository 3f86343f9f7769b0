/*
 * Builds the upload page: a grid of the user's uncategorized books, from which one can be picked
 * to upload. Construction inflates the layout, loads the books and attaches a shelf adapter. Taps
 * go to BookItemClickListener, which opens BookActionDialog. Downloads and uploads run as
 * task-manager tasks whose callbacks return through postToUiThread or the two handlers, and a
 * finished download reloads the shelf through reloadBooks.
 */
package cn.velvinor.ui.uploadbook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.cloud.sync.BasePage;
import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.ui.BookQuery;
import cn.velvinor.ui.BookReadMarker;
import cn.velvinor.ui.CustomDialog;
import cn.velvinor.ui.ToastHelper;
import cn.velvinor.ui.shelf.BookItem;

import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.BookShelfAdapter;
import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.cloud.CloudSyncManager2;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;

public class UploadBookView extends BasePage {
	final private int initialState = 0;
	/**
	 * Same order and length as shelfItems; a tap position minus one indexes both.
	 */
	public BookInfo2[] books;
	BookShelfAdapter adapter;
	GridView gridView;
	private TextView titleView;
	private final Handler successHandler = new SuccessMessageHandler(this);
	BookItem shelfItems[];
	private final int defaultState = 0;
	UserRequest requestSender;
	final Handler toastHandler = new ToastMessageHandler(this);
	/**
	 * Addresses from the launching activity: book-city upload, local upload, and the reload_url
	 * put into upload_success broadcasts (none are sent when it is empty).
	 */
	String bookcityUrl;
	String localUrl;
	String reloadUrl;

	public UploadBookView(Activity activity, Bundle savedInstanceState, String bcUrl, String localPageUrl, String reloadUrl) {
		super(activity, savedInstanceState);
		bookcityUrl = bcUrl;
		this.localUrl = localPageUrl;
		this.reloadUrl = reloadUrl;
		initViews();
	}

	/**
	 * Asks before downloading an imported book that is missing from the device; confirm runs
	 * downloadBook, and cancel only dismisses.
	 */
	void showDownloadConfirm(BookInfo2 book) {
		CustomDialog dialog = new CustomDialog(activity, R.layout.customdialog, R.style.CustomDialog);
		TextView title = (TextView) dialog.findViewById(R.id.tv_title);
		title.setText("提示");
		TextView message = (TextView) dialog.findViewById(R.id.tv_message);
		message.setText("图书内容尚未从云端下载，是否下载？");
		Button confirmButton = (Button) dialog.findViewById(R.id.btn_ok);
		Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
		confirmButton.setOnClickListener(new DownloadConfirmListener(this, dialog, book));
		cancelButton.setOnClickListener(new DismissClickListener(this, dialog));
		dialog.show();
	}

	void postToUiThread(Runnable runnable) {
		if (activity != null) {
			activity.runOnUiThread(runnable);
		}
	}
	
	//返回图书文件是否存在
	final boolean bookExists(String bookId, String name) {
		// Returns false for a null or empty id or name; otherwise checks the same path
		// downloadBook saves to, for example id 42 and "a.epub" give getDownloadPath("42") +
		// "a.epub".
		boolean isExists = false;
		if (bookId == null || "".equals(bookId) ) {
			return false;
		}
		if (name == null || "".equals(name)) {
			return false;
		}
		String path = ""; //图书存放路径
		if (name.toLowerCase().endsWith(".epub")) {
			path = BookPaths.getDownloadPath(bookId) + name;
		} else {
			path = BookPaths.booksDir + bookId + ".iyd/" + name;
		}
		File file = new File(path);
		if(file.exists()){
			isExists = true;
		}
		
		return isExists;
	}
	
	/**
	 * Rejects an empty download address with a toast, but an empty id silently; the file ends up
	 * at the path bookExists checks, once BookDownloadCallback moves it there.
	 */
	final void downloadBook(BookInfo2 book) {
		//从网上下载
		if(book.coverUrl == null || "".equals(book.coverUrl)) {
			ToastHelper.makeText(activity, "无效的下载地址", Toast.LENGTH_LONG).show();
			return;
		}
		if (book.bookId == null || book.bookId.equals("")) {
			return;
		}
		String downloadDir = "";  //下载到文件夹路径
		if (book.name.toLowerCase().endsWith(".epub")) {
			downloadDir = BookPaths.getDownloadPath(book.bookId);
		} else {
			downloadDir = BookPaths.booksDir + book.bookId + ".iyd/";
		}
		String tempPath = downloadDir + book.name;
		TaskManager.getInstance(activity).addTask(book.coverUrl, downloadDir, new BookDownloadCallback(this, tempPath, book));
	}

	
	/**
	 * Requires loadBooks to have filled shelfItems; an empty shelf still gets an adapter, plus a
	 * prompt toast.
	 */
	private void setupAdapter() {
		adapter = new BookShelfAdapter(activity, new BookReadMarker(activity), null, null);
		//显示无图书文字
		if(shelfItems.length == 0) {
			ToastHelper.makeText(activity, activity.getString(R.string.readgroup_upload_book_prompt), Toast.LENGTH_SHORT).show();
		}
		adapter.addBooks(shelfItems);
		gridView.setAdapter(adapter);
	}

	/**
	 * The prompt uses the current items; a reload happens only once setupAdapter has created the
	 * adapter.
	 */
	final void reloadBooks() {
		if(shelfItems.length == 0) {
			ToastHelper.makeText(activity, activity.getString(R.string.readgroup_upload_book_prompt), Toast.LENGTH_SHORT).show();
		}
		if (adapter != null) {
			// RefreshThread overrides start without starting a thread, so loadBooks runs on the
			// calling thread.
			new RefreshThread(this).start();
		}
	}

	

	/**
	 * The order matters: the layout must be inflated before findView, and loadBooks must fill
	 * shelfItems before setupAdapter reads its length.
	 */
	public void initViews() {
		requestSender = new UserRequest(activity, successHandler);
		rootView = (ViewGroup) View.inflate(activity, R.layout.upload_bookshelf_grid, null);
		gridView = (GridView) findView(R.id.bookshelf_gridview);
		titleView = (TextView) findView(R.id.title_textview);
		titleView.setBackgroundDrawable(ThemeManager.loadDrawable("title_bg.png"));
		gridView.setOnItemClickListener(new BookItemClickListener(this));
		loadBooks();
		setupAdapter();
	}

	public void loadBooks() {
		BookInfo2[] bcs =  BookQuery.queryUncategorizedBooks();
		// Makes a gone grid visible; on the UI thread runOnUiThread runs it at once, and from
		// another thread it is queued.
		postToUiThread(new ShowGridRunnable(this));
		BookItem js[] = new BookItem[bcs.length];

		for (int i = 0; i < bcs.length; i++) {
			bcs[i].icon = bcs[i].icon == null ? "" : bcs[i].icon;
			js[i] = (new BookItem());
			js[i].title = bcs[i].name;
			js[i].downloading = false;
			js[i].lastReadTime = bcs[i].lastReadTime;
			// Stored paths containing "iyd/books" are rewritten to the app's own books folder
			// before they become the item's filePath.
			if(bcs[i].coverUrl.indexOf("iyd/books") != -1) {
				bcs[i].coverUrl = bcs[i].coverUrl.replace("iyd/books", BookPaths.appDirName +".books");
			}
			
			js[i].filePath = bcs[i].coverUrl;
			if("".equals(bcs[i].icon)) {
				// Narrow screens get a smaller cover name; for example, id 42 at width 320 gives
				// "/42_75X100.jpg", and at 480 gives "/42_135X180.jpg".
				if(activity.getWindowManager().getDefaultDisplay().getWidth() <= 320) {
					bcs[i].icon = "/" + bcs[i].bookId + "_75X100.jpg";
				}else {
					bcs[i].icon = "/" + bcs[i].bookId + "_135X180.jpg";
				}
			}
			js[i].coverUrl = bcs[i].icon;
			if (!bcs[i].bookId.equals("")) {
				js[i].bookId = bcs[i].bookId;
			}
			js[i].checked = false;
			// A null status becomes "", so the checks here and the later contentEquals calls in
			// the click code never meet null.
			bcs[i].bookStatus = bcs[i].bookStatus == null ? "" : bcs[i].bookStatus;
			if ("favor".equals(bcs[i].bookStatus)) {
				js[i].favorite = true;
			} else {
				js[i].favorite = false;
			}
			
			if ("推荐".equals(bcs[i].bookStatus)) {
				js[i].recommend = true;
			} else {
				js[i].recommend = false;
			}
			
			// A book is readable unless it is bought or favored; an imported book is readable only
			// once its file is on the device.
			if ("buy".equals(bcs[i].bookStatus)) {
				js[i].readable = false;
			} else if ("import".equals(bcs[i].bookStatus)) {
				if(bookExists(bcs[i].bookId, bcs[i].name)){
					js[i].readable = true;
				}else {
					js[i].readable = false;
				}
			} else if ("favor".equals(bcs[i].bookStatus)) {
				js[i].readable = false;
			} else {
				js[i].readable = true;
			}
			
			if (CloudSyncManager2.getInstance().getFileSync().hasShelfItem(bcs[i].bookId)) {
				js[i].needUpload = true;
			} else {
				js[i].needUpload = false;
			}
			
			// cloudBook needs a cloud sync record and excludes favorite books.
			if (CloudSyncManager.findFirstRecord(bcs[i].bookId) == null) {
				js[i].cloudBook = false;
			} else {
				if(js[i].favorite) {
					js[i].cloudBook = false;
				}else {
					js[i].cloudBook = true;
				}
			}
			js[i].marked = false;
		}

		// Both arrays are swapped under the view's lock so they stay paired in length and order.
		synchronized (this) {
			shelfItems = js;
			books = bcs;
		}
	}
	
}
