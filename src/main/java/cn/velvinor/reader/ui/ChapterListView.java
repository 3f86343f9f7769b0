/*
 * Builds and drives the chapter catalog page for the current book. The catalog source depends on
 * bookType: the web reader for 1, the PDF outline for 3, and the reader activity's book view
 * otherwise. initView must run first: it inflates the layout, finds the two lists, adds the shared
 * header and then calls refreshContent. refreshContent loads the book row from the database and
 * chooses either a flat list (showContentList) or a BookChapterPanel bound to both lists
 * (showReaderList). The helper listener classes read its package-private fields, such as atBottom,
 * contentHeight, bookId and bookInfo, to handle clicks, scrolling and pull-to-refresh.
 */
package cn.velvinor.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.sync.BasePage;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.ui.FocusRequestingListView;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.PullToRefreshView;

import com.velvinor.bookcity.BookChapterPanel;
import com.velvinor.bookcity.BookDao;
import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ScreenMetrics;
import com.velvinor.readeriyd.R;
import com.velvinor.user.UserSettings;
import com.miverel.mupdf.MuPDFActivity;
import com.miverel.mupdf.OutlineActivityData;
import com.miverel.mupdf.OutlineAdapter;
import com.miverel.mupdf.OutlineItem;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookInfo;

import java.util.Calendar;
import java.util.List;

/**
 * 章节目录视图
 */

public class ChapterListView extends BasePage {
	/**
	 * This plain list shows flat catalogs, and showReaderList also hands it to BookChapterPanel
	 * alongside the expandable list.
	 */
	FocusRequestingListView listView = null;
	ExpandableListView expandableListView = null;
	ChapterListAdapter chapterListAdapter = null;
	private TocListAdapter catalogAdapter = null;
	ScrollView listScrollView = null;
	String bookId = null;
	private String chapterId = null;
	BookInfo bookInfo = null;
	public BookChapterPanel bookReader = null;
	/**
	 * Set by showContentList and cleared by showReaderList; while it is true, setupListVisibility
	 * shows the plain list.
	 */
	private boolean dataLoaded = false;
	DownloadCallback callback = null;
	private PullToRefreshView refreshView;
	private LoadingDialog loadingDialog;
	/**
	 * Screen height minus the status bar and a 42dp tab, set by computeContentHeight; the scroll
	 * listeners compare a list's bottom edge against it.
	 */
	int contentHeight = 0;
	/**
	 * True when the last idle scroll left the final row visible and the list bottom within 5px of
	 * contentHeight. PullRefreshCondition requires it before allowing a refresh.
	 */
	boolean atBottom = false;
	LinearLayout emptyLayout;
	private TextView emptyText;
	private int bookType = 0;//书籍类型
	/**
	 * Row count recorded by the scroll listeners at the moment the bottom was reached.
	 */
	int lastCount = 0;
	Button adButton;
	OutlineItem[] outlineItems;
	private OutlineAdapter outlineAdapter = null;
	private ScrollView contentScroll;
	/**
	 * Chapter entries from the reader's book view, filled by ChapterListAdapter and indexed by
	 * CatalogItemClickListener.
	 */
	List chapters = null;
	/**
	 * Web-book chapters that ChapterItemClickListener reads by position and casts to Chapter.
	 */
	List chapterItems = null;
	/**
	 * Reads the fee type stored for a book under "feetypebookid_" plus its id. A missing, empty or
	 * non-numeric value yields 13: "1" gives 1 and "x" gives 13.
	 */
	public static int getFeeType(String bookId) {
        String strFeeType = ReadingJoyApp.iydSys.getString("feetypebookid_" + bookId, null);
        int iFeeType = 13;
        if (strFeeType != null && !strFeeType.equals("")) {
            try {
                iFeeType = Integer.valueOf(strFeeType);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return iFeeType;
    }
	
	/**
	 * Receives the code-9 reply of the request that refreshContent posts for fee types 1 and 13.
	 */
	private final Handler handler = new AdMessageHandler(this);

	public ChapterListView(Activity activity, Bundle args,
			DownloadCallback callback) {
		super(activity, args);
		this.callback = callback;
	}
	
	/**
	 * Returns the first mybooks row for the id whose sortid is 1 or above 7, mapped to a BookInfo
	 * with name, author, status and star level. It returns null for an empty id, no matching row
	 * or any exception.
	 */
	private BookInfo loadBook(String bookId) {
        BookInfo book = null;
        if (bookId == null || bookId.equals("")) {
            return book;
        }
        BookDao dao = null;
        Cursor cursor = null;
        try {
            dao = BookDao.getInstance(activity);
            dao.open();
            String sql = "SELECT * FROM mybooks WHERE bookid=? and "
                    + "(sortid = 1 or sortid > 7);";
            String params[] = {bookId};
            cursor = dao.query(sql, params);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    book = new BookInfo();
                    book.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
                    book.bookName = cursor.getString(cursor.getColumnIndex("bookname"));
                    book.author = cursor.getString(cursor.getColumnIndex("bookauthor"));
                    book.status = cursor.getString(cursor.getColumnIndex("bookstatus"));
                    book.starLevel = cursor.getInt(cursor.getColumnIndex("starlevel"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (dao != null) {
                dao.close();
                dao = null;
            }
        }
        return book;
    }
	
	/**
	 * True when the chapterlist table holds at least one row for this book and the current user
	 * key prefix; only the first row is probed.
	 */
	private boolean hasChapters(String bookId) {
        boolean hasChapters = false;
        if (bookId == null || bookId.equals("")) {
            return hasChapters;
        }
        
        Cursor cursor = null;
        BookDao dao = null;
        String params[] = { bookId, UserSettings.getUserKeyPrefix() };
        try {
            dao = BookDao.getInstance(activity);
            dao.open();
            
            String sql = "SELECT * FROM chapterlist WHERE bookid=? and userid=?"
                    + " ORDER BY orderid;";
            cursor = dao.query(sql, params);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    hasChapters = true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (dao != null) {
                dao.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (dao != null) {
                dao.close();
                dao = null;
            }
        }
        
        return hasChapters;
    }
	
	/**
     * 本地没有保存该书的章节MD5时返回true
     */
    private boolean isChapterMd5Missing(String bookId) {
        boolean result = false;
        // An absent key yields the same default that the next check tests for, so absent and blank
        // values are both reported as missing.
        String md5 = activity.getSharedPreferences("chapter", Context.MODE_PRIVATE).getString(
                "chapter_md5_" + bookId, "");
        if ("".equals(md5)) {
            result = true;
        }
        return result;
    }

	/**
	 * Chooses which catalog to show and triggers downloads. Both reader branches run the same
	 * steps. First the book is loaded, and the flat list is shown if the book is not in mybooks.
	 * If chapters are stored, the panel is shown and a download starts when the MD5 is missing.
	 * Otherwise the flat list is shown and a download starts unless the status is blank or
	 * "import". Last, ad info is requested for fee types 1 and 13.
	 */
	private void refreshContent() {
	    if (bookType == 1) {
	        if (ReadingJoyApp.webReader != null && ReadingJoyApp.webReader.readerView != null) {
	            bookId = ReadingJoyApp.webReader.readerView.getBookId();
                if (ReadingJoyApp.webReader.readerView.getCurrentChapter() != null) {
                    chapterId = ReadingJoyApp.webReader.readerView.getCurrentChapter().getChapterId();
                }
                // bookInfo must be set before showReaderList runs, because that method falls back
                // to the flat list when bookInfo is null.
                bookInfo = loadBook(bookId);
                if (bookInfo != null) {
                    bookInfo.feeType = getFeeType(bookInfo.bookId);
                } else {
                    // Books absent from mybooks get only the flat list, with no download and no ad
                    // request.
                    showContentList();
                    return;
                }
                
                if (hasChapters(bookId)) {
                    showReaderList();
                    if (isChapterMd5Missing(bookId) && callback != null) {
                        callback.downloadBook(bookInfo);
                    }
                } else {
                    showContentList();

                    if (callback != null && !"".equals(bookInfo.status)
                            && !"import".equals(bookInfo.status)) {
                        callback.downloadBook(bookInfo);
                    }
                }
                
                // The 9 passed to postPage matches the message code that AdMessageHandler handles,
                // so the reply may reveal adButton.
                if (bookInfo.feeType == 1 || bookInfo.feeType == 13) {
                    UserRequest request = new UserRequest(activity, handler);
                    request.postPage("http://z.readerapp.example/mobile/serverx/android/5.8",
                            BookApiParams.buildResourceParams(bookInfo.bookId),
                            9);
                }
	        } else {
	            showContentList();
	        }
	    } else if (bookType == 3) {
	        // A fresh outline from the open PDF replaces the cached one only when it is non-null,
	        // so a null result keeps the previous items. With no open document, this branch shows
	        // nothing.
	        if (MuPDFActivity.core != null) {
                OutlineItem[] results = MuPDFActivity.core.getOutline();
                if (results != null) {
                    OutlineActivityData.get().items = results;
                }
                outlineItems = OutlineActivityData.get().items;
                showContentList();
            }
	    } else if (ReaderActivity.bookView != null && ReaderActivity.bookView.hasChapterList()) {
            bookId = ReaderActivity.bookView.getBookId();
            chapterId = ReaderActivity.bookView.getChapterId();
            bookInfo = loadBook(bookId);
            if (bookInfo != null) {
                bookInfo.feeType = getFeeType(bookInfo.bookId);
            } else {      
                showContentList();
                return;
            }
            
            if (hasChapters(bookId)) {
                showReaderList();
                if (isChapterMd5Missing(bookId) && callback != null) {
                    callback.downloadBook(bookInfo);
                }
            } else {
                showContentList();

                if (callback != null && !"".equals(bookInfo.status)
                        && !"import".equals(bookInfo.status)) {
                    callback.downloadBook(bookInfo);
                }
            }
            
            if (bookInfo.feeType == 1 || bookInfo.feeType == 13) {
                UserRequest request = new UserRequest(activity, handler);
                request.postPage("http://z.readerapp.example/mobile/serverx/android/5.8",
                        BookApiParams.buildResourceParams(bookInfo.bookId),
                        9);
            }
        } else {
            showContentList();
        }
	}
	
	/**
	 * Shows one flat catalog, using the adapter that matches bookType and the click listener that
	 * returns its selection. It then sets dataLoaded so that setupListVisibility keeps the plain
	 * list.
	 */
	private void showContentList() {
        listView.setVisibility(View.VISIBLE);
        expandableListView.setVisibility(View.GONE);
        if (bookType ==1) {

            catalogAdapter = new TocListAdapter(this);
            // A count of 0 or 1 is treated as no catalog, so a book with a single entry also gets
            // the empty message.
            if (catalogAdapter.getCount() == 0 || catalogAdapter.getCount() == 1) {

                listView.setVisibility(View.GONE);
                expandableListView.setVisibility(View.GONE);
                emptyText.setText("本书没有目录信息");
                listScrollView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                listScrollView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);

            }

            listView.setAdapter(catalogAdapter);
            listView.setOnItemClickListener(new ChapterItemClickListener(this));
        }else if (bookType == 3) {
            outlineAdapter = new OutlineAdapter(LayoutInflater.from(activity),outlineItems);
            // A PDF outline counts as empty only at 0 entries; a single item is still listed.
            if (outlineAdapter.getCount() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
            listView.setAdapter(outlineAdapter);
            listView.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);
            listView.setOnItemClickListener(new OutlineItemClickListener(this));
        } else {
            // Creating this adapter may itself show the loading dialog and start an index load
            // when the reader has 0 or 1 chapters.
            chapterListAdapter = new ChapterListAdapter(this);
            if (chapterListAdapter.getCount() == 0 || chapterListAdapter.getCount() == 1) {

                listView.setVisibility(View.GONE);
                expandableListView.setVisibility(View.GONE);
                emptyText.setText("本书没有目录信息");
                listScrollView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
                // In this branch, the empty view is stretched to the full screen height.
                ViewGroup.LayoutParams params = emptyLayout
                        .getLayoutParams();
                params.height = ScreenMetrics.getScreenHeight();
                emptyLayout.setLayoutParams(params);
            } else {
                listScrollView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);

            }

            listView.setAdapter(chapterListAdapter);
            listView.setOnItemClickListener(new CatalogItemClickListener(this));
        }

		dataLoaded = true;
	}
	
	/**
	 * Creates a new dialog on each call and keeps only the latest one in loadingDialog, which
	 * hideLoading and onResume use.
	 */
	final void showLoading() {
        loadingDialog = LoadingDialog.createDialog(activity, "更新中，请稍候...");
        loadingDialog.show();
    }

	/**
	 * Hands both lists to a new BookChapterPanel configured from bookId, bookInfo, fee type and
	 * chapterId, so refreshContent must set these first. addHeaderView must also have run, since
	 * updateUpdateTime writes to the header text.
	 */
	private void showReaderList() {
	    updateUpdateTime();
	    
	    if (bookInfo == null) {
	        showContentList();
	        return;
	    }
	    dataLoaded = false;
	    bookInfo.feeType = getFeeType(bookInfo.bookId);
        bookReader = new BookChapterPanel(activity, null, bookType);
        Bundle args = new Bundle();
        args.putString("bookid", bookId);
        args.putSerializable("bookinfo", bookInfo);
        args.putInt("feetype", bookInfo.feeType);
        args.putString("chapterid", chapterId);
        args.putString("wherecome", "reader");

        expandableListView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        bookReader.parseArguments(args);
        bookReader.setListViews(expandableListView, listView);
       
        bookReader.setupViews();
        // Hides the empty views once the panel has filled either visible list; if both lists are
        // empty, the views keep their previous state.
        if (expandableListView != null && 0 != expandableListView.getCount()
                && View.VISIBLE == expandableListView.getVisibility()) {
            listScrollView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else if (listView != null && 0 != listView.getCount()
                && View.VISIBLE == listView.getVisibility()) {
            listScrollView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);


        }
    }
	
	/**
	 * Does nothing when no dialog exists or the dialog is already hidden.
	 */
	final void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
	
	/**
	 * Shows exactly one list: the plain list after showContentList or for fee type 1, otherwise
	 * the expandable list. On the first call from initView, dataLoaded is false and bookInfo is
	 * null, so the expandable list starts visible until refreshContent changes it.
	 */
	private void setupListVisibility() {
	    listView.setScrollbarFadingEnabled(true);
        expandableListView.setScrollbarFadingEnabled(true);
	    if (dataLoaded || (bookInfo != null && bookInfo.feeType == 1)) {
	        listView.setVisibility(View.VISIBLE);
	        expandableListView.setVisibility(View.GONE);
	    } else {
    	    listView.setVisibility(View.GONE);
    	    expandableListView.setVisibility(View.VISIBLE);
	    }
	}
	
	private TextView updateTimeText = null;
    
    /**
     * Adds the same header view to both lists, which is why the item click listeners subtract one
     * from the index. It must run before any call to updateUpdateTime, which writes to
     * updateTimeText.
     */
    private void addHeaderView() {
        View view = View.inflate(activity, R.layout.chapter_header_layout, null);
        
        updateTimeText = (TextView) view.findViewById(R.id.text_shelf);
        updateUpdateTime();
        
        listView.addHeaderView(view);
        expandableListView.addHeaderView(view);
    }
    
    /**
     * Shows the stored chapter update time for bookId from the "chapter" preferences, or clears
     * the text when there is no book id or no stored time.
     */
    private void updateUpdateTime() {
        ScreenMetrics.initFromContext(activity);
        
        if (bookId == null || bookId.equals("")) {
            updateTimeText.setText("");
            return;
        } else {
            SharedPreferences chapterSet = 
                    activity.getSharedPreferences("chapter", Context.MODE_PRIVATE);
            long time = chapterSet.getLong("chapter_update_time_" + bookId, 0);
            
            if (time == 0) {
                updateTimeText.setText("");
            } else {
                String formattedTime = formatUpdateTime(time);
                updateTimeText.setText(formattedTime);
            }
            return;
        }
    }
    
    private String formatUpdateTime(long millis) {
        // timeDiff counts whole 24-hour periods since the update, not calendar days. An update 30
        // hours ago gives 30/24 = 1 and reads as yesterday, while one at 23:00 seen at 08:00 the
        // next day gives 0 and reads as today.
        int timeDiff = (int) ((System.currentTimeMillis() - millis) / (1000 * 3600 * 24));
        String time;
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        
        int year = calendar.get(Calendar.YEAR);
        String yearStr = year + "";
        
        int month = calendar.get(Calendar.MONTH) + 1;
        // Calendar months are 0-based, hence the +1. Each field is zero-padded to two digits, so 7
        // becomes 07.
        String monthStr = month > 9 ? month + "" : "0" + month;
        
        int day = calendar.get(Calendar.DATE);
        String dayStr = day > 9 ? day + "" : "0" + day;
        
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String hourStr = hour > 9 ? hour + "" : "0" + hour;
        
        int minute = calendar.get(Calendar.MINUTE);
        String minuteStr = minute > 9 ? minute + "" : "0" + minute;
        
        if (timeDiff == 0) {
            time = "最后更新：今天" + hourStr + ":" + minuteStr;
        } else if (timeDiff == 1) {
            time = "最后更新：昨天" + hourStr + ":" + minuteStr;
        } else if (timeDiff == 2) {
            time = "最后更新：前天" + hourStr + ":" + minuteStr;
        } else {
            time = yearStr + "-" + monthStr + "-" + dayStr + " " +
                    hourStr + ":" + minuteStr;
        }
        
        return time;
    }
    
	@Override
	public void onShow() {
		super.onShow();

	}
	
	// 获取状态栏高度
    public int getStatusBarHeight() {
        Resources resources = this.activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
    
    /**
     * If the screen is 1920px, the status bar is 72px and dpToPx(42) returns 126, contentHeight
     * becomes 1920 - 72 - 126 = 1722.
     */
    public void computeContentHeight() {
        Rect frame = new Rect();
        this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = getStatusBarHeight();
        int tabHeight = ScreenMetrics.dpToPx(42);
        contentHeight = ScreenMetrics.getScreenHeight() - statusBarHeight - tabHeight;
    }

	/**
	 * Does nothing unless a callback was supplied, since bookType comes from it. The order
	 * matters: views are found and the header added before setupListVisibility and refreshContent
	 * use them, and contentHeight is computed before the scroll listeners compare against it.
	 */
	public void initView() {
	    
	    if (callback != null) {
	        bookType = callback.getBookType();
	        rootView = (ViewGroup)View.inflate(activity, R.layout.common_shelf_layout, null);
	        refreshView = (PullToRefreshView) findView(R.id.shelf_layout);
	        
	        View view = View.inflate(activity, R.layout.page_catalog, null);
	        refreshView.addContent(view);

            TextView titleView = (TextView) view.findViewById(R.id.catalogtitle);
            titleView.setBackgroundDrawable(ThemeManager.loadDrawable("title_bg.png"));
            
            contentScroll = (ScrollView) view.findViewById(R.id.layout_bg);
            ViewGroup.LayoutParams params = contentScroll.getLayoutParams();
            params.height = ScreenMetrics.getScreenHeight();
            contentScroll.setLayoutParams(params);
            
            listScrollView = (ScrollView) view
                    .findViewById(R.id.catalog_list_mult);
            emptyLayout = (LinearLayout) view
                    .findViewById(R.id.empty_catalog_view);
            emptyText = (TextView) view
                    .findViewById(R.id.empty_catalog_text);
            
            listView = (FocusRequestingListView) view
                    .findViewById(R.id.catalog_list);
            expandableListView = (ExpandableListView) view
                    .findViewById(R.id.expandable_catalog_view);
            
            addHeaderView();
            
            adButton = (Button) view.findViewById(R.id.ad_chapter_btn);
            setupListVisibility();
            
            refreshContent();
            computeContentHeight();
            // The two scroll listeners run identical code; each one updates atBottom and lastCount
            // from the list it is attached to.
            expandableListView.setOnScrollListener(new ListLoadMoreListener(this));
            listView.setOnScrollListener(new ExpandableLoadMoreListener(this));
            refreshView.setOnRefreshListener(new RefreshListener(this));
            // PullRefreshCondition decides when the pull gestures may start, and RefreshListener
            // asks the callback to download the book when a refresh fires.
            refreshView.setCallback(new PullRefreshCondition(this));
        }
	}

	/**
	 * On returning to the page, web books (type 1) and type 0 books with stored chapters are
	 * refreshed. An existing panel reloads its chapters and update time; otherwise a panel is
	 * built and the list visibility is reapplied. Other book types are left unchanged.
	 */
	public void onResume() {
		if (refreshView != null) {
			refreshView.resetHeader();
		}
		
        if (bookType == 1) {

            if (ReadingJoyApp.webReader != null && ReadingJoyApp.webReader.readerView != null
                    && hasChapters(ReadingJoyApp.webReader.readerView.getBookId())) {
                if (bookReader != null) {
                    updateUpdateTime();
                    bookReader.reloadChapters();
                } else {
                    showReaderList();
                    setupListVisibility();
                }
                
            }
        } else if (bookType == 0 && ReaderActivity.bookView != null &&
                hasChapters(ReaderActivity.bookView.getBookId())) {
            if (bookReader != null) {
                updateUpdateTime();
                bookReader.reloadChapters();
            } else {
                showReaderList();
                setupListVisibility();
            }
        }
        
        // Restarts the dialog's progress animation if a dialog was ever created, whether or not it
        // is still showing.
        if (loadingDialog != null) {
            loadingDialog.startProgressAnimation(loadingDialog);
        }
	}
	
	
	
}
