/*
 * Builds and displays a bookshelf list. refreshData assembles one flat BookInfo2 array from three
 * parts: header rows (built only when shelfType is 379), content rows chosen by the current tag in
 * UserSettings, and footer rows. convertItemsToViews then turns each entry into a BookItem, and
 * refreshAdapter hands those items to the adapter together with the section keys and offsets.
 * Shelf books are grouped by the first pinyin letter of their names, so the index bar can jump to
 * each section's start. Network replies come back through ShelfMessageHandler, which saves
 * recommendations or star ratings to the database and then calls onUpdate to reload. books and
 * viewItems are parallel arrays, so one index addresses the same row in both.
 */
package cn.velvinor.ui.shelf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.sync.BasePage;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.ui.BookDeleteCallback;
import cn.velvinor.ui.BookQuery;
import cn.velvinor.ui.BookReadMarker;
import cn.velvinor.ui.BookRemover;
import cn.velvinor.ui.DataUpdateListener;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.ReaderFlags;
import cn.velvinor.ui.ToastHelper;

import com.velvinor.bookcity.BookCityItemType;
import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.BookNameUtil;
import com.velvinor.bookcity.BookUpdateDao;
import com.velvinor.bookcity.ItemPosition;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.cloud.CloudSyncManager2;
import com.velvinor.contactview.BladeView;
import com.velvinor.tabview.view.MyListView;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookShelfPage extends BasePage implements DataUpdateListener {

	MyListView listView;
	BladeView indexBar;
	 String[] sectionLetters; //存储索引字母
	 Map sectionPositions; //存储索引和索引开始的position
	 /**
	  * Flat row array produced by mergeAllItems. It holds blank, tip and count rows as well as
	  * books, and index i matches viewItems[i].
	  */
	 public BookInfo2[] books;
	 /**
	  * Rebuilt by convertItemsToViews on each refresh, always with the same length as books.
	  */
	 BookItem[] viewItems;
	/**
	 * Temporary row lists filled by the build methods and set to null by mergeAllItems once they
	 * are merged.
	 */
	private ArrayList headerItems;
	private ArrayList contentItems;
	private ArrayList footerItems;

	private BookReadMarker dialogHelper;
	 /**
	  * Both lists are replaced on each getSelectedBooks call, built from the adapter's checked
	  * indexes.
	  */
	 private ArrayList selectedPositions;
	 private ArrayList selectedBooks;

	private ReaderFlags readerFlags;
	Button latestReadButton;
	private LoadingDialog loadingDialog;
	private BookRemover bookRemover;
	LinearLayout editBar;
	Button firstTabButton;
	Button secondTabButton;
	Button thirdTabButton;

	private final int TAB_FIRST = 0;
	private final int TAB_SECOND = 1;
	private final int TAB_THIRD = 2;

	/**
	 * Sorted first letters present on the shelf. Set to null under the "最近阅读" tag, so no sections
	 * are passed on.
	 */
	private List sectionKeys;
	/**
	 * Maps each section key to the books in that section, kept in their original query order.
	 */
	private Map sectionIndexMap;

	private UserRequest netRequest;
	public BookShelfAdapter adapter;
	/**
	 * Created during field initialization, so the handler is bound to the Looper of the thread
	 * that constructs the page.
	 */
	Handler messageHandler = new ShelfMessageHandler(this);
	/**
	 * Page kind. 379 adds the recent-reading header, item popups and pull-to-refresh; 389 always
	 * lists the total tag and keeps the index bar visible.
	 */
	int shelfType;
	/**
	 * True for any page whose shelfType isn't 379, which suppresses the count row.
	 */
	boolean isRecommendList = false;
	/**
	 * Start index in books of each section, in the same order as sectionKeys.
	 */
	private List sectionOffsets;
	private BookDeleteCallback deleteCallback;

	public BookShelfPage(Activity mainActivity,
			Bundle bundle, int kind, ReaderFlags flags,
			BookRemover removerListener, BookDeleteCallback onceAdapterClearAll) {
		super(mainActivity, bundle);
		// "#" comes first and A to Z follow; findPreviousLetter scans this array from the end.
		this.sectionLetters = new String[] { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
		
		
		this.readerFlags = flags;
		this.bookRemover = removerListener;
		this.deleteCallback = onceAdapterClearAll;
		this.shelfType = kind;
	}

	/**
	 * Rebuilds sectionKeys, sectionOffsets, sectionIndexMap and sectionPositions on every call,
	 * and returns the books reordered section by section. Books with an empty name are dropped
	 * from the result entirely; within a section the input order is kept.
	 */
	private ArrayList groupBooksBySection(ArrayList shelfBooks) {
		ArrayList tempBooks = new ArrayList();

		//遍历书籍列表，生成对应的书籍按类别排序后list
		this.sectionKeys = new ArrayList();
		this.sectionOffsets = new ArrayList();
		this.sectionIndexMap = new HashMap();
		//记录每一个类别开始位置
		this.sectionPositions = new HashMap();
		// 计算开始位置
		BookInfo2 book;
		for (int i = 0; i < shelfBooks.size(); i++) {
			book = (BookInfo2) shelfBooks.get(i);
			if (TextUtils.isEmpty(book.name)) {
				continue; // 书名为空，跳过
			}
			String pinyin = BookNameUtil.getPinyinName(book.name);
			// Only the first character of the pinyin form picks the section. Anything that is not
			// a Latin letter goes to "#".
			String key = pinyin.substring(0, 1).toUpperCase(); //书籍汉字首字母大写
			if (key.matches("^[a-zA-Z].*$")) {
				if (this.sectionKeys.contains(key)) {
					((ArrayList) this.sectionIndexMap.get(key)).add(book);
				} else {
					this.sectionKeys.add(key);
					ArrayList tmpList = new ShelfList(this);
					tmpList.add(book);
					this.sectionIndexMap.put(key, tmpList);
				}
			} else { //如果不是字母的话，也是在#里面
				if (this.sectionKeys.contains("#")) {
					((ArrayList) this.sectionIndexMap.get("#")).add(book);
				} else {
					this.sectionKeys.add("#");
					ArrayList tmpList = new ArrayList();
					tmpList.add(book);
					this.sectionIndexMap.put("#", tmpList);
				}
			}
		}
		// String order puts "#" before "A", so the "#" section always comes first when present.
		Collections.sort(this.sectionKeys);

		// The first section starts after the rows that precede the books. A 389 page builds no
		// header rows, so the start is 0; a 379 page has one blank header row when the tag isn't
		// the recent tag, so the start is 1.
		int productSectionOffset = 0;
		String tag = UserSettings.getCurrentTag();
		//书籍个数加上本地分类
		if (this.shelfType == 389) {
			tag = ReadingJoyApp.iydApp.getString(R.string.books_tag_total);
		} else {
			productSectionOffset += 1;
		}
		if ("最近阅读".equals(tag)) {
			//最近阅读以二级标题等个数算
			productSectionOffset = 3;
		}
		//用Map存储按字母索引的顺序
		for (int i = 0; i < this.sectionKeys.size(); i++) {
			String currentSectionKey = (String) this.sectionKeys.get(i);
			this.sectionPositions.put(currentSectionKey, productSectionOffset);
			this.sectionOffsets.add(productSectionOffset);
			productSectionOffset += ((ArrayList) this.sectionIndexMap.get(currentSectionKey)).size();
		}

		//按照字母顺序遍历图书
		for (int i = 0; i < this.sectionKeys.size(); i++) {
			String currentSectionKey = (String) this.sectionKeys.get(i);
			int currentSectionSize = ((ArrayList) this.sectionIndexMap.get(currentSectionKey)).size();
			for (int j = 0; j < currentSectionSize; j++) {
				tempBooks.add((BookInfo2) ((ArrayList) this.sectionIndexMap.get(currentSectionKey)).get(j));
			}
		}
		return tempBooks;

	}

	/**
	 * 去掉最近阅读和本地列表中都有的书籍
	 */
	private List excludeExistingBooks(List bookList) {
		// Compares by bookId only, and a null id on either side never matches; the input order is
		// kept. If either list is null, bookList itself is returned unfiltered.
		Object reList = new ArrayList();
		BookInfo2[] localList = BookQuery.queryBookShelf();
		if (bookList != null && localList != null) {
			for (int i = 0; i < bookList.size(); i++) {
				BookInfo2 book = (BookInfo2) bookList.get(i);
				boolean equal = false;
				for (BookInfo2 local : localList) {
					if (book.bookId != null && local.bookId != null && book.bookId.equals(local.bookId)) {
						equal = true;
						break;
					}
				}

				if (equal != true) {
					((List) reList).add(book);
				}
			}

			return (List) reList;
		} else {
			return bookList;
		}
	}

	/**
	 * Passes the index with the whole books array to readerFlags, but only when the index lies
	 * inside books and both the adapter and readerFlags exist.
	 */
	void notifyItemSelected(View position, int sumNum, boolean isChecked) {
		if (sumNum >= 0 && sumNum < this.books.length && this.adapter != null && this.readerFlags != null) {
			this.readerFlags.onItemSelected(sumNum, this.books);
		}
	}

	/**
	 * Lets background threads such as ShelfDataThread run UI work on the activity's main thread.
	 */
	void postToUiThread(Runnable runnable) {
		this.activity.runOnUiThread(runnable);
	}

	/**
	 * Acts only on a 379 page and only for an index that has a BookItem. Book rows open a
	 * ShelfLoader popup over the root view; recommendation rows open a ShelfSection for that
	 * book's recommend address. Relies on books being at least as long as viewItems.
	 */
	void showItemPopup(final int sumNum) {
		if (sumNum >= 0 && this.viewItems != null && sumNum < this.viewItems.length && this.viewItems[sumNum] != null) {
			if (this.shelfType == 379) {
				if (this.viewItems[sumNum].itemType == BookCityItemType.LATEST_BOOK_FLAG || this.viewItems[sumNum].itemType == BookCityItemType.SHELF_BOOK_FLAG) {
					new ShelfLoader(this, this.books[sumNum], this.activity, this, this.bookRemover, sumNum).getPopupWindow().showAtLocation(this.getRootView(), 80, 0, 0);
				} else if (this.viewItems[sumNum].itemType == BookCityItemType.RECOMMEND_BOOK_FLAG) {
					String url = "http://api.bookshelf.example/mobile/reader/bs/recommend?book_id=" + this.viewItems[sumNum].bookId + "&action=edit";
					this.loadRemoteBooks(this.viewItems[sumNum].title, url, this.viewItems[sumNum].bookId);
				}
			}
		}
	}

	/**
	 * Expects {"list":[{"bookId","userComment","mark"}]}. Each entry updates the current user's
	 * mybooks row and then refreshes that book in ShelfManager. A parse or database error stops
	 * the remaining entries but keeps earlier updates, and the DAO is closed in every case.
	 */
	void saveStarComments(String jsonStr) {
		BookDao dao = BookDao.getInstance(this.activity);
		try {
			dao.open();
			JSONArray bookArray = new JSONObject(jsonStr).getJSONArray("list");
			for (int i = 0; i < bookArray.length(); i++) {
				JSONObject bookObject = bookArray.getJSONObject(i);
				String bookid = bookObject.getString("bookId");
				String comment = bookObject.getString("userComment");
				int star = bookObject.getInt("mark");

				// An empty comment is replaced with the default comment text before storing.
				if ((comment == null) || (comment.contentEquals(""))) {
					comment = this.activity.getText(R.string.str_shelf_default_comment).toString();
				}

				// Argument order follows the placeholders: star level, comment, book id, user key.
				String[] whereArgs = { "", comment, bookid, UserSettings.getUserKeyPrefix() };
				whereArgs[0] = ("" + star);
				dao.execSql("UPDATE mybooks SET starlevel=? , comment=? where bookid=? and userid=?;", whereArgs);

				ShelfManager.getInstance(this.activity).updateBookById(bookid);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
	}

	/**
	 * 查询加入通用查询参数
	 */
	private String appendSessionParams(String url) {
		String param = BookApiParams.buildQueryString(this.activity, ""); //加入通用参数
		String result = "";

		// A null or empty URL shows a toast and returns "" rather than null.
		if ((url == null) || ("".equals(url))) {
			ToastHelper.makeText(this.activity, R.string.str_neterror_nourl, 1000).show();
			return result;
		}
		// Example: ".../list?a=1" gains "&" plus the shared parameters, while ".../list" gains "?"
		// instead.
		result = url + (url.contains("?") ? "&" + param : "?" + param);

		return result;
	}

	/**
	 * 根据首字母所在的index编号返回它的上一个节点的英文字母
	 */
	final String findPreviousLetter(String str) {
		// Scans from Z down to A (index 0, "#", is never checked) and returns the largest letter
		// below str that has a section, or null if none does. Example: str "D" with sections A and
		// C returns "C"; str "A" returns null.
		String lastSection = null;
		int endIndex = this.sectionLetters.length - 1;
		for (int i = endIndex; i > 0; i--) {
			if ((this.sectionLetters[i].compareTo(str) < 0) && (this.sectionPositions.get(sectionLetters[i]) != null)) {
				lastSection = sectionLetters[i];
				break;
			}
		}
		return lastSection;
	}

	/**
	 * Returns the number of update records BookUpdateDao holds for the book. A null or empty id
	 * gives 0 without a DAO call, which covers placeholder rows after convertItemsToViews turns
	 * their null ids into "".
	 */
	private int countBookRecords(String bookId) {
		int count = 0;

		if ((bookId != null) && (!bookId.contentEquals(""))) {
			BookUpdateDao dao = BookUpdateDao.getInstance(this.activity);

			count = dao.getUpdateNum(bookId);
		}

		return count;
	}

	/**
	 * Parses every entry before touching the table, so malformed JSON leaves the stored list as it
	 * was. Only then are the user's rows deleted and replaced in list order; a failure during the
	 * inserts keeps the rows inserted so far.
	 */
	final void saveRecommendations(String jsonStr) {
		BookDao dao = BookDao.getInstance(this.activity);
		dao.open();
		try {
			JSONObject root = new JSONObject(jsonStr);
			JSONArray bookArray = root.getJSONArray("list");
			List rows = new ArrayList();

			for (int i = 0; i < bookArray.length(); i++) {
				JSONObject book = bookArray.getJSONObject(i);

				String bookName = book.getString("bookName");
				String reason = book.getString("reason");
				String date = book.getString("date");
				String bookId = book.getString("bookId");

				rows.add(new String[] { bookId, bookName, reason, date, UserSettings.getUserKeyPrefix() });
			}

			dao.execSql("DELETE FROM recommendList WHERE userid=?;", new String[]{UserSettings.getUserKeyPrefix()});
			for (int i = 0; i < rows.size(); i++) {
				dao.execSql("INSERT INTO recommendList(bookId, bookName, reason, date, userid) VALUES(?,?,?,?,?);", (String[]) rows.get(i));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		dao.close();
	}

	/**
	 * Joins the ids of books from queryBooksBySort("1") with commas. Example: ids 12 and 34 build
	 * ",12,34", and cutting the leading comma gives "12,34"; an empty result gives "".
	 */
	private String joinBookIds() {
		ArrayList books = BookQuery.queryBooksBySort("1");
		String ids = "";
		for (int i = 0; i < books.size(); i++) {
			BookInfo2 book = (BookInfo2) books.get(i);
			ids = ids + "," + book.bookId;
		}
		return ids.length() != 0 ? ids.substring(1) : ids;
	}

	/**
	 * Needs rootView already inflated, as initShelf does before calling it.
	 */
	private void initViews() {
		this.indexBar = (BladeView) this.findView(R.id.myView_blade);
		this.listView = ((MyListView) this.findView(R.id.shelf_list));

		this.initTabButtons();

		LinearLayout mFooterView = new LinearLayout(this.activity);
		// 添加FooterView
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				((ReadingJoyApp) this.activity.getApplication()).dpToPx(50.0F));
		mFooterView.setLayoutParams(params);
		this.listView.addFooterView(mFooterView);

		if ("最近阅读".equals(UserSettings.getCurrentTag())) {
			this.indexBar.setVisibility(View.GONE);
		} else {
			this.indexBar.setVisibility(View.VISIBLE);
		}
		// A 389 page shows the index bar whatever the tag, and sets its top margin to 0 and bottom
		// margin to 5.
		if (shelfType == 389) {
			this.indexBar.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) indexBar
					.getLayoutParams();
			mLayoutParams.topMargin = 0;
			mLayoutParams.bottomMargin = 5;
			indexBar.setLayoutParams(mLayoutParams);
		}
		this.indexBar.setLetterListener(new LetterSelectListener(this));
		this.listView.setOnItemClickListener(new BookItemClickListener(this));
		this.listView.setOnItemLongClickListener(new BookItemLongClickListener(this));

		// The 379 page takes its title view from the static currentInstance, which must already be
		// set; other pages get an empty header view. Either way, the header occupies list position
		// 0 ahead of the adapter rows.
		if (this.shelfType == 379) {
			View tabView = cn.velvinor.cloud.sync.BookShelfPage.currentInstance.createTitleView();
			this.listView.addHeaderView(tabView);
		} else {
			this.listView.addHeaderView(new View(this.activity));
		}

		this.listView.setOnScrollListener(new ShelfScrollListener(this));
		if (this.shelfType == 379) {
			this.listView.setOnRefreshListener(new RefreshStateListener(this));
		}

	}

	/**
	 * Hides the edit bar, labels the four tab buttons and marks the one for the current tag.
	 * refreshTabSelection must run after all four buttons are found, since selectTab touches every
	 * one.
	 */
	private void initTabButtons() {
		this.editBar = ((LinearLayout) this.findView(R.id.editbar));
		this.editBar.setVisibility(View.GONE);
		this.firstTabButton = ((Button) this.findView(R.id.tab_first));
		this.secondTabButton = ((Button) this.findView(R.id.tab_second));
		this.thirdTabButton = ((Button) this.findView(R.id.tab_third));
		this.latestReadButton = ((Button) this.findView(R.id.latest_read_button));
		this.firstTabButton.setText(this.activity.getText(R.string.str_shelf_tag_last_read_tab));
		this.secondTabButton.setText(this.activity.getText(R.string.books_tag_total));
		this.thirdTabButton.setText(this.activity.getText(R.string.str_shelf_upload_cloud));
		this.latestReadButton.setText(this.activity.getText(R.string.books_tag_no_tag));

		refreshTabSelection();

		this.firstTabButton.setOnClickListener(new FirstTabClickListener(this));
		this.secondTabButton.setOnClickListener(new SecondTabClickListener(this));
		this.thirdTabButton.setOnClickListener(new ThirdTabClickListener(this));
		this.latestReadButton.setOnClickListener(new LatestReadClickListener(this));
	}

	/**
	 * Any tag matching none of the four labels falls back to the first tab.
	 */
	final void refreshTabSelection() {
		String tag = UserSettings.getCurrentTag();
		if (this.activity.getString(R.string.str_shelf_tag_last_read).equals(tag)) {
			this.selectTab(this.firstTabButton);
		} else if (this.activity.getString(R.string.books_tag_total).equals(tag)) {
			this.selectTab(this.secondTabButton);
		} else if (this.activity.getString(R.string.str_shelf_tag_upload).equals(tag)) {
			this.selectTab(this.thirdTabButton);
		} else if (this.activity.getString(R.string.books_tag_no_tag).equals(tag)) {
			this.selectTab(this.latestReadButton);
		} else {
			this.selectTab(this.firstTabButton);
		}
	}

	/**
	 * Always starts with one blank row. Under the "最近阅读" tag it adds an entry row and a blank row.
	 * Then, if the local shelf has books, it adds a tip row, each shelf book flagged as a
	 * latest-book row, and a closing blank row. The flags are written onto the BookInfo2 objects
	 * the query returned.
	 */
	private void buildLatestBookItems() {
		this.headerItems = new ArrayList();
		BookInfo2 item = new BookInfo2();
		item.flagType = BookCityItemType.BLANK_FLAG;
		this.headerItems.add(item);
		if ("最近阅读".contentEquals(UserSettings.getCurrentTag())) {
			BookInfo2 iydBi = new BookInfo2();
			iydBi.tag = "iydBiJi";
			iydBi.coverUrl = "iydBiJi.txt";
			iydBi.positionFlag = ItemPosition.STRAT_FLAG;
			iydBi.flagType = BookCityItemType.IYD_BI_FLAG;
			this.headerItems.add(iydBi);
			BookInfo2 blankItem = new BookInfo2();
			blankItem.flagType = BookCityItemType.BLANK_FLAG;
			this.headerItems.add(blankItem);
			//最近阅读下的本地列表
			BookInfo2[] shelfBooks = BookQuery.queryBookShelf();
			if (shelfBooks != null && shelfBooks.length != 0) {
				BookInfo2 tipItem = new BookInfo2();
				tipItem.flagType = BookCityItemType.HELP_TIP;
				tipItem.name = this.activity.getString(R.string.str_shelf_record_latest_tip);
				this.headerItems.add(tipItem);
				for (int j = 0; (shelfBooks != null) && (j < shelfBooks.length); j++) {
					if (j == shelfBooks.length - 1) {
						shelfBooks[j].positionFlag = ItemPosition.MID_FLAG;
					} else {
						shelfBooks[j].positionFlag = ItemPosition.MID_FLAG;
					}
					shelfBooks[j].flagType = BookCityItemType.LATEST_BOOK_FLAG;
					this.headerItems.add(shelfBooks[j]);
				}

				if (this.headerItems.size() == 2) {
					((BookInfo2) this.headerItems.get(1)).positionFlag = ItemPosition.MID_FLAG;
				}

				BookInfo2 endBlankItem = new BookInfo2();
				endBlankItem.flagType = BookCityItemType.BLANK_FLAG;
				this.headerItems.add(endBlankItem);
			}
		}
	}

	/**
	 * For a 379 page the rows depend on the current tag: under "最近阅读" they are the ShelfManager
	 * list minus books already on the local shelf, which the header shows; otherwise they come
	 * from a tag query. Any other page always lists the total tag.
	 */
	private void buildShelfItems() {
		this.contentItems = new ArrayList();
		ArrayList tempBooks = new ArrayList();
		String tagName = UserSettings.getCurrentTag();
		if (this.shelfType == 379) {
			if ("最近阅读".equals(UserSettings.getCurrentTag())) {
				List iydList = ShelfManager.getInstance(
						ReadingJoyApp.iydApp).getBooks();
				for (BookInfo2 bi : (List<BookInfo2>) excludeExistingBooks(iydList)) {
					tempBooks.add(bi);
				}
			} else {
				tempBooks = BookQuery.queryBooksByTag(tagName);
			}
			this.isRecommendList = false; //不为推荐列表
		} else {
			tagName = ReadingJoyApp.iydApp.getString(R.string.books_tag_total);
			tempBooks = BookQuery.queryBooksByTag(ReadingJoyApp.iydApp.getString(R.string.books_tag_total));
			this.isRecommendList = true;
		}
		//我上传的为空时候，显示添加标识的帮助提示
		if (ReadingJoyApp.iydApp.getString(R.string.str_shelf_tag_upload).equals(tagName)) {
			int size = tempBooks.size();
			if (size == 0) {
				BookInfo2 item = new BookInfo2();
				item.flagType = BookCityItemType.UPLOAD_HELP_TIP;
				item.positionFlag = ItemPosition.MID_FLAG;
				item.name = (this.activity.getResources().getString(R.string.str_shelf_help01) + UserSettings.getUserKeyPrefix() + "@" + this.activity.getResources().getString(R.string.str_shelf_help02));
				this.contentItems.add(item);
				postToUiThread(new HideViewTask(this));
			}
		}
		// The recent list is not sectioned, so the keys and offsets handed to the adapter are
		// null.
		if ("最近阅读".contentEquals(tagName)) {
			//最近阅读下添加分类文本
			BookInfo2 classifyItem = new BookInfo2();
			classifyItem.flagType = BookCityItemType.CLASSIFY_FLAG;
			classifyItem.positionFlag = ItemPosition.MID_FLAG;
			classifyItem.name = "最近阅读及导入";
			this.contentItems.add(classifyItem);
			this.sectionOffsets = null;
			this.sectionKeys = null;
		} else {
			tempBooks = groupBooksBySection(tempBooks);
		}
		//给对应列表的书籍添加标志
		BookInfo2 item;
		// Every remaining entry becomes a mid-position shelf book row.
		for (int j = 0; j < tempBooks.size(); j++) {
			item = (BookInfo2) tempBooks.get(j);
			item.positionFlag = ItemPosition.MID_FLAG;
			item.flagType = BookCityItemType.SHELF_BOOK_FLAG;
			this.contentItems.add(item);
		}
		//最近阅读列表加上共计本数
		if (("最近阅读".endsWith(UserSettings.getCurrentTag())) && (!this.isRecommendList)) {
			BookInfo2 bookSumItem = new BookInfo2();
			bookSumItem.flagType = BookCityItemType.TOTAL_FLAG;
			bookSumItem.positionFlag = ItemPosition.MID_FLAG;
			this.contentItems.add(bookSumItem);
		}
		// Every content list ends with a blank row.
		item = new BookInfo2();
		item.flagType = BookCityItemType.BLANK_FLAG;
		this.contentItems.add(item);
	}

	//组装所有列表
	private BookInfo2[] mergeAllItems() {
		// Concatenates header, content and footer rows in that order, then clears the three lists
		// so the next refresh rebuilds them. On pages other than 379 the header list stays null
		// and is skipped.
		ArrayList totalList = new ArrayList();
		if (this.headerItems != null) {
			totalList.addAll(this.headerItems);
		}
		if (this.contentItems != null) {
			totalList.addAll(this.contentItems);
		}
		if (this.footerItems != null) {
			totalList.addAll(this.footerItems);
		}
		this.headerItems = null;
		this.contentItems = null;
		this.footerItems = null;
		BookInfo2[] allBooks = new BookInfo2[totalList.size()];

		for (int i = 0; (totalList != null) && (i < totalList.size()); i++) {
			allBooks[i] = ((BookInfo2) totalList.get(i));
		}
		return allBooks;
	}

	/**
	 * Synchronized so two load threads cannot interleave while rebuilding the shared lists and
	 * arrays. The order matters: rows are built, then merged into books, and only then converted,
	 * since conversion reads books.
	 */
	synchronized final void refreshData() {
		if (this.shelfType == 379) { //最近阅读
			buildLatestBookItems();
		}
		buildShelfItems();
		this.books = mergeAllItems();
		convertItemsToViews();
	}

	//刷新adapter列表
	final void refreshAdapter() {
		if (this.adapter == null) { //没有适配器时重新初始化
			this.adapter = new ShelfPageAdapter(this, this.activity, this.dialogHelper, this.readerFlags, this.bookRemover, this.sectionKeys, this.sectionOffsets, this.listView, this.shelfType);
			this.adapter.replaceItems(this.viewItems, this.sectionKeys, this.sectionOffsets);
			this.listView.setAdapter(this.adapter); //更新适配器。
		} else {
			this.adapter.setItems(this.viewItems, this.sectionKeys, this.sectionOffsets);
		}
	}

	/**
	 * Dropping the adapter makes the next refreshAdapter build a fresh one; loading then starts on
	 * ShelfLoadThread2.
	 */
	private void resetAdapter() {
		this.adapter = null;
		startDataLoad();
	}

	/**
	 * Writes "" over null icon, coverUrl, bookId and bookStatus on the BookInfo2 entries
	 * themselves, then fills one BookItem per row. The BookItem's filePath takes the entry's
	 * coverUrl, and its coverUrl takes the entry's icon.
	 */
	private void convertItemsToViews() {
		this.viewItems = new BookItem[this.books.length];
		for (int i = 0; (i < this.books.length) && (i < this.viewItems.length); i++) {
			int j = i;
			this.books[j].icon = (this.books[j].icon == null ? "" : this.books[j].icon);
			this.books[j].coverUrl = (this.books[j].coverUrl == null ? ""
					: this.books[j].coverUrl);
			this.books[j].bookId = (this.books[j].bookId == null ? ""
					: this.books[j].bookId);
			this.viewItems[j] = new BookItem();
			this.viewItems[j].badgeCount = countBookRecords(this.books[j].bookId);
			this.viewItems[j].level = this.books[j].position;
			this.viewItems[j].title = this.books[j].name;
			this.viewItems[j].checked = false;
			this.viewItems[j].lastReadTime = this.books[j].lastReadTime;

			// Example: a path ".../iyd/books/a.txt" becomes ".../" + appDirName + ".books/a.txt".
			if (this.books[j].coverUrl.indexOf("iyd/books") != -1) {
				this.books[j].coverUrl = this.books[j].coverUrl.replace("iyd/books", BookPaths.appDirName + ".books");
			}
			this.viewItems[j].filePath = this.books[j].coverUrl;
			this.viewItems[j].coverUrl = this.books[j].icon;

			// An empty id leaves the BookItem's bookId at its default.
			if (!this.books[j].bookId.equals("")) {
				this.viewItems[j].bookId = this.books[j].bookId;
			}
			this.viewItems[j].selectable = false;
			this.books[j].bookStatus = (this.books[j].bookStatus == null ? ""
					: this.books[j].bookStatus);
			if ("favor".equals(this.books[j].bookStatus)) {
				this.viewItems[j].favorite = true;
			} else {
				this.viewItems[j].favorite = false;
			}
			//判断是否是推荐的
			if ("推荐".equals(this.books[j].bookStatus)) {
				this.viewItems[j].recommend = true;
			} else {
				this.viewItems[j].recommend = false;
			}

			// Readability by status: "buy", "favor" and "推荐" are never readable; "import" is
			// readable only if readerFlags.canRead agrees; any other status, including "", always
			// is.
			if ("buy".equals(this.books[j].bookStatus)) {
				this.viewItems[j].readable = false;
			} else if ("import".equals(this.books[j].bookStatus)) {
				if ((this.readerFlags != null)
						&& (this.readerFlags.canRead(this.books[j].bookId,
								this.books[j].name))) {
					this.viewItems[j].readable = true;
				} else {
					this.viewItems[j].readable = false;
				}
			} else if ("favor".equals(this.books[j].bookStatus)) {
				this.viewItems[j].readable = false;
			} else if ("推荐".equals(this.books[j].bookStatus)) {
				this.viewItems[j].readable = false;
			} else {
				this.viewItems[j].readable = true;
			}
			// needUpload mirrors whether the file sync holds this book id.
			if (!CloudSyncManager2.getInstance().getFileSync().hasShelfItem(this.books[j].bookId)) {
				this.viewItems[j].needUpload = false;
			} else {
				this.viewItems[j].needUpload = true;
			}

			// A cloud record marks the row as a cloud book unless the row is a favorite.
			if (CloudSyncManager.findFirstRecord(books[j].bookId) == null) {
				viewItems[j].cloudBook = false;
			} else {
				if (viewItems[j].favorite) {
					viewItems[j].cloudBook = false;
				} else {
					viewItems[j].cloudBook = true;
				}
			}

			this.viewItems[j].marked = false;
			this.viewItems[j].itemType = this.books[j].flagType;
			this.viewItems[j].positionFlag = this.books[j].positionFlag;
			this.viewItems[j].subtitle = this.books[j].source;
			// Only book rows get the default comment as their subtitle when their source is empty.
			if ((this.viewItems[j].itemType == BookCityItemType.LATEST_BOOK_FLAG) || (this.viewItems[j].itemType == BookCityItemType.SHELF_BOOK_FLAG)) {
				if ((this.viewItems[j].subtitle == null) || (this.viewItems[j].subtitle.contentEquals(""))) {
					this.viewItems[j].subtitle = this.activity.getText(R.string.str_shelf_default_comment).toString();
				}
			}
			this.viewItems[j].category = this.books[j].bookStatus;
		}
	}

	/**
	 * Enables all four buttons and sets them to white, then disables the chosen one and paints it
	 * with the theme colour, so the current tab cannot be tapped again.
	 */
	public void selectTab(View tabButton) {
		this.firstTabButton.setEnabled(true);
		this.secondTabButton.setEnabled(true);
		this.thirdTabButton.setEnabled(true);
		this.latestReadButton.setEnabled(true);

		this.firstTabButton.setBackgroundColor(Color.WHITE);
		this.secondTabButton.setBackgroundColor(Color.WHITE);
		this.thirdTabButton.setBackgroundColor(Color.WHITE);
		this.latestReadButton.setBackgroundColor(Color.WHITE);

		tabButton.setEnabled(false);
		tabButton.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line_orange"));
	}

	/**
	 * Deletes the local row first, then sends the delete request; a null or empty id does neither.
	 */
	public void removeRecommendation(String bookId) {
		if ((bookId != null) && (!bookId.contentEquals(""))) {
			String[] range = { bookId, UserSettings.getUserKeyPrefix() };
			BookDao dao = BookDao.getInstance(this.activity);
			dao.open();
			dao.execSql("DELETE FROM recommendList WHERE bookid=? and userid=?;", range);
			dao.close();

			// The request helper is created lazily in case initShelf has not run.
			if (this.netRequest == null) {
				this.netRequest = new UserRequest(ReadingJoyApp.iydApp,
						messageHandler);
			}

			String url = "http://api.bookshelf.example/mobile/reader/bs/doRecommend?book_id=" + bookId + "&action=delete";
			String newUrl = appendSessionParams(url);
			netRequest.loadPage(newUrl, 2);
		}
	}

	/**
	 * Sets coverUrl on every entry whose bookId equals path; a null path changes nothing.
	 * viewItems keep their old filePath until the next convertItemsToViews.
	 */
	public void setItemUrl(String path, String url) {
		for (int i = 0; i < this.books.length; i++) {
			if ((path != null) && (this.books[i].bookId != null)
					&& (path.contentEquals(this.books[i].bookId))) {
				this.books[i].coverUrl = url;
			}
		}
	}

	public void loadRemoteBooks(String name, String url, String bookId) {
		ShelfSection shelfSection = new ShelfSection(this, this.activity,
				name, url, bookId);
		shelfSection.showAt(0);
	}

	@Override
	public void onShow() {
		// Starts a ShelfLoadThread each time the page is shown. The loading animation runs only if
		// a dialog exists.
		super.onShow();

		new ShelfLoadThread(this).start();
		if (this.loadingDialog != null) {
			this.loadingDialog.startProgressAnimation(this.loadingDialog);
		}
	}

	@Override
	public void onHide() {

	}

	/**
	 * Order matters: dialogHelper must exist before the adapter is built with it, rootView must be
	 * inflated before initViews looks up views, and the tag is reset to "最近阅读" before initViews
	 * reads it for the index bar.
	 */
	public void initShelf() {
		this.dialogHelper = new BookReadMarker(this.activity);
		this.rootView = ((ViewGroup) View.inflate(this.activity,
				R.layout.socail_shelf_layout, null));
		netRequest = new UserRequest(activity, this.messageHandler);
		UserSettings.setCurrentTag("最近阅读");
		initViews();
		resetAdapter();
	}


	public void requestRecommendList() {
		if (netRequest == null) {
			netRequest = new UserRequest(ReadingJoyApp.iydApp, this.messageHandler);
		}
		String url = "http://api.bookshelf.example/mobile/reader/bs/recommendList?pageIndex=0&pageNum=10000&format=json";
		String newUrl = appendSessionParams(url);
		this.netRequest.loadPage(newUrl, 0);
	}
	
	/**
	 * 向服务器提交书的唯一标志来更新书的信息
	 */
	public void requestBooksInfo() {
		// Unlike appendSessionParams, this builds the URL itself: it passes null instead of "" for
		// the shared parameters and never shows a toast.
		if (netRequest == null) {
			netRequest = new UserRequest(ReadingJoyApp.iydApp, this.messageHandler);
		}
		// The URL carries the comma-joined ids from joinBookIds; with no books the id list is
		// empty.
		String url = "http://api.bookshelf.example/mobile/reader/bs/book/booksInfo?book_ids=" + joinBookIds() + "&format=json";
		String params = BookApiParams.buildQueryString(this.activity, null);
		String newUrl = "";
		if (url.contains("?")) {
			newUrl = url + "&" + params;
		} else {
			newUrl = url + "?" + params;
		}
		netRequest.loadPage(newUrl, 1);
	}

	/**
	 * Returns a new list of the books entries at the adapter's checked indexes, empty when none
	 * are checked. Needs the adapter to exist.
	 */
	public ArrayList getSelectedBooks() {
		this.selectedPositions = this.adapter.getCheckedPositions();
		this.selectedBooks = new ArrayList();
		if ((this.selectedPositions == null)
				|| (this.selectedPositions.size() == 0)) {
			return this.selectedBooks;
		}

		for (int i = 0; i < this.selectedPositions.size(); i++) {
			this.selectedBooks.add(this.books[((Integer) this.selectedPositions.get(i)).intValue()]);
		}
		return this.selectedBooks;
	}

	public BookShelfAdapter getAdapter() {
		return this.adapter;
	}

	/**
	 * deleteCallback receives the stored tag before a 389 page swaps it for the total tag. The
	 * index bar is hidden only under "最近阅读", and then the data is reloaded.
	 */
	@Override
	public void onUpdate() {
		String currentTag = UserSettings.getCurrentTag();
		this.deleteCallback.onPathDeleted(currentTag);
		if (shelfType == 389) {
			currentTag = ReadingJoyApp.iydApp.getString(R.string.books_tag_total);
		}
		if ("最近阅读".equals(currentTag)) {
			this.indexBar.setVisibility(View.GONE);
		} else {
			this.indexBar.setVisibility(View.VISIBLE);
		}
		startDataLoad();
	}

	/**
	 * Each call starts a new ShelfLoadThread2.
	 */
	public void startDataLoad() {
		new ShelfLoadThread2(this).start();
	}

}
