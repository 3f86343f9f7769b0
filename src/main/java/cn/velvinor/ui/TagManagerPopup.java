/*
 * Builds and drives a bottom popup for choosing, adding, renaming and deleting book tags, backed
 * by the tagList and mybooks tables filtered by the current user key prefix. The constructor
 * inflates and themes the views, loads the tags and wires the listener classes, which call back
 * into the package-private fields and methods here. Choosing a tag writes it either to the single
 * book or to every book in the batch list. Renaming or deleting a tag moves the affected books and
 * adjusts the saved current tag. Book updates open and close a BookDao around each row write, then
 * refresh the ShelfManager cache for that book id.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.user.UserSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TagManagerPopup {
    private ListView tagList;
    private FrameLayout clearButtonContainer;
    LinearLayout addTagButton;
    CategoryAdapter tagAdapter;
    /**
     * CategoryItem rows shown in the list, as built by loadTags; the item listeners use list
     * positions as indexes into it.
     */
    ArrayList tags;
    private TextView sortLabel;
    DismissablePopupWindow popup;
    EditText tagNameInput;
    private ImageView nameBackgroundView;
    FrameLayout inputPanel;
    private ImageView sortIcon;
    private View topDivider;
    private View bottomDivider;
    private TextView titleView;
    /**
     * Written by KeyboardToggleTask when it runs, not when toggleKeyboard is called.
     */
    boolean keyboardShown = false;
    /**
     * Raised by renameTag or deleteTag when the saved current tag is affected.
     */
    boolean tagChanged = false;
    // The delete confirmation shown over the shelf, kept so that its callbacks can dismiss it.
    ConfirmPopup dataHolder;
    Context context;
    /**
     * When non-null, ItemClickListener tags only this book and ignores books.
     */
    BookInfo2 book;	//添加分类时使用
    /**
     * Emptied by addTagToAllBooks after a batch update; it is the same list object the caller
     * passed in.
     */
    ArrayList books;	//批量添加分类时使用
    
    /**
     * The context must be set before initViews, which inflates and reads theme values through it;
     * book and books are only read later, by the listeners.
     */
    public TagManagerPopup(Context context, BookInfo2 book,ArrayList books) {
    	this.context = context;
        initViews();
        this.book = book;
        this.books = books;
    }

    /**
     * ColorStateList picks the first matching entry in array order: pressed, enabled, focused,
     * window-focused, then the empty default set. Colors pair with states by position, so
     * disabledColor goes with state_window_focused and normalColor with the default.
     */
    final ColorStateList createTextColorStateList(Context context, int normalColor, int pressedColor, int focusedColor, int enabledColor, int disabledColor) {
        int[] colors = new int[] {pressedColor, enabledColor, focusedColor, disabledColor, normalColor};
        int[][] states = new int[][] {{android.R.attr.state_pressed}, {android.R.attr.state_enabled}, {android.R.attr.state_focused}, {android.R.attr.state_window_focused}, {}};
        return new ColorStateList(states, colors);
    }
    
    /**
     * Writes newTag into the mybooks row for the book id and current user, then refreshes that
     * book in the ShelfManager cache; books whose status is not "本机" also get updateBookSort. A
     * null book closes the DAO and shows must_have_books, and a null bookId becomes the empty
     * string and is stored back on the book.
     */
    void updateBookTag(String newTag, BookInfo2 newBook){
    	final BookDao bookDao = BookDao.getInstance(ReadingJoyApp.iydApp);
		bookDao.open();
		
		String bookId=newBook==null ? null:newBook.bookId;

		//将选中书籍分类
		String[] params = new String[3];
		if(newBook == null)
		{
		    ToastHelper.makeText(context, R.string.must_have_books, 1000).show();
		    bookDao.close();
		    return;
		}
		
		if(bookId==null)
		    bookId="";
		newBook.bookId = bookId;
		
		params[0] = newTag;
		params[1] = bookId;
		params[2] = UserSettings.getUserKeyPrefix();//获取用户身份信息，实现用户间数据的隔离

		bookDao.execSql("UPDATE mybooks SET tag=? where bookid=? and userid=?;",params);
		bookDao.close();
		//更新本地缓存
		ShelfManager.getInstance(context).updateBookById(bookId);
		
		if (!newBook.bookStatus.equals("本机")) {// 如果不是本地书，则更新分类
			BookDao bookD = BookDao.getInstance(context);
			bookD.updateBookSort(newTag, newBook);
		}

		String text = String.format(context.getResources().getString(R.string.book_classify),newTag);
		ToastHelper.makeText(context, text, 1000).show();
    }
    
    /**
     * Renames the tag through BookDao.renameTag. Only when both the saved current tag and oldName
     * are non-null does it rewrite each book from BookQuery.queryBooksByTag(oldName) to newName,
     * and move the saved current tag if it was oldName.
     */
    void renameTag(String oldName, String newName) {
        BookDao dao = BookDao.getInstance(this.context);
        dao.renameTag(oldName, newName);
        if (UserSettings.getCurrentTag() != null&&oldName!=null) {
            if (UserSettings.getCurrentTag().contentEquals(oldName)) {
                tagChanged = true;
            }

            //将此分类下的所有书籍全部改到别的分类下
            BookDao bookDao=BookDao.getInstance(ReadingJoyApp.iydApp);
            ArrayList books=BookQuery.queryBooksByTag(oldName);
            // ret keeps only the last row update's result, so with no books it stays false and no
            // success toast is shown.
            boolean ret=false;
            for(int i=0;books!=null&&i<books.size();i++)
            {
                bookDao.open();
                BookInfo2 book=(BookInfo2)books.get(i);
                String[] params = new String[3];

                String bookId=book.bookId;
                if(bookId==null)
                    bookId="";
                book.bookId = bookId;

                params[0] = newName;
                params[1] = bookId;
                params[2] = UserSettings.getUserKeyPrefix();

                ret = bookDao.execSql("UPDATE mybooks SET tag=? where bookid=? and userid=?;",params);
                
                bookDao.close();
                //更新本地缓存
                ShelfManager.getInstance(context).updateBookById(bookId);
            }
            if (UserSettings.getCurrentTag() != null&&oldName!=null) {
                if (UserSettings.getCurrentTag().contentEquals(oldName)) {
                    UserSettings.setCurrentTag(newName);
                }

                if(ret)
                {
                    ToastHelper.makeText(this.context, R.string.update_tag_successed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sets a process-wide system property, then sorts the list in place with Collections.sort,
     * which keeps equal elements in their order.
     */
    private void sortWithLegacyMerge(Comparator comparator, ArrayList collection) {

        // 请求使用旧版归并排序后再排序
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(collection, comparator);
    }

    /**
     * Posts a KeyboardToggleTask 100 ms later on a Handler bound to the calling thread's Looper,
     * so the keyboard and keyboardShown change only after the delay.
     */
    void toggleKeyboard(boolean focused) {

        Handler handler = new Handler();
        KeyboardToggleTask task = new KeyboardToggleTask(this, focused);
        handler.postDelayed(task, 100);
    }

    /**
     * Treats null, empty text and the localized all_textview, default_tag and serialize_tag_str
     * names as reserved, so none of them can be added as a tag.
     */
    boolean isReservedTagName(String tagName) {
        if (tagName == null||tagName.contentEquals("")) {
            return true;
        }else
        if(tagName.contentEquals(this.context.getText(R.string.all_textview).toString())||tagName.contentEquals(this.context.getText(R.string.default_tag).toString())||tagName.contentEquals(this.context.getText(R.string.serialize_tag_str).toString())){
        	return true;
        }
        return false;
    }

    /**
     * True only if a tagList row for the current user has exactly this name; null or empty input
     * returns false without a query, and an exception is printed and returns what was found before
     * it.
     */
    final boolean tagExists(String tagStr)
    {
    	if(tagStr == null||tagStr.contentEquals("")){
    		return false;
    	}
    	Cursor tagCursor=null;
    	boolean ret = false;
    	BookDao dao=null;
        String [] params ={UserSettings.getUserKeyPrefix()};
    	try
    	{
    	    dao=BookDao.getInstance(this.context);
            dao.open();
            tagCursor=dao.query("SELECT * FROM tagList WHERE userid =? ORDER BY name ASC;", params);
            
            //在已有分类中查找同名分类
            if(tagCursor != null){
            	while(tagCursor.moveToNext()){
            		String name = tagCursor.getString(tagCursor.getColumnIndex("name"));
            		if(tagStr.contentEquals(name)){
            		    ret = true;
            		    break;
            		}
            	}
            	tagCursor.close();
            }

            if(dao!=null){
                dao.close();
            }
    	} catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (tagCursor != null) {
            	tagCursor.close();
            }
            if (dao != null) {
                dao.close();
            }
        }
    	return ret;
    }
    
    /**
     * Inflates the layout, applies theme colors and drawables, loads tags and wires the listeners;
     * the popup window is created last around the finished view.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_category_manager, null);
        view.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));
        this.titleView = (TextView) view.findViewById(R.id.titleText);
        this.topDivider = view.findViewById(R.id.divider);
        this.bottomDivider = view.findViewById(R.id.dividerBottom);
        this.tagNameInput = (EditText) view.findViewById(R.id.checkText);
        this.clearButtonContainer = (FrameLayout) view.findViewById(R.id.clearButtonContainer);
        this.nameBackgroundView = (ImageView) view.findViewById(R.id.nameBackgroundView);
        this.inputPanel = (FrameLayout) view.findViewById(R.id.checkTextInputLayout);
        this.sortIcon = (ImageView) view.findViewById(R.id.imageview_sort);
        this.sortLabel = (TextView) view.findViewById(R.id.itemTitle);
        ColorStateList textColor = this.createTextColorStateList(this.context, ThemeManager.readThemeValue("theme_text_sort_up"),
                ThemeManager.readThemeValue("theme_text_sort_down"),
                ThemeManager.readThemeValue("theme_text_sort_down"),
                ThemeManager.readThemeValue("theme_text_sort_up"),
                ThemeManager.readThemeValue("theme_text_sort_disable"));
        this.sortLabel.setTextColor(textColor);
        this.tagNameInput.setBackgroundDrawable(ThemeManager.loadDrawable("button_up.9.png"));
        this.tagNameInput.setTextColor(ThemeManager.readThemeValue("theme_text_sort_up"));
        this.topDivider.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line_orange"));
        this.bottomDivider.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line_orange"));
        this.titleView.setTextColor(ThemeManager.readThemeValue("theme_text_sort_up"));
        this.nameBackgroundView.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("shelf_name_u.png"), ThemeManager.loadDrawable("shelf_name_d.png")));
        this.tagList = (ListView) view.findViewById(R.id.listView1);
        // Tags must be loaded before the adapter is built and before updateListHeight, which sizes
        // the list from tags.size().
        this.tags = this.loadTags();

        UserSettings.getDisplayHeight();
        this.tagAdapter = new CategoryAdapter(this, this.tags);
        this.updateListHeight();
        this.tagList.setAdapter(this.tagAdapter);
        this.tagList.setOnItemClickListener(new ItemClickListener(this));
        this.tagList.setOnItemLongClickListener(new ItemLongClickListener(this));
        this.tagNameInput.setOnTouchListener(new TagTouchListener(this));
        // The root view is the anchor whose window token SearchClickListener uses to hide the
        // keyboard.
        this.clearButtonContainer.setOnClickListener(new SearchClickListener(this, view));
        this.addTagButton = (LinearLayout) view.findViewById(R.id.addCategoryButton);
        this.addTagButton.setOnClickListener(new AddTagClickListener(this));

        LinearLayout categoryLayout = (LinearLayout) view.findViewById(R.id.categoryLayout);
        // Focusable in touch mode so the layout can hold focus and receive the Back key handled by
        // TagKeyListener.
        categoryLayout.setFocusable(true);
        categoryLayout.setFocusableInTouchMode(true);
        categoryLayout.setOnKeyListener(new TagKeyListener(this));

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; true makes the window
        // focusable so the input field can take text.
        this.popup = new DismissablePopupWindow(view, -1, -2, true);
        this.popup.setAnimationStyle(R.style.anim_menu_bottombar);
        this.popup.setOutsideTouchable(true);
        this.popup.setBackgroundDrawable(new PaintDrawable(0));
        this.popup.setDismissCallback(new KeyboardHideCallback(this));
        // Mode 1 is PopupWindow.INPUT_METHOD_NEEDED, and ADJUST_RESIZE lets the window resize when
        // the keyboard appears.
        this.popup.setInputMethodMode(1);
        this.popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Applies newTag to every book in books, using the same row update, updateBookSort for
     * non-"本机" books and cache refresh as updateBookTag, then clears the list and shows one toast.
     * A null or empty list returns silently, so after the clear, a repeat call does nothing.
     */
    final void addTagToAllBooks(String newTag){

    	final BookDao bookDao = BookDao.getInstance(ReadingJoyApp.iydApp);
    	if(books==null||books.size()==0)
    		return;
    	
    	for (int i = 0; i < books.size(); i++) {
    		bookDao.open();
			BookInfo2 book = (BookInfo2) books.get(i);

			String[] params = new String[3];

			String id = book.bookId == null ? "" : book.bookId;
			book.bookId = id;

			params[0] = newTag;
			params[1] = id;
			params[2] = UserSettings.getUserKeyPrefix();

			bookDao.execSql("UPDATE mybooks SET tag=? where bookid=? and userid=?;", params);

			if (!book.bookStatus.equals("本机")) {// 如果不是本地书，则更新分类
				BookDao bookD = BookDao.getInstance(context);
				bookD.updateBookSort(newTag, book);
			}
			bookDao.close();
			//更新本地缓存
			ShelfManager.getInstance(context).updateBookById(id);

		}
		books.clear();
		String text = String.format(context.getResources().getString(R.string.book_classify),newTag);
		ToastHelper.makeText(context, text, 1000).show();
    }
    
    /**
     * Sizes the list to show every tag at 40 dp per row, rounded to pixels: at density 2.0 a row
     * is (int)(80 + 0.5) = 80 px, so five tags give 400 px.
     */
    private void updateListHeight() {
        int unitHeight = (int) (40.0f * this.context.getResources().getDisplayMetrics().density + 0.5);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.tagList.getLayoutParams();
        params.height = unitHeight * this.tags.size();
        this.tagList.setLayoutParams(params);
    }


    /**
     * Removes the tag via BookDao.removeTag. Only when a saved current tag exists and tag is
     * non-null does it move each book from BookQuery.queryBooksByTag to "未分类", switch a matching
     * saved tag to "未分类", and toast "已经删除" followed by the name.
     */
    final void deleteTag(String tag) {

        BookDao dao = BookDao.getInstance(this.context);
        dao.removeTag(tag);
        if (UserSettings.getCurrentTag() != null&&tag!=null) {
            // tagChanged is also raised when the saved current tag is already "未分类", since that
            // view gains the moved books.
            if (UserSettings.getCurrentTag().contentEquals(tag)||UserSettings.getCurrentTag().contentEquals("未分类")) {
                tagChanged = true;
            }
            //将此分类下的所有书籍全部改到别的分类下
            BookDao bookDao=BookDao.getInstance(ReadingJoyApp.iydApp);
            ArrayList books=BookQuery.queryBooksByTag(tag);
            for(int i=0;books!=null&&i<books.size();i++)
            {
                bookDao.open();
                BookInfo2 book=(BookInfo2)books.get(i);
                String[] params = new String[3];

                String bookId=book.bookId;
                if(bookId==null)
                    bookId="";
                book.bookId = bookId;

                params[0] = "未分类";
                params[1] = bookId;
                params[2] = UserSettings.getUserKeyPrefix();

                bookDao.execSql("UPDATE mybooks SET tag=? where bookid=? and userid=?;",params);
                bookDao.close();
                //更新本地缓存
                ShelfManager.getInstance(this.context).updateBookById(bookId);
            }
            if(tag!=null&&UserSettings.getCurrentTag()!=null){
            	if(tag.contentEquals(UserSettings.getCurrentTag())){
            		UserSettings.setCurrentTag("未分类");
            	}
            	String text = "已经删除"+tag;
            	ToastHelper.makeText(this.context, text, 1000).show();
            }
            
        }
    }

    /**
     * Suggests "新建分类" plus a counter found in one pass that advances whenever the next item's
     * trimmed title equals the current candidate: titles "新建分类1" then "新建分类2" give "新建分类3", and
     * none give "新建分类1". The cursor goes after the last character.
     */
    final void generateNewTagName() {

        int tagCounter = 1;
        for (int i = 0; i < this.tags.size(); ++i) {
            CategoryItem item = (CategoryItem) this.tags.get(i);
            if (item.title.trim().equals("新建分类" + tagCounter)) {
                ++tagCounter;
            }
        }
        String newTagName =  "新建分类"+tagCounter;
        this.tagNameInput.setText(newTagName);
        this.tagNameInput.setSelection(newTagName.length());

    }

    /**
     * Adds the tag through BookDao.addTag and returns its success flag; the caller shows the toast
     * and reloads tags.
     */
    final boolean insertTag(String name) {
    	BookDao dao = BookDao.getInstance(this.context);
        boolean ret = dao.addTag(name,0,true);
        return ret;
    }

    /**
     * Shows the "aaa.png" theme image while pressed or selected and "shelf_name_u.png" otherwise;
     * the empty state set is the fallback and must be added after the specific states.
     */
    final StateListDrawable createButtonBackground() {

        StateListDrawable stateDrawable = new StateListDrawable();

        Drawable selectedDraw = ThemeManager.loadDrawable("shelf_name_u.png");
        Drawable unSelectedDraw = ThemeManager.loadDrawable("aaa.png");
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, unSelectedDraw);
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, unSelectedDraw);
        stateDrawable.addState(new int[0], selectedDraw);
        return stateDrawable;
    }

    /**
     * Builds one item labelled all_textview with the user key prefix as path, then one item per
     * tagList name for the current user, and sorts the whole list with SortNameComparator. A query
     * failure is printed and keeps the items read so far.
     */
    public ArrayList loadTags() {

        ArrayList tagArray = new ArrayList();
        CategoryItem userTagItem = new CategoryItem(this);
        userTagItem.title = this.context.getString(R.string.all_textview);

        //获取用户身份信息，实现用户间数据的隔离
        userTagItem.path = UserSettings.getUserKeyPrefix();
        tagArray.add(userTagItem);

        Cursor cursor = null;
        BookDao dao=null;
        String [] params_tag ={UserSettings.getUserKeyPrefix()};
        try
        {
            dao=BookDao.getInstance(this.context);
            dao.open();
            cursor=dao.query("SELECT * FROM tagList WHERE userid =? ORDER BY name ASC;", params_tag);

            //从数据库读取分类名
            if(cursor != null){
                while(cursor.moveToNext()){
                    CategoryItem item = new CategoryItem(this);
                    item.title = cursor.getString(cursor.getColumnIndex("name"));
                    tagArray.add(item);
                }
                cursor.close();
            }

            if(dao!=null){
                dao.close();
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dao != null) {
                dao.close();
            }
        }


        this.sortWithLegacyMerge(new SortNameComparator(this), tagArray);
        return tagArray;
    }

	/**
	 * Shows the popup along the bottom of the window holding view, raised by offsetPixels.
	 */
	public void showAt(View view, int offsetPixels) {
		popup.showAtLocation(view, Gravity.BOTTOM, 0, offsetPixels);
	}

    /**
     * With a book, returns the tag from its mybooks row, or "未分类" when no row matches or the query
     * fails. Without a book, returns the saved current tag from UserSettings, which may be null.
     */
    public String getCurrentTag(){

        String tag = "未分类"; //默认分类
        if (book!=null) {
            Cursor cursor = null;
            BookDao dao=null;
            String [] params ={book.bookId,UserSettings.getUserKeyPrefix()};
            try
            {
                dao=BookDao.getInstance(this.context);
                dao.open();
                cursor = dao.query("SELECT * FROM mybooks WHERE bookid=? and userid = ?;", params);
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                            tag = cursor.getString(cursor.getColumnIndex("tag"));
                    }
                    cursor.close();
                }
                if(dao!=null){
                    dao.close();
                }
            }catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (dao != null) {
                    dao.close();
                }
            }
        }
        else
        {
            tag = UserSettings.getCurrentTag();
        }

        return tag;
    }

}
