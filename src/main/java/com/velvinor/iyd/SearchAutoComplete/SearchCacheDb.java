/*
 * A lazily created single instance that wraps the SQLite file "search.db". The file holds three
 * tables with the same columns: editor picks, hot books and site keywords. Each list is refreshed
 * with a clear call, which deletes every row and resets the autoincrement counter, followed by a
 * replace call, which inserts the new items in one transaction. The get methods read a whole
 * table, ordered by attribute, back into SearchItem objects. The database handle is opened on
 * first use and kept for the life of the instance.
 */
package com.velvinor.iyd.SearchAutoComplete;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;

import java.util.ArrayList;
import java.util.List;

public class SearchCacheDb {
    private SearchDbOpenHelper helper = null;
    private SQLiteDatabase database = null;
    private static SearchCacheDb instance = null;

    private SearchCacheDb() {
        helper = new SearchDbOpenHelper(this, ReadingJoyApp.iydApp, "search.db", 1);
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static SearchCacheDb getInstance() {
        if (instance == null) {
            instance = new SearchCacheDb();
        }
        return instance;
    }

    private void resetAutoIncrement(String tableName) {
        // sqlite_sequence keeps the last autoincrement value of each table. Setting seq to 0 makes
        // the next insert get _id 1 again.
        String sql = "update sqlite_sequence set seq=0 where name=?";
        execSql(sql, new String[] { tableName });
    }

    private void insertItem(String sql, SearchItem item) {
        if (item != null) {
            // hot and attribute are turned into strings with "" + because all bind arguments here
            // are passed as a String array. A null item is skipped.
            execSql(sql, new String[] { item.bookId, item.bookName, item.firstPy, item.allPy, "" + item.hot, "" + item.attribute });
        }
    }

    private void insertAll(String sql, List list) {
        // A null or empty list returns before a transaction opens, so a table cleared just before
        // stays empty.
        if (list == null || list.isEmpty()) {
            return;
        }
        // All rows commit together, and there is no separate commit for each insert.
        beginTransaction();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            insertItem(sql, (SearchItem) list.get(i));
        }
        setTransactionSuccessful();
        endTransaction();
    }

    private void executeStatement(String sql, String[] args) {
        execSql(sql, args);
    }

    private Cursor rawQuery(String sql, String[] args) {
        Cursor cur = null;
        // An empty SQL string returns a null cursor, which the read loop in queryList treats as no
        // rows.
        if (TextUtils.isEmpty(sql)) {
            return cur;
        }
        this.ensureDatabase();
        cur = database.rawQuery(sql, args);
        return cur;
    }

    /**
     * Reads each column by name, so the column order of SELECT * does not matter. The cursor is
     * closed in finally on every path.
     */
    private List queryList(String sql) {
        List list = new ArrayList();
        Cursor cur = null;
        try {
            cur = rawQuery(sql, null);
            while (cur != null && cur.moveToNext()) {
                SearchItem item = new SearchItem();
                item.bookId = cur.getString(cur.getColumnIndex("bookid"));
                item.bookName = cur.getString(cur.getColumnIndex("bookname"));
                item.firstPy = cur.getString(cur.getColumnIndex("firstPy"));
                item.allPy = cur.getString(cur.getColumnIndex("allPy"));
                item.attribute = cur.getInt(cur.getColumnIndex("attribute"));
                item.hot = cur.getInt(cur.getColumnIndex("hot"));
                list.add(item);
            }
            cur.close();
        } catch (Exception e) {
            // 读取失败时返回已读到的数据
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return list;
    }

    private void execSql(String sql, String[] args) {
        // With null args nothing runs. That is why the clear statements bind a "0" argument rather
        // than passing no arguments.
        if (args != null) {
            this.ensureDatabase();
            database.execSQL(sql, args);
        }
    }

    private void beginTransaction() {
        this.ensureDatabase();
        database.beginTransaction();
    }

    private void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    private void endTransaction() {
        database.endTransaction();
    }

    public void replaceRecommend(List list) {
        String sql = "INSERT INTO searchContent_recomm(bookid,bookname,firstPy,allPy,hot,attribute) VALUES(?,?,?,?,?,?)";
        insertAll(sql, list);
    }

    public void clearRecommend() {
        // Autoincrement ids start at 1, so _id>0 matches every row.
        String sql = "DELETE FROM searchContent_recomm WHERE _id>?";
        executeStatement(sql, new String[] { "0" });
        this.resetAutoIncrement("searchContent_recomm");
    }

    public void replaceHot(List list) {
        String sql = "INSERT INTO searchContent_hot(bookid,bookname,firstPy,allPy,hot,attribute) VALUES(?,?,?,?,?,?)";
        insertAll(sql, list);
    }

    public void clearHot() {
        String sql = "DELETE FROM searchContent_hot WHERE _id>?";
        executeStatement(sql, new String[] { "0" });
        this.resetAutoIncrement("searchContent_hot");
    }

    public void replaceSearch(List list) {
        String sql = "INSERT INTO searchContent_search(bookid,bookname,firstPy,allPy,hot,attribute) VALUES(?,?,?,?,?,?)";
        insertAll(sql, list);
    }

    public void clearSearch() {
        String sql = "DELETE FROM searchContent_search WHERE _id>?";
        executeStatement(sql, new String[] { "0" });
        this.resetAutoIncrement("searchContent_search");
    }

    public List getRecommend() {
        // ASC puts smaller attribute values first. Example: an item with attribute 1 comes before
        // one with attribute 5.
        String sql = "SELECT * FROM searchContent_recomm ORDER BY attribute ASC";
        return this.queryList(sql);
    }

    public List getHot() {
        String sql = "SELECT * FROM searchContent_hot ORDER BY attribute ASC";
        return this.queryList(sql);
    }

    public List getSearch() {
        String sql = "SELECT * FROM searchContent_search ORDER BY attribute ASC";
        return this.queryList(sql);
    }

    public void ensureDatabase() {
        // getWritableDatabase opens or creates the file and runs SearchDbOpenHelper.onCreate when
        // the file is created.
        if (database == null) {
            database = helper.getWritableDatabase();
        }
    }

}
