/*
 * Shows, in a dialog pinned to the bottom, the saved entries for the book open in a reader. Which
 * entries depends on the host's book type. show() reads that type into mode, inflates the page and
 * loads items before it builds the dialog. Mode 1 reads notes for the web reader's current book
 * from BookmarkStore. Any other mode reads bookmarks for ReaderActivity's current book from
 * BookmarkDatabase. An empty result swaps the list for an empty-state view. getChapterLabel
 * resolves a book id to its on-disk location from the mybooks table.
 */
package cn.velvinor.reader.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.sync.BasePage;
import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.ui.CustomDialog;
import cn.velvinor.webreader.bookmark.BookmarkStore;
import cn.velvinor.webreader.reader.Bookmark;

import com.velvinor.bookcity.BookDao;
import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.bookdb.BookmarkDatabase;
import com.velvinor.readeriyd.BookItem;
import com.velvinor.user.UserSettings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NoteListDialog extends BasePage {
    private LinearLayout container;
    private Button buttonOne;
    private Button buttonTwo;
    private Button buttonThree;
    private ScrollView emptyView;
    private ListView listView;
    private View divider1;
    private View divider2;
    /**
     * Supplies the book type. While it is null, show() does nothing.
     */
    private DownloadCallback host = null;
    TextView titleView;
    CustomDialog dialog;
    List bookmarks;
    int spareCount;
    NoteAdapter bookmarkAdapter = null;
    WebNoteAdapter noteAdapter = null;
    /**
     * Holds the host's book type. Only the value 1 selects the notes branch. Every other value
     * lists bookmarks.
     */
    int mode;
    List notes;

    public NoteListDialog(Activity Activity, Bundle Bundle, DownloadCallback h) {
        super(Activity, Bundle);
        this.host = h;
    }

    /**
     * Static forwarder so that code outside this class can reach getChapterLabel.
     */
    static String access$1400(NoteListDialog dialog, String bookId) {
        return dialog.getChapterLabel(bookId);
    }

    /**
     * Looks up the book row for the current user whose sortid is 1 or above 7, and reads its
     * status and name from the first match. If there is no row or the query fails, status stays ""
     * and the plain book directory is returned.
     */
    String getChapterLabel(String bookId) {
        Cursor cursor = null;
        BookDao bookDao = null;
        String filename = "";
        String status = "";
        try {
            bookDao = BookDao.getInstance(this.activity);
            bookDao.open();
            cursor = bookDao.query("SELECT * FROM mybooks WHERE bookid=? and (sortid = 1 or sortid > 7) and userid = ?;", new String[]{bookId, UserSettings.getUserKeyPrefix()});
            if (cursor != null && cursor.moveToFirst()) {
                status = cursor.getString(cursor.getColumnIndex("bookstatus"));
                filename = cursor.getString(cursor.getColumnIndex("bookname"));
            }
            if (cursor != null) {
                cursor.close();
            }
            if (bookDao != null) {
                bookDao.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (bookDao != null) {
                bookDao.close();
            }
        }
        // Imported books are addressed by their file name inside the book directory
        if (status.equals("import")) {
            // The book name is appended directly to the directory string, with no separator added
            // here.
            return new StringBuilder(String.valueOf(CloudSyncManager.getBookDir(bookId))).append(filename).toString();
        }
        return CloudSyncManager.getBookDir(bookId);
    }

    private void initDialog() {
        // The dialog builds its own layout, so its buttons and title are found through the dialog,
        // not through the page's root view.
        this.dialog = new CustomDialog(this.activity, R.layout.dialog_bookmark, R.style.dialog_tips);
        this.buttonOne = (Button) this.dialog.findViewById(R.id.buttonOne);
        this.buttonTwo = (Button) this.dialog.findViewById(R.id.buttonTwo);
        this.buttonThree = (Button) this.dialog.findViewById(R.id.buttonThree);
        this.titleView = (TextView) this.dialog.findViewById(R.id.titleView);
        this.container = (LinearLayout) this.dialog.findViewById(R.id.container);
        this.divider1 = this.dialog.findViewById(R.id.divider_1);
        this.divider2 = this.dialog.findViewById(R.id.divider_2);
        // Divider, background and title colours come from the current theme rather than from the
        // layout.
        this.divider2.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));
        this.divider1.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));
        this.container.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));
        this.titleView.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
        this.dialog.setCanceledOnTouchOutside(true);
        Window window = this.dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopDownDialogWindowAnim);
        // Full display width and half its height, truncated by the int cast. For example, a height
        // of 1279 gives 639.
        window.setLayout(UserSettings.getDisplayWidth(), (int) (UserSettings.getDisplayHeight() * 0.5));
        this.buttonOne.setText(R.string.book_open_note);
        this.buttonTwo.setText(R.string.book_deleted_note);
        this.buttonThree.setText(R.string.bookmark_delte_all);
        // Each button gets its own state list built from the up and down nine-patch images of the
        // theme.
        this.buttonOne.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_up.9.png"), ThemeManager.loadDrawable("button_down.9.png")));
        this.buttonTwo.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_up.9.png"), ThemeManager.loadDrawable("button_down.9.png")));
        this.buttonThree.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_up.9.png"), ThemeManager.loadDrawable("button_down.9.png")));
        // The open, delete and delete-all listeners each receive this page to act on.
        this.buttonOne.setOnClickListener(new ItemOpenListener(this));
        this.buttonTwo.setOnClickListener(new DeleteBookmarkListener(this));
        this.buttonThree.setOnClickListener(new DeleteAllBookmarksListener(this));
    }

    /**
     * The two branches handle an empty result differently. With notes, no adapter is created, so
     * the list keeps any earlier adapter. With bookmarks, a new adapter is always set, even for an
     * empty list, before the empty view is shown.
     */
    private void loadItems() {
        if (this.mode == 1) {
            ArrayList<Bookmark> notes = loadNotes();
            if (notes == null || notes.size() == 0) {
                showEmptyState();
                return;
            }
            this.noteAdapter = new WebNoteAdapter(this, this.listView, notes);
            this.listView.setVisibility(View.VISIBLE);
            this.listView.setAdapter(this.noteAdapter);
            this.emptyView.setVisibility(View.GONE);
            return;
        }
        List bookmarks = loadBookmarks();
        this.bookmarkAdapter = new NoteAdapter(this, this.listView, bookmarks);
        this.listView.setAdapter(this.bookmarkAdapter);
        if (bookmarks == null || bookmarks.size() == 0) {
            showEmptyState();
            return;
        }
        this.emptyView.setVisibility(View.GONE);
        this.listView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the empty-state image and texts, then shows that view in place of the list.
     */
    final void showEmptyState() {
        ((ImageView) findView(R.id.image)).setBackgroundResource(R.drawable.bookmark_empty);
        ((TextView) findView(R.id.tv_empty_title)).setText(R.string.book_no_note);
        ((TextView) findView(R.id.tv_empty_tip_1)).setText(R.string.book_no_note_op_1);
        ((TextView) findView(R.id.tv_empty_tip_2)).setText(R.string.book_no_note_op_2);
        this.emptyView.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
    }

    /**
     * The list and empty view must be found before loadItems runs, because loadItems toggles their
     * visibility.
     */
    public void show() {
        if (this.host != null) {
            this.mode = this.host.getBookType();
            this.rootView = (ViewGroup) View.inflate(this.activity, R.layout.popup_menu_bookmark, null);
            this.listView = (ListView) findView(R.id.dialog_list);
            this.emptyView = (ScrollView) findView(R.id.bookmark_list_empty_view);
            ((TextView) findView(R.id.tv_title)).setBackgroundDrawable(ThemeManager.loadDrawable("title_bg.png"));
            loadItems();
            initDialog();
        }
    }

    /**
     * Returns an empty list when no book view exists or the query yields no rows. If a row fails
     * partway, the rows read so far are still returned.
     */
    public List loadBookmarks() {
        List<BookItem> bookmarks = new LinkedList();
        Cursor cursor = null;
        bookmarks.clear();
        if (ReaderActivity.bookView != null) {
            BookItem book = ReaderActivity.bookView.getCurrentBook();
            try {
                // The moveToNext loop below starts from the position before the first row, so
                // every row is visited.
                cursor = BookmarkDatabase.getInstance().queryBookmarks(book, 3, true);
                if (cursor != null && cursor.getCount() >= 1) {
                    while (cursor.moveToNext()) {
                        // Positional columns 6, 1 and 12 feed the constructor. Named columns then
                        // go into BookItem fields that are reused to carry bookmark data.
                        BookItem bookMark = new BookItem(cursor.getString(6), 0, cursor.getString(1), null, cursor.getLong(12));
                        bookMark.downloadedBytes = cursor.getLong(cursor.getColumnIndex("selectstartpos"));
                        // Every bookmark copies the total size of the current book.
                        bookMark.totalBytes = book.totalBytes;
                        bookMark.label = cursor.getString(cursor.getColumnIndex("desc"));
                        bookMark.path = cursor.getString(cursor.getColumnIndex("bookid"));
                        bookMark.href = cursor.getString(cursor.getColumnIndex("chaptername"));
                        bookMark.coverUrl = cursor.getString(cursor.getColumnIndex("chapteridcloud"));
                        bookMark.lastAccessTime = cursor.getLong(cursor.getColumnIndex("pointcloud"));
                        bookMark.author = cursor.getString(cursor.getColumnIndex("remark"));
                        bookmarks.add(bookMark);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
        return bookmarks;
    }

    /**
     * Returns an empty list unless the web reader, its view and a book id all exist. The book id
     * is passed to the query as a string.
     */
    public ArrayList<Bookmark> loadNotes() {
        ArrayList<Bookmark> operateNoteList = new ArrayList();
        if (!(ReadingJoyApp.webReader == null || ReadingJoyApp.webReader.readerView == null || ReadingJoyApp.webReader.readerView.getBookId() == null)) {
            Cursor cursor = null;
            try {
                // The do-while below reads a row before moving, so it relies on queryFirst
                // returning a cursor already positioned on a row. A null cursor adds nothing.
                cursor = BookmarkStore.getInstance().queryFirst(BookmarkStore.SELECT_NOTES_BY_BOOK, new String[]{String.valueOf(ReadingJoyApp.webReader.readerView.getBookId())});
                if (cursor != null) {
                    do {
                        Bookmark bookmark = new Bookmark();
                        bookmark.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
                        bookmark.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
                        bookmark.setChapterName(cursor.getString(cursor.getColumnIndex("chapter_name")));
                        // Columns are mapped into Bookmark: "_lable" becomes the remark,
                        // "_note_operateid" the title and "_note" the url.
                        bookmark.setRemark(cursor.getString(cursor.getColumnIndex("_lable")));
                        bookmark.title = cursor.getString(cursor.getColumnIndex("_note_operateid"));
                        bookmark.setPercent(cursor.getFloat(cursor.getColumnIndex("_percent")));
                        bookmark.url = cursor.getString(cursor.getColumnIndex("_note"));
                        operateNoteList.add(bookmark);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
            // The database is closed once loading is over, whether it succeeded or an exception
            // was caught.
            BookmarkStore.getInstance().closeDatabase();
        }
        return operateNoteList;
    }
}
