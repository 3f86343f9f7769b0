/*
 * Builds the menu bar for a subscription page and keeps the shelf state of its book in step with
 * the local mybooks table. createContentView reads the url, book id and name from the arguments,
 * calls isInShelf to set inShelf and the shelf button label, and then wires listeners for the
 * shelf, subscribe and close frames. addToShelf inserts a row and also adds the book through
 * ShelfManager, and removeFromShelf deletes the row. Both refresh the current BookShelfPage's
 * shelf view when one exists and show a toast. ShelfToggleListener reads and updates inShelf and
 * shelfButton, which is why those fields are package-private.
 */
package cn.velvinor.ui;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.velvinor.cloud.sync.BookShelfPage;
import cn.velvinor.service.thememgr.ThemeManager;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.BookNameUtil;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.tabview.fragment.BaseTabFragment;
import com.velvinor.user.UserSettings;

public class SubscribeMenuFragment extends BaseTabFragment {
	private LinearLayout bottomBar;
	private FrameLayout shelfFrame;
	private FrameLayout subscribeFrame;
	private FrameLayout closeFrame;

	/**
	 * Its text shows the action the next click will take; ShelfToggleListener changes it only
	 * after an add or remove succeeds.
	 */
	Button shelfButton;

	private View dividerBottom;
	private View dividerTop;

	private String url;
	private String bookId;
	private String bookName;

	/**
	 * Set from the database in createContentView, and flipped by ShelfToggleListener only when
	 * addToShelf or removeFromShelf returns true.
	 */
	boolean inShelf;

	/**
	 * Builds a new StateListDrawable on each call, so each frame keeps its own drawable state.
	 * Entries are matched in order: a negated attribute matches a disabled view, and the empty
	 * set, added last, matches any other state.
	 */
	private StateListDrawable createStateBackground() {
		StateListDrawable background = new StateListDrawable();
		Drawable _normal = ThemeManager.loadDrawable("aaa.png");
		Drawable _pressed = ThemeManager.loadDrawable("aaa.png");
		Drawable _focue = ThemeManager.loadDrawable("aaa.png");
		

	    background.addState(new int[] {android.R.attr.state_pressed}, _pressed);
        background.addState(new int[] {android.R.attr.state_focused}, _focue);
        background.addState(new int[] { -android.R.attr.state_enabled }, _focue);
        background.addState(new int[]{android.R.attr.state_selected}, _focue);
        background.addState(new int[]{ }, _normal);
		
		return background;
	}

	// 添加到书架
	final boolean addToShelf() {
		boolean success = false;
		// Both the id and the name are needed. If either is null, nothing is written, no toast is
		// shown and false is returned.
		if (bookId != null && bookName != null) {
			
			// 写入本地数据库
			Object[] values = new Object[] { bookId, bookName, "佚名",
					"subscribe", "", "", "0",
					url + "&user=" + UserSettings.getUserKeyPrefix(),
					java.lang.Long.valueOf(
							System.currentTimeMillis())
							.toString(),
					UserSettings.getUserKeyPrefix(),
					BookNameUtil.getPinyinName(bookName, 100), "0", "", "1",
					"0", "未分类", "" };
			BookDao bookDao = BookDao.getInstance(getActivity());
			bookDao.open();
			// success reflects only this insert; the ShelfManager add, the refresh and the toast
			// below still run when it is false.
			success = bookDao.execSql(
					"INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
					values);
			bookDao.close();

			// 同步到书架数据
			BookInfo2 book = new BookInfo2();
			book.bookId = bookId;
			book.name = bookName;
			book.author = getActivity().getResources().getString(R.string.default_author);
			book.bookStatus = "subscribe";
			book.position = 0;
			book.coverUrl = url + "&user="
					+ UserSettings.getUserKeyPrefix();
			book.lastReadTime = System.currentTimeMillis();
			book.isRead = 1;
			book.description = "";
			book.icon = "";
			book.chapterCount = 1;
			book.tag = "未分类";

			ShelfManager.getInstance(getActivity()).addBook(book);

			// 更新本地书架
			if (BookShelfPage.currentInstance != null && BookShelfPage.currentInstance.shelfView != null) {
				BookShelfPage.currentInstance.shelfView.startDataLoad();
			}
			// 添加到书架或删除书架时，弹出提示信息
			ToastHelper.makeText(getActivity(), "已添加到书架！",
					1000).show();
			
		}
		return success;
	}

	// 移出书架
	final boolean removeFromShelf() {
		boolean success = false;
		// A null or blank id fails at once with a toast and a false result, and nothing is
		// deleted.
		if (bookId == null || bookId.trim().equals("")) {
			// 移除书架失败
			ToastHelper.makeText(getActivity(), "移除失败！",
					1000).show();

		} else {
				
			// 将本地数据库中已订阅书籍删除
			Object[] args = new Object[] { bookId,
					UserSettings.getUserKeyPrefix() };
			BookDao bookDao = BookDao.getInstance(getActivity());
			bookDao.open();
			success = bookDao.execSql(
					"DELETE FROM mybooks WHERE bookid=? and userid=?;", args);
			bookDao.close();

			// 更新本地书架
			if (BookShelfPage.currentInstance != null && BookShelfPage.currentInstance.shelfView != null) {
				BookShelfPage.currentInstance.shelfView.startDataLoad();
			}

			// 添加到书架或删除书架时，弹出提示信息                        
			ToastHelper.makeText(getActivity(), "已从书架移除！",
					1000).show();
		}
		return success ;
	}

	private void initDividers(View parent) {
		dividerTop = parent.findViewById(R.id.divider_top);
		dividerBottom = parent.findViewById(R.id.divider_bottom);
		dividerTop.setBackgroundDrawable(ThemeManager.loadDrawable("menu_line.png"));
		dividerBottom.setBackgroundDrawable(ThemeManager.loadDrawable("menu_line.png"));
	}

	/**
	 * Returns true when mybooks has a row for this id and the current user with a sortid of 1 or
	 * greater than 7. Any exception is printed and leaves the result false. The finally block
	 * closes the cursor and the dao whether or not the query succeeded.
	 */
	private boolean isInShelf(String bookId) {
		boolean retValue = false;
		BookDao bookDao = null;
		Cursor cursor = null;
		String[] args = new String[] { bookId, UserSettings.getUserKeyPrefix() };
		
		try {
			bookDao = BookDao.getInstance(getActivity());
			bookDao.open();
			cursor = bookDao.query(
					"SELECT * FROM mybooks WHERE bookid=? and (sortid = 1 or sortid > 7) and userid=?;",
					args);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					retValue = true;
					cursor.close();
				}
			}
			if (bookDao != null) {
				bookDao.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			
			if(bookDao != null) {
				bookDao.close();
			}
		}
		
		
		return retValue;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View createContentView() {
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			url = bundle.getString("url");
			bookId = bundle.getString("bookid");
			bookName = bundle.getString("bookname");
		}
		
		//加载布局
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View form = inflater.inflate(R.layout.subscribe_menus, null);
		bottomBar = (LinearLayout) form
				.findViewById(R.id.linear_layout_bottom);
		shelfFrame = (FrameLayout) form.findViewById(R.id.frame_add_shelf);
		subscribeFrame = (FrameLayout) form.findViewById(R.id.frame_subscribe_now);
		closeFrame = (FrameLayout) form.findViewById(R.id.frame_close);
		shelfButton = (Button) form.findViewById(R.id.btn_add_shelf);

		bottomBar.setBackgroundDrawable(ThemeManager.loadDrawable("bottom_bg.png"));

		inShelf = false;
		// 书籍是否已在书架上
		if (isInShelf(bookId)) {
			shelfButton.setText("移除");
			inShelf = true;
		} else {
			shelfButton.setText("添加");
			inShelf = false;
		}
		
		//书籍添加/移除书架
		shelfFrame.setOnClickListener(new ShelfToggleListener(this));
		
		//书籍订阅
		subscribeFrame.setOnClickListener(new SubscribeClickListener(this));
		
		//关闭页卡
		closeFrame.setOnClickListener(new SubscribeCloseListener(this));

		// Three separate drawables, so pressing one frame does not change how the others look.
		StateListDrawable shelfBg = createStateBackground();
		StateListDrawable subscribeBg = createStateBackground();
		StateListDrawable closeBg = createStateBackground();
		
		shelfFrame.setBackgroundDrawable(shelfBg);
		subscribeFrame.setBackgroundDrawable(subscribeBg);
		closeFrame.setBackgroundDrawable(closeBg);
		
		// The dividers are themed last, because they only need the inflated form.
		initDividers(form);

		return form;
	}
}
