/*
 * Reads and writes rows of the mybooks table through BookUpdateDbHelper, keyed by book id with an
 * update count. Each public method locks Object.class, calls open() to put a writable database
 * into the shared field, then runs its SQL through execSql or runQuery, which print and swallow
 * errors. Only getBookIds closes the database afterwards; the next open() gets a connection from
 * the helper again.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 操作类，操作数据库
 */
public class BookUpdateDao {

    /**
     * Created on the first getInstance call without synchronization; the first Context passed is
     * the one kept.
     */
    private static BookUpdateDao instance = null;
    private final Context context;
    private SQLiteDatabase database;
    private BookUpdateDbHelper dbHelper;

    private BookUpdateDao(Context context) {
        this.context = context;
        dbHelper = new BookUpdateDbHelper(this.context);
    }

    public static BookUpdateDao getInstance(Context context) {
        if (instance == null)
            instance = new BookUpdateDao(context);
        return instance;
    }

    /**
     * Errors are printed and dropped, so callers cannot tell whether the statement ran.
     */
    private void execSql(String sql, Object[] args) {
        try {
            database.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the query throws; each caller checks for null before reading.
     */
    private Cursor runQuery(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Overwrites the shared database field; if getWritableDatabase throws, the previous value
     * stays, which is null before any success.
     */
    private BookUpdateDao open() {
        try {
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    private void close() {
        try {
            if (database != null && database.isOpen())
                database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList getBookIds() {
        // Object.class is one lock for the whole process, so these methods run one at a time, also
        // against any other code locking it; saveBook's nested calls re-enter the lock without
        // blocking.
        synchronized (Object.class) {
            ArrayList idArrayList = new ArrayList();

            open();
            Cursor cursor = null;
            try {
                cursor = runQuery("SELECT * FROM mybooks", null);

                // An empty list comes back when the query failed or the table has no rows.
                while (cursor != null && cursor.moveToNext()) {
                    String id = cursor.getString(cursor
                            .getColumnIndex("bookid"));
                    idArrayList.add(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            close();
            return idArrayList;
        }
    }

    public void deleteBook(String bookid) {
        synchronized (Object.class) {
            String[] whereArgs = new String[] {
                bookid
            };

            open();
            execSql("DELETE FROM mybooks WHERE bookid=?;", whereArgs);
        }
    }

    public void saveBook(String bookid, String chapterid, String num) {
        synchronized (Object.class) {
            // Deleting first keeps one row per book id; only bookid and updatenum are written, and
            // the num string is stored through the INTEGER column's type affinity.
            if (hasBook(bookid))
                deleteBook(bookid);
            Object[] whereArgs = new Object[] {
                    bookid, num
            };
            open();
            execSql("INSERT INTO mybooks (bookid,updatenum) VALUES(?,?);", whereArgs);
        }
    }

    public boolean hasBook(String bookid) {
        synchronized (Object.class) {
            // Starts true; the null-cursor, empty-result and exception paths each give false, and
            // the finally block still closes the cursor on the early returns.
            boolean rst = true;

            open();
            String[] selectArgs = new String[] {
                bookid
            };
            Cursor c = null;
            try {
                c = runQuery(
                        "SELECT * FROM mybooks WHERE bookid=?",
                        selectArgs);
                if (c == null)
                    return false;

                if (!c.moveToFirst())
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
                rst = false;
            } finally {
                if (c != null)
                    c.close();
            }
            return rst;
        }
    }

    public int getUpdateNum(String bookid) {
        synchronized (Object.class) {
            int updateNum = 0;
            String[] selectArgs = new String[] {
                bookid
            };
            open();
            Cursor c = null;
            try {
                c = runQuery(
                        "SELECT * FROM mybooks WHERE bookid=?",
                        selectArgs);
                if (c != null) {
                    // Reads only the first matching row; 0 is returned when no row matches or the
                    // query fails.
                    while (c.moveToFirst()) {
                        updateNum = c.getInt(c
                                .getColumnIndex("updatenum"));
                        break;
                    }
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null)
                    c.close();
            }
            return updateNum;
        }
    }
}
