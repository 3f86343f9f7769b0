/*
 * An SQLiteOpenHelper for the search cache. When the database file is first created, it makes
 * three tables with the same shape, one for each suggestion list. Its version number comes from
 * the caller.
 */
package com.velvinor.iyd.SearchAutoComplete;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SearchDbOpenHelper extends SQLiteOpenHelper {
    final SearchCacheDb owner;

    /**
     * A null cursorFactory gives the default cursors; the four-argument constructor passes null
     * here.
     */
    public SearchDbOpenHelper(SearchCacheDb owner, Context context, String dbName, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, dbName, cursorFactory, version);
        this.owner = owner;
    }

    public SearchDbOpenHelper(SearchCacheDb owner, Context context, String name, int version) {
        this(owner, context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Each table has an autoincrement _id, so SQLite keeps a counter for it in
        // sqlite_sequence, the table that SearchCacheDb.resetAutoIncrement rewrites. The other
        // columns match the six values that SearchCacheDb inserts and reads by name.
        String recommSql = "CREATE TABLE searchContent_recomm(_id INTEGER  primary KEY autoincrement,bookid varchar,bookname varcahr,firstPy varchar,allPy varchar,hot INTEGER,attribute INTEGER);";
        String hotSql = "CREATE TABLE searchContent_hot(_id INTEGER  primary KEY autoincrement,bookid varchar,bookname varcahr,firstPy varchar,allPy varchar,hot INTEGER,attribute INTEGER);";
        String searchSql = "CREATE TABLE searchContent_search(_id INTEGER  primary KEY autoincrement,bookid varchar,bookname varcahr,firstPy varchar,allPy varchar,hot INTEGER,attribute INTEGER);";

        database.execSQL(recommSql);
        database.execSQL(hotSql);
        database.execSQL(searchSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

}
