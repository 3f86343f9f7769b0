/*
 * Stores and reads the bookshelf's SQLite data for the current user. Books live in mybooks,
 * chapters in chapterlist and shelf tags in tagList, and each query adds the user key from
 * UserSettings.getUserKeyPrefix(), except getBook and getBooksByUser, which take the user id from
 * the caller. One process-wide instance holds a single writable handle: open() fetches it lazily,
 * and close() leaves it open. Many methods therefore call open() first, while execSql, query,
 * deleteBook, addTag and existsTag use whatever handle is already stored. Tag changes are first
 * recorded as pending add, update or del entries through ShelfMenuSync, and the local table
 * changes only when that step succeeds. Sort changes are queued as SyncRecord rows through
 * ShelfSync, and CloudSyncManager2 schedules the later upload.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import com.velvinor.cloud.CloudSyncManager2;
import com.velvinor.cloud.ShelfMenuSync;
import com.velvinor.cloud.ShelfSync;
import com.velvinor.cloud.SyncRecord;
import com.velvinor.epub.CoverInfo;
import com.velvinor.epub.EpubCoverExtractor;
import com.velvinor.iyd.BookFileHandle;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances come only from getInstance, since the constructor is private.
 */
public class BookDao
{
    /**
     * Created once in the constructor; supplies the writable handle that open() stores in
     * database.
     */
    private BookCityDbHelper dbHelper;
    /**
     * The Context from the first getInstance call. It is used for ShelfMenuSync, ShelfManager and
     * resource strings, and is kept for the life of the singleton.
     */
    private final Context context;
    /**
     * Null until the first open(), then reused by every query and write. Code that reaches it
     * before any open() gets a NullPointerException, which most methods here catch and turn into a
     * default result.
     */
    private SQLiteDatabase database;

    /**
     * Set once by getInstance. Several methods call through instance rather than this, which is
     * the same object.
     */
    private static BookDao instance = null;

    /**
     * Synchronized so two threads racing on the first call cannot build two objects. Later calls
     * return the stored instance and ignore their context argument.
     */
    public static synchronized BookDao getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new BookDao(context);
        }
        return instance;
    }

    private BookDao(Context context)
    {
        this.context = context;
        // The helper is built here, but no database handle is fetched until open() runs.
        dbHelper = new BookCityDbHelper(this.context);
    }

    /**
     * The writable handle is fetched lazily on first use. A handle that exists but is no longer
     * open is returned unchanged, not reopened. While another thread holds the database lock, this
     * polls every 10 ms and fetches the handle again. An interrupt is only logged, so the loop
     * ends only when the lock is gone.
     */
    public BookDao open()
    {
        if (database != null)
        {
            if (!database.isOpen())
            {
                return this;
            }
            // A thread that already holds the lock skips the wait, so calling open() inside a
            // transaction begun by this class does not block on itself.
            while (!database.isDbLockedByCurrentThread() && database.isDbLockedByOtherThreads())
            {
                try
                {
                    Thread.sleep(10);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                database = dbHelper.getWritableDatabase();
            }
        } else
        {
            database = dbHelper.getWritableDatabase();
        }

        return this;
    }

    public void close()
    {
        // The shared database is kept open.
    }

    /**
     * Runs one write statement with bound arguments and turns any exception into false, including
     * the NullPointerException raised while database is still null. Callers learn only success or
     * failure. A statement that matches no rows still returns true.
     */
    public boolean execSql(String sql, Object[] bindArgs)
    {
        try
        {
            database.execSQL(sql, bindArgs);
            return true;
        } catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Expected order is beginTransaction, the writes, commitTransaction, then endTransaction. Does
     * nothing while database is null.
     */
    public void beginTransaction()
    {
        try
        {
            if (database != null)
            {
                database.beginTransaction();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Only marks the open transaction as successful; the data is committed when endTransaction
     * runs. Skipping this call makes endTransaction roll the writes back.
     */
    public void commitTransaction()
    {
        try
        {
            if (database != null && database.inTransaction())
            {
                database.setTransactionSuccessful();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the transaction, committing it if commitTransaction marked it and rolling it back
     * otherwise. The inTransaction check makes an extra call do nothing.
     */
    public void endTransaction()
    {
        try
        {
            if (database != null && database.inTransaction())
            {
                database.endTransaction();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the raw cursor unclosed, so the caller owns it and must close it. Throws if database
     * has not been set by open().
     */
    public Cursor query(String sql, String[] selectionArgs)
    {
        return database.rawQuery(sql, selectionArgs);
    }


    /**
     * True when the current user has a tagList row with this name. It goes through instance
     * without calling open(), so any failure, including an unopened handle, is caught and reported
     * as false.
     */
    public boolean existsTag(String tagName)
    {
        String[] args = new String[]{tagName, UserSettings.getUserKeyPrefix()};
        Cursor cursor = null;
        boolean exists = false;
        try
        {

            cursor = instance.query("SELECT * FROM tagList WHERE name=? and userid =?", args);
            if (cursor != null && cursor.moveToNext())
            {
                exists = true;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return exists;
    }

    /**
     * Same check as existsTag, keyed on the server id turned into a string so it binds as text;
     * for example, 12 becomes "12".
     */
    public boolean existsTagServerId(int tid)
    {
        String[] args = new String[]{tid + "", UserSettings.getUserKeyPrefix()};
        Cursor cursor = null;
        boolean exists = false;
        try
        {
            cursor = instance.query("SELECT * FROM tagList WHERE serverId=? and userid =?", args);
            if (cursor != null && cursor.moveToNext())
            {
                exists = true;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return exists;
    }

    /**
     * Looks up the current user's tag name by server id, opening the handle first. When no row
     * matches or the query fails, the fixed name 未分类 is returned instead of null.
     */
    public String getTagNameByServerId(int serverId)
    {
        Cursor cursor = null;
        BookDao bookDao = null;
        String tagName = "未分类";
        try
        {
            String[] args = new String[]{serverId + "", UserSettings.getUserKeyPrefix()};
            // getInstance returns the already built singleton here, so bookDao is this same object
            // and shares its handle.
            bookDao = getInstance(ReadingJoyApp.iydApp);
            bookDao.open();
            cursor = bookDao.query("SELECT * FROM tagList WHERE serverId=? and userid =?", args);
            if (cursor != null && cursor.moveToNext())
            {
                tagName = cursor.getString(cursor.getColumnIndex("name"));
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (bookDao != null)
            {
                bookDao.close();
            }
        }

        return tagName;
    }

    /**
     * Reverse of getTagNameByServerId: returns the serverId column of the tag with this name, or 0
     * when none matches or the query fails.
     */
    public int getTagServerId(String tagName)
    {
        Cursor cursor = null;
        BookDao bookDao = null;
        int serverId = 0;
        try
        {
            String[] args = new String[]{tagName, UserSettings.getUserKeyPrefix()};
            bookDao = getInstance(ReadingJoyApp.iydApp);
            bookDao.open();
            cursor = bookDao.query("SELECT * FROM tagList WHERE name=? and userid =?", args);
            if (cursor != null && cursor.moveToNext())
            {
                serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (bookDao != null)
            {
                bookDao.close();
            }
        }

        return serverId;
    }

    /**
     * 记录书籍分类的变更，用于云同步
     */
    public void updateBookSort(String sortName, BookInfo2 book) {
        // Books without an id are skipped, so nothing is queued for them.
        if (book != null && book.bookId != null && !book.bookId.equals("")) {
            SyncRecord shelfOperation = new SyncRecord();
            shelfOperation.resourceId = book.bookId;
            shelfOperation.resourceName = book.name;
            shelfOperation.action = "updateSort";
            shelfOperation.path = book.coverUrl;
            shelfOperation.sortName = sortName;
            // sortName must not be null here. The name in this escaped literal always maps to sort
            // id 1. Any other name is looked up in tagList, so an unknown tag yields sortId 0.
            if(sortName.equals("\u672a\u5206\u7c7b")){
                shelfOperation.sortId = 1;
            }else{
                shelfOperation.sortId = getTagServerId(sortName);
            }
            // The record is stored through ShelfSync first, and then a bookmark sync is scheduled
            // to send the queued change later.
            ShelfSync shelfSync = new ShelfSync(ReadingJoyApp.iydApp);
            shelfSync.insertShelfItem(shelfOperation);

            CloudSyncManager2.getInstance().scheduleBookmarkSync();
        }
    }

    /**
     * Deletes the current user's tag row by name. open() and close() run on the shared instance,
     * and close() leaves the handle open.
     */
    public boolean deleteTagByName(String name)
    {
        String[] args = new String[]{name, UserSettings.getUserKeyPrefix()};
        // Each getInstance call here returns this same object.
        getInstance(ReadingJoyApp.iydApp).open();
        boolean flag = getInstance(ReadingJoyApp.iydApp).execSql("DELETE FROM tagList WHERE name=? and userid=?;", args);
        getInstance(ReadingJoyApp.iydApp).close();
        return flag;
    }

    /**
     * Same as deleteTagByName, keyed on server id. True means the statement ran, even when no row
     * matched.
     */
    public boolean deleteTagByServerId(int serverId)
    {
        String[] args = new String[]{serverId + "", UserSettings.getUserKeyPrefix()};
        getInstance(ReadingJoyApp.iydApp).open();
        boolean flag = getInstance(ReadingJoyApp.iydApp).execSql("DELETE FROM tagList WHERE serverId=? and userid=?;", args);
        getInstance(ReadingJoyApp.iydApp).close();
        return flag;
    }

    /**
     * Renames the tag carrying this server id. The args follow the SQL placeholders: new name,
     * server id as text, then user key.
     */
    public boolean updateTagName(String name, int serverId)
    {
        String[] args = new String[]{name, serverId + "", UserSettings.getUserKeyPrefix()};
        getInstance(ReadingJoyApp.iydApp).open();
        boolean flag = getInstance(ReadingJoyApp.iydApp).execSql("UPDATE tagList SET name=? WHERE serverId=? and userid=?;", args);
        getInstance(ReadingJoyApp.iydApp).close();
        return flag;
    }

    /**
     * Sets the server id of the tag found by name. The args again follow the placeholders: server
     * id first, then name and user key.
     */
    public boolean updateTagServerId(String name, int serverId)
    {
        String[] args = new String[]{serverId + "", name, UserSettings.getUserKeyPrefix()};
        getInstance(ReadingJoyApp.iydApp).open();
        boolean flag = getInstance(ReadingJoyApp.iydApp).execSql("UPDATE tagList SET serverId=? WHERE name=? and userid=?;", args);
        getInstance(ReadingJoyApp.iydApp).close();
        return flag;
    }

    /**
     * 修改书架上的分类
     */
    public boolean replaceBookTag(String oldTagName, String tagName)
    {
        // Moves every book of the current user from oldTagName to tagName in mybooks only; the
        // tagList row is changed separately, for example by renameTag.
        open();
        String[] args = new String[]{tagName, oldTagName, UserSettings.getUserKeyPrefix()};
        boolean flag = getInstance(ReadingJoyApp.iydApp).execSql("UPDATE mybooks SET tag=? where tag=? and userid=?;", args);
        getInstance(ReadingJoyApp.iydApp).close();
        return flag;
    }

    /**
     * With needSync false the row is inserted at once. With needSync true the insert happens only
     * after syncTagAdd reports success, and a retry is then scheduled; otherwise the method
     * returns false without inserting. The handle must already be open, since this method does not
     * call open().
     */
    public boolean addTag(String tagName, int serverId, boolean needSync)
    {
        boolean flag = false;
        if(needSync){
            if(syncTagAdd(tagName)){
                // cDate is the current time in milliseconds, and serverId is bound as its string
                // form.
                Object[] args = new Object[]{tagName, System.currentTimeMillis(), UserSettings.getUserKeyPrefix(), serverId + ""};
                flag = instance.execSql("INSERT INTO tagList (name, cDate, userid, serverId) VALUES(?,?,?,?)",args);
                CloudSyncManager2.getInstance().scheduleRetry();
            }
        }else{
            Object[] args = new Object[]{tagName, System.currentTimeMillis(), UserSettings.getUserKeyPrefix(), serverId + ""};
            flag = instance.execSql("INSERT INTO tagList (name, cDate, userid, serverId) VALUES(?,?,?,?)",args);
        }
        return flag;
    }

    /**
     * The local row is removed only when syncTagDelete succeeds, but a retry is scheduled either
     * way.
     */
    public void removeTag(final String name){
        if(syncTagDelete(name)){
            deleteTagByName(name);
        }
        CloudSyncManager2.getInstance().scheduleRetry();
    }

    /**
     * Renames only the tagList row; books still tagged oldTagName are moved by replaceBookTag. The
     * retry is scheduled even when syncRename fails.
     */
    public void renameTag(final String oldTagName, final String newTagName){
        if(syncRename(oldTagName, newTagName)){
            Object[] args = new Object[]{newTagName, oldTagName, UserSettings.getUserKeyPrefix()};
            instance.execSql("UPDATE tagList SET name=? WHERE name=? and userid=?;", args);
        }
        CloudSyncManager2.getInstance().scheduleRetry();
    }

    /**
     * Reads the full row, sets lastReadTime to now and writes it back through updateBook. A null
     * or empty id, or a book not in mybooks, does nothing.
     */
    public void touchBook(String bookId) {
        if (bookId == null || bookId.equals("")) {
            return;
        }
        BookInfo2 bookInfo = getBookById(bookId);
        if (bookInfo != null) {
            bookInfo.lastReadTime = System.currentTimeMillis();
            updateBook(bookInfo);
        }
    }

    /**
     * Same read-modify-write as touchBook, also setting isRead to 1.
     */
    public void markBookRead(String bookId) {
        if (bookId == null || bookId.equals("")) {
            return;
        }
        BookInfo2 bookInfo = getBookById(bookId);
        if (bookInfo != null) {
            bookInfo.lastReadTime = System.currentTimeMillis();
            bookInfo.isRead = 1;
            updateBook(bookInfo);
        }
    }

    /**
     * Does not call open(), so it relies on an earlier open(). The result of execSql is not
     * returned.
     */
    public void deleteBook(String bookId) {
        if (bookId == null || bookId.equals("")) {
            return;
        }
        String[] delitems = new String[]{bookId, UserSettings.getUserKeyPrefix()};
        execSql("DELETE FROM mybooks WHERE bookid=? and userid=?;", delitems);
    }

    /**
     * Null or empty ids, and books the current user does not have, count as not cloud.
     */
    public boolean isCloudBook(String bookId) {
        if (bookId == null || bookId.equals("")) {
            return false;
        }
        boolean isCloud = false;
        BookInfo2 bookInfo = getBookById(bookId);
        if (bookInfo != null) {
            // The ternary applies to the whole || expression, so the book counts as cloud unless
            // bookStatus equals the escaped literal or "import".
            isCloud = "\u672c\u673a".equals(bookInfo.bookStatus)
                    || "import".equals(bookInfo.bookStatus) ? false
                    : true;
        }
        return isCloud;
    }

    /**
     * Unlike getBookById, this takes the user id from the caller and leaves lastChapter null when
     * the column is null.
     */
    public BookInfo2 getBook(String bookid, String userid)
    {
        // Locks the shared Object.class monitor, so this runs one at a time with getBooksByUser,
        // insertBook and any other code that synchronizes on Object.class.
        synchronized (Object.class)
        {
            BookInfo2 bookInfo = null;
            Cursor cursor = null;
            String[] columns = new String[]{bookid, userid};
            open();
            try
            {
                cursor = query("SELECT * FROM mybooks WHERE bookid=? and userid = ?;", columns);
                if (cursor != null)
                {
                    // Only the first matching row is read; later rows for the same bookid and user
                    // are ignored.
                    if (cursor.moveToNext())
                    {
                        bookInfo = new BookInfo2();
                        bookInfo.priority = cursor.getInt(cursor.getColumnIndex("_id"));
                        bookInfo.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
                        bookInfo.name = cursor.getString(cursor.getColumnIndex("bookname"));
                        bookInfo.author = cursor.getString(cursor.getColumnIndex("bookauthor"));
                        bookInfo.position = cursor.getInt(cursor.getColumnIndex("starlevel"));
                        bookInfo.bookStatus = cursor.getString(cursor.getColumnIndex("bookstatus"));
                        bookInfo.coverUrl = cursor.getString(cursor.getColumnIndex("url"));
                        bookInfo.lastReadTime = cursor.getLong(cursor.getColumnIndex("date"));
                        bookInfo.isRead = cursor.getInt(cursor.getColumnIndex("isread"));
                        // Column and field pairs are not name-matched: sortid feeds chapterCount,
                        // starlevel feeds position and pyname feeds lastChapter. updateBook and
                        // insertBook write them back with the same pairing.
                        bookInfo.chapterCount = cursor.getInt(cursor.getColumnIndex("sortid"));
                        bookInfo.tag = cursor.getString(cursor.getColumnIndex("tag"));
                        bookInfo.icon = cursor.getString(cursor.getColumnIndex("icon"));
                        bookInfo.description = cursor.getString(cursor.getColumnIndex("bookcategory"));
                        bookInfo.size = cursor.getLong(cursor.getColumnIndex("size"));
                        bookInfo.source = cursor.getString(cursor.getColumnIndex("comment"));
                        bookInfo.bookCategoryId = cursor.getString(cursor.getColumnIndex("bookcategoryid"));
                        bookInfo.lastChapter = cursor.getString(cursor.getColumnIndex("pyname"));
                        // A null comment becomes an empty string, so callers can use source
                        // without a null check.
                        bookInfo.source = (bookInfo.source == null) ? "" : bookInfo.source;
                    }

                }

            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                close();
            }

            return bookInfo;
        }
    }

    /**
     * Returns the current user's name for this book, or an empty string when no row matches or the
     * query fails.
     */
    public String getBookName(String bookid)
    {
        String[] args = new String[]{bookid, UserSettings.getUserKeyPrefix()};
        Cursor cursor = null;
        BookDao bookDao = null;
        String bookName = "";
        try
        {
            bookDao = BookDao.getInstance(ReadingJoyApp.iydApp);
            bookDao.open();
            cursor = bookDao.query("SELECT * FROM mybooks WHERE bookid=? and userid = ?;", args);
            if (cursor != null && cursor.moveToFirst())
            {
                bookName = cursor.getString(cursor.getColumnIndex("bookname"));
                cursor.close();
            }
            bookDao.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (bookDao != null)
            {
                bookDao.close();
            }
        }

        return bookName;
    }

    /**
     * Rewrites every column in the SET clause for the current user's row with this bookid. size
     * and source are not part of the update. Returns false for a null book.
     */
    public synchronized boolean updateBook(BookInfo2 book)
    {
        if (book == null)
        {
            return false;
        }
        // The array order must match the placeholders: thirteen SET values, then bookid and
        // userid.
        String[] args = new String[]{book.name, book.author, book.bookStatus, book.position + "", book.coverUrl, book.lastReadTime + "", book.lastChapter, book.isRead + "", book.description, book.bookCategoryId, book.icon, book.chapterCount + "", book.tag, book.bookId, UserSettings.getUserKeyPrefix()};
        boolean returnV = false;
        open();
        returnV = execSql("UPDATE mybooks SET bookname=? , bookauthor=?, bookstatus=?, starlevel=?, url=?,date=?, pyname=?, isread=?, bookcategory=?, bookcategoryid=?,icon=?, sortid=?, tag=?where bookid=? and userid=?;", args);
        close();
        return returnV;
    }

    /**
     * Returns null for a null or empty id without running a query, and also when no row matches.
     */
    public synchronized BookInfo2 getBookById(String bookid)
    {
        BookInfo2 bookInfo = null;
        Cursor cursor = null;
        String[] columns = new String[]{bookid, UserSettings.getUserKeyPrefix()};
        open();
        if (!TextUtils.isEmpty(bookid))
        {
            try
            {
                cursor = query("SELECT * FROM mybooks WHERE bookid=? and userid = ?;", columns);
                if (cursor != null)
                {
                    if (cursor.moveToNext())
                    {
                        bookInfo = new BookInfo2();
                        bookInfo.priority = cursor.getInt(cursor.getColumnIndex("_id"));
                        bookInfo.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
                        bookInfo.name = cursor.getString(cursor.getColumnIndex("bookname"));
                        bookInfo.author = cursor.getString(cursor.getColumnIndex("bookauthor"));
                        bookInfo.position = cursor.getInt(cursor.getColumnIndex("starlevel"));
                        bookInfo.bookStatus = cursor.getString(cursor.getColumnIndex("bookstatus"));
                        bookInfo.coverUrl = cursor.getString(cursor.getColumnIndex("url"));
                        bookInfo.lastReadTime = cursor.getLong(cursor.getColumnIndex("date"));
                        bookInfo.isRead = cursor.getInt(cursor.getColumnIndex("isread"));
                        bookInfo.chapterCount = cursor.getInt(cursor.getColumnIndex("sortid"));
                        bookInfo.icon = cursor.getString(cursor.getColumnIndex("icon"));
                        bookInfo.description = cursor.getString(cursor.getColumnIndex("bookcategory"));
                        bookInfo.tag = cursor.getString(cursor.getColumnIndex("tag"));
                        bookInfo.size = cursor.getLong(cursor.getColumnIndex("size"));
                        bookInfo.source = cursor.getString(cursor.getColumnIndex("comment"));
                        bookInfo.lastChapter = cursor.getString(cursor.getColumnIndex("pyname"));
                        bookInfo.bookCategoryId = cursor.getString(cursor.getColumnIndex("bookcategoryid"));
                        // Both source and lastChapter are turned into empty strings when null, so
                        // a book returned here never has them null.
                        bookInfo.source = (bookInfo.source == null) ? "" : bookInfo.source;
                        bookInfo.lastChapter = (bookInfo.lastChapter == null) ? "" : bookInfo.lastChapter;
                    }

                }

            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                close();
            }
        } else
        {
            close();
        }

        return bookInfo;
    }

    /**
     * Reads one chapter row for the current user, or null when none matches. The cursor is closed
     * here, while the handle stays open.
     */
    public ChapterInfo getChapter(String bookid, String chapterid)
    {
        Cursor cursor = null;
        ChapterInfo chapterInfo = null;
        String[] columns = new String[]{bookid, chapterid, UserSettings.getUserKeyPrefix()};
        open();
        try
        {
            cursor = query("SELECT * FROM chapterlist WHERE bookid=? and chapterid=? and userid=?;", columns);
            if (cursor != null)
            {
                if (cursor.moveToNext())
                {
                    chapterInfo = new ChapterInfo();
                    chapterInfo.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
                    chapterInfo.chapterId = cursor.getString(cursor.getColumnIndex("chapterid"));
                    chapterInfo.orderId = cursor.getString(cursor.getColumnIndex("orderid"));
                    chapterInfo.name = cursor.getString(cursor.getColumnIndex("name"));
                    chapterInfo.isDown = cursor.getInt(cursor.getColumnIndex("isdown"));
                    chapterInfo.isFree = cursor.getInt(cursor.getColumnIndex("isfree"));
                    chapterInfo.packOrder = cursor.getInt(cursor.getColumnIndex("packorder"));
                }

            }

        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return chapterInfo;
    }

    /**
     * Counts the current user's shelf rows by loading them and reading getCount; the ORDER BY does
     * not change the number.
     */
    public int getBookCount()
    {
        Cursor cursor = null;
        int count = 0;
        String[] selectionArgs = new String[]{UserSettings.getUserKeyPrefix()};
        open();
        try
        {
            // 书架不显示笔记
            cursor = query("SELECT * FROM mybooks WHERE userid = ? and tag != 'iydBiJi' ORDER BY date DESC;", selectionArgs);
            if (cursor != null)
            {
                count = cursor.getCount();

                cursor.close();
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        // Any negative count is clamped, so callers always get zero or more.
        if (count < 0)
        {
            count = 0;
        }
        close();
        return count;
    }

    /**
     * Returns every mybooks row for the given user, built by cursorToBook, including rows tagged
     * iydBiJi that getBookCount leaves out. The list is empty when nothing matches.
     */
    public List getBooksByUser(String userid)
    {
        synchronized (Object.class)
        {
            Cursor cursor = null;
            List localBookList = null;
            open();
            try
            {
                localBookList = new ArrayList();
                // Only a userid selection and no ordering are given, so rows come back in whatever
                // order SQLite returns.
                cursor = database.query("mybooks", null, "userid=?", new String[]{userid}, null, null, null);
                if (cursor != null)
                {
                    while (cursor.moveToNext())
                    {
                        BookInfo2 book = cursorToBook(cursor);
                        localBookList.add(book);
                    }

                    cursor.close();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }

            return localBookList;

        }
    }

    /**
     * Collects bookid values for rows whose sortid is 1 or above 7 and whose bookstatus is '0',
     * 'buy' or 'subscribe'. The array is sized from getCount before the loop, so it holds exactly
     * the matched ids. It is null when the query throws.
     */
    public String[] getAllBookIds()
    {
        String bookids[] = null;
        Cursor cursor = null;
        int i = 0;
        String[] selectionArgs = new String[]{UserSettings.getUserKeyPrefix()};
        open();
        try
        {
            cursor = query("SELECT * FROM mybooks WHERE userid = ? and (sortid = 1 or sortid > 7) and (bookstatus = '0' or bookstatus = 'buy' or bookstatus = 'subscribe');", selectionArgs);
            if (cursor != null)
            {
                bookids = new String[cursor.getCount()];
                while (cursor.moveToNext())
                {
                    bookids[i++] = cursor.getString(cursor.getColumnIndex("bookid"));
                }
                cursor.close();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        close();
        return bookids;

    }

    /**
     * Adds a recommended book only when the current user has no row with this id; an existing row
     * returns true without any write.
     */
    public boolean addRecommendBook(String bookid, String bookname, String bookauthor, String imgName)
    {
        if (!isBookExists(bookid)) {
            Object[] args = new Object[] {
                    bookid, // bookid
                    bookname, // bookname
                    bookauthor, // bookauthor
                    "\u63a8\u8350", // bookstatus
                    "", // bookcategory
                    "", // bookcategoryid
                    "0", // starlevel
                    BookPaths.getEpubPath(bookid), // url
                    "4068144000000L", // date
                    UserSettings.getUserKeyPrefix(), // userid
                    "", // pyname
                    "0", // isread
                    imgName,// icon
                    "1", // sortid
                    "0", // size
                    "未分类", // tag
                    "" // comment
            };
            String sql = "INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
            // Uses instance and does not call open(); isBookExists above has already opened the
            // shared handle.
            boolean flag = instance.execSql(sql, args);

            BookInfo2 book = new BookInfo2();
            book.bookId = bookid;
            book.name = bookname;
            book.author = bookauthor;
            book.bookStatus = "\u63a8\u8350";
            book.position = 0;
            book.coverUrl = BookPaths.getEpubPath(bookid);
            book.lastReadTime = 4068144000000L;
            book.isRead = 0;
            book.description = "";
            book.icon = imgName;
            book.chapterCount = 1;
            book.tag = "未分类";
            // The same values are handed to ShelfManager.addBook; flag reports only the SQL
            // insert.
            ShelfManager.getInstance(context).addBook(book);
            return flag;
        }
        return true;
    }

    /**
     * Inserts one row for the current user from the book's fields. comment is always stored empty,
     * and the book's source is not used. Returns false for a null book or a failed insert.
     */
    public boolean insertBook(BookInfo2 book)
    {
        synchronized (Object.class)
        {
            boolean flag = false;
            if (book != null)
            {
                // Argument order follows the INSERT column list, which puts description in
                // bookcategory, position in starlevel and lastChapter in pyname.
                String[] args = new String[]{book.bookId, book.name, book.author, book.bookStatus, book.description, book.bookCategoryId, book.position + "", book.coverUrl, book.lastReadTime + "", UserSettings.getUserKeyPrefix(), book.lastChapter, book.isRead + "", book.icon, book.chapterCount + "", book.size + "", book.tag, ""};
                open();
                flag = execSql("INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);", args);
                close();
            }
            return flag;
        }
    }

    /**
     * Imports a local file or book directory. It must pass fileValid, exist as a java.io.File, and
     * have no existing row for the current user with this url.
     */
    public boolean addLocalBook(String url)
    {
        if (!fileValid(url))
        {
            return false;
        }
        boolean exists = isBookUrlExists(url);
        // The path is checked again with java.io.File, so a path accepted only through
        // BookFileHandle ends with false.
        File file = new File(url);
        if (file.exists())
        {
            String bookname = file.getName();
            String bookicon = "";
            // For EPUB files the embedded title and cover come from EpubCoverExtractor, and an
            // empty title falls back to the file name. Other files keep the file name as the book
            // name and get no icon.
            if (url.endsWith(".epub"))
            {
                CoverInfo coverInfo = EpubCoverExtractor.extractCover(url, BookPaths.coverCacheDir);
                bookname = coverInfo.title;
                if (bookname.length() == 0)
                {
                    bookname = file.getName();
                }
                bookicon = coverInfo.coverPath;
                if (bookicon != null && bookicon.length() != 0)
                {
                    // Only the part after the last slash is kept; for example, /x/covers/abc.jpg
                    // becomes abc.jpg.
                    bookicon = bookicon.substring(bookicon.lastIndexOf('/') + 1);
                } else
                {
                    bookicon = "";
                }
            }

            if (!exists)
            {
                // bookid is left empty, so getBookById cannot find this row, while isBookUrlExists
                // matches it by url.
                Object[] args = new Object[]{
                        "", // bookid
                        bookname, // bookname
                        context.getResources().getString(R.string.bookshelf_import), // bookauthor
                        "otherBook", // bookstatus
                        "", // bookcategory
                        "", // bookcategoryid
                        "0", // starlevel
                        url, // url
                        System.currentTimeMillis() + "", // date
                        UserSettings.getUserKeyPrefix(), // userid
                        BookNameUtil.getPinyinName(bookname, 100), // pyname
                        "1", // isread
                        bookicon, // icon
                        "1", // sortid
                        "0", // size
                        "未分类", // tag
                        "" // comment
                };
                String sql = "INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                open();
                execSql(sql, args);
                close();

                // True means the insert was attempted; the result of execSql is not checked.
                return true;
            }
        }
        // Reached when the url is already on the shelf or java.io.File reports no such path.
        return false;
    }

    /**
     * Changes the stored icon, then asks ShelfManager to refresh the book by id.
     */
    public void updateBookIcon(String bookid, String icon)
    {
        String[] args = new String[]{icon, bookid, UserSettings.getUserKeyPrefix()};
        getInstance(ReadingJoyApp.iydApp).open();
        getInstance(ReadingJoyApp.iydApp).execSql("UPDATE mybooks SET icon=? where bookid=? and userid=?;", args);
        getInstance(ReadingJoyApp.iydApp).close();
        ShelfManager.getInstance(context).updateBookById(bookid);
    }

    /**
     * The _id column is not read, so priority keeps its default. Null comment and pyname are passed
     * through, unlike in getBookById.
     */
    private BookInfo2 cursorToBook(Cursor cursor)
    {
        BookInfo2 returnBook = new BookInfo2();
        returnBook.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
        returnBook.name = cursor.getString(cursor.getColumnIndex("bookname"));
        returnBook.author = cursor.getString(cursor.getColumnIndex("bookauthor"));
        returnBook.bookStatus = cursor.getString(cursor.getColumnIndex("bookstatus"));
        returnBook.description = cursor.getString(cursor.getColumnIndex("bookcategory"));
        returnBook.position = cursor.getInt(cursor.getColumnIndex("starlevel"));
        returnBook.coverUrl = cursor.getString(cursor.getColumnIndex("url"));
        returnBook.lastReadTime = cursor.getLong(cursor.getColumnIndex("date"));
        returnBook.isRead = cursor.getInt(cursor.getColumnIndex("isread"));
        returnBook.icon = cursor.getString(cursor.getColumnIndex("icon"));
        returnBook.chapterCount = cursor.getInt(cursor.getColumnIndex("sortid"));
        returnBook.size = cursor.getLong(cursor.getColumnIndex("size"));
        returnBook.tag = cursor.getString(cursor.getColumnIndex("tag"));
        returnBook.source = cursor.getString(cursor.getColumnIndex("comment"));
        returnBook.lastChapter = cursor.getString(cursor.getColumnIndex("pyname"));
        returnBook.bookCategoryId = cursor.getString(cursor.getColumnIndex("bookcategoryid"));
        return returnBook;
    }

    /**
     * A path that BookFileHandle reports as existing is accepted at once. Otherwise, for a
     * directory, file.list() returning null or a single name, as for a folder with one file,
     * rejects it. Any other path must exist.
     */
    private boolean fileValid(String filePath)
    {
        boolean valid = true;
        if (!BookFileHandle.open(filePath).exists())
        {
            File file = new File(filePath);
            if (file.isDirectory())
            {
                // A book directory needs more than one entry
                String[] list = file.list();
                if (list == null || list.length <= 1)
                {
                    valid = false;
                }
            } else
            {
                valid = file.exists();
            }
        }
        return valid;
    }

    /**
     * Uses the same sortid filter as getAllBookIds, so rows with sortid 2 through 7 do not count
     * as duplicates.
     */
    private boolean isBookUrlExists(String url)
    {
        String[] args = new String[]{url, UserSettings.getUserKeyPrefix()};
        Cursor cursor = null;
        boolean flag = false;
        open();
        try
        {
            cursor = query("SELECT * FROM mybooks WHERE url=? and (sortid = 1 or sortid > 7) and userid = ?;", args);
            if (cursor != null && cursor.moveToFirst())
            {
                flag = true;
                cursor.close();
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return flag;
    }

    /**
     * Checks the current user's rows by id and leaves the shared handle open, which
     * addRecommendBook relies on.
     */
    private boolean isBookExists(String bookid)
    {
        String[] args = new String[]{bookid, UserSettings.getUserKeyPrefix()};
        Cursor cursor = null;
        BookDao bookDao = null;
        boolean flag = false;
        try
        {
            bookDao = BookDao.getInstance(ReadingJoyApp.iydApp);
            bookDao.open();
            cursor = bookDao.query("SELECT * FROM mybooks WHERE bookid=? and userid = ?;", args);
            if (cursor != null && cursor.moveToFirst())
            {
                flag = true;
                cursor.close();
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (bookDao != null)
            {
                bookDao.close();
            }
        }

        return flag;
    }

    /**
     * Groups a file by its lowercased suffix: "1" for txt, umd, epub, pdf and iyda, "2" for
     * images, "3" for audio, "4" for video, and "5" for anything else. For example, Cover.JPG
     * gives jpg and so "2".
     */
    public String getFileType(String fileName)
    {
        String fileSuffix = getFileSuffix(fileName).toLowerCase();
        return (fileSuffix.equals("txt") || fileSuffix.equals("umd") || fileSuffix.equals("epub") || fileSuffix.equals("pdf") || fileSuffix.equals("iyda")) ? "1"
                : (fileSuffix.equals("bmp") || fileSuffix.equals("jpg") || fileSuffix.equals("png") || fileSuffix.equals("jpeg") || fileSuffix.equals("gif")) ? "2"
                        : (fileSuffix.equals("mp3") || fileSuffix.equals("mid") || fileSuffix.equals("wav") || fileSuffix.equals("acc") || fileSuffix.equals("ogg")) ? "3"
                                : (fileSuffix.equals("flv") || fileSuffix.equals("avi") || fileSuffix.equals("rm") || fileSuffix.equals("rmvb") || fileSuffix.equals("3gp") || fileSuffix.equals("mpg4") || fileSuffix.equals("mp4")) ? "4"
                                        : "5";
    }

    /**
     * Returns the text after the last dot. With no dot, lastIndexOf gives -1, so the whole name
     * comes back; for example, README returns README, which getFileType maps to "5".
     */
    public String getFileSuffix(String fileName)
    {
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    /**
     * Records a tag rename in the pending menu-sync queue. A pending update or del entry for the
     * old name is removed, a pending add is renamed in place, and otherwise an update entry from
     * old to new is inserted. Null or empty names return false.
     */
    private boolean syncRename(String renamefrom, String renameto) {
        boolean flag = false;
        if (renamefrom == null || renamefrom.equals("") || renameto == null
                || renameto.equals("")) {
            return flag;
        }
        ShelfMenuSync ms = new ShelfMenuSync(context);
        // The checks run in this order, so only the first matching pending action is handled.
        if (ms.hasMenuItem(renamefrom, "update")) {
            flag = ms.deleteMenuItem(renamefrom, "update");
        } else if (ms.hasMenuItem(renamefrom, "del")) {
            flag = ms.deleteMenuItem(renamefrom, "del");
        } else if (ms.hasMenuItem(renamefrom, "add")) {
            flag = ms.renameMenuItem(renamefrom, renameto);
        } else {
            flag = ms.insertMenuEntryWithAction(renamefrom, renameto, "update");
        }
        return flag;
    }

    /**
     * A pending del for the name is removed, a pending add already covers it and returns true, and
     * otherwise an add entry is queued. Null or empty names return false.
     */
    private boolean syncTagAdd(String name)
    {
        boolean flag = false;
        if (name == null || name.equals(""))
        {
            return flag;
        }
        ShelfMenuSync ms = new ShelfMenuSync(context);
        if (ms.hasMenuItem(name, "del"))
        {
            flag = ms.deleteMenuItem(name, "del");
        } else if (ms.hasMenuItem(name, "add"))
        {
            flag = true;
        } else
        {
            flag = ms.insertMenuEntry(name, "add");
        }
        return flag;
    }

    /**
     * Mirror of syncTagAdd: a pending add or update for the name is removed, an existing del
     * returns true, and otherwise a del entry is queued.
     */
    private boolean syncTagDelete(String name)
    {
        boolean flag = false;
        if (name == null || name.equals(""))
        {
            return flag;
        }
        ShelfMenuSync ms = new ShelfMenuSync(context);
        if (ms.hasMenuItem(name, "add"))
        {
            flag = ms.deleteMenuItem(name, "add");
        } else if (ms.hasMenuItem(name, "update"))
        {
            flag = ms.deleteMenuItem(name, "update");
        } else if (ms.hasMenuItem(name, "del"))
        {
            flag = true;
        } else
        {
            flag = ms.insertMenuEntry(name, "del");
        }
        return flag;
    }
}
