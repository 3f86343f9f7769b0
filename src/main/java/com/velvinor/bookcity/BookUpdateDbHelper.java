/*
 * Supplies BookUpdateDao with the "bookupdate" database at schema version 2, in which mybooks is
 * the only table created.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the "bookupdate" database and creates the mybooks table.
 */
class BookUpdateDbHelper extends SQLiteOpenHelper {
    private final String createSql = "CREATE TABLE mybooks ( _id INTEGER primary KEY autoincrement,bookid varchar(20),lastchapterid varchar(20),updatenum INTEGER,bookname varchar(30),chaptername varchar(30),status INTEGER,date LONG);";

    BookUpdateDbHelper(Context context) {
        // Version 2: opening a database stored at any lower version runs onUpgrade instead of
        // onCreate.
        super(context, "bookupdate", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops mybooks, mylist and chapterlist and recreates only mybooks, so every
        // stored row is lost.
        db.execSQL("DROP TABLE IF EXISTS mybooks");
        db.execSQL("DROP TABLE IF EXISTS mylist");
        db.execSQL("DROP TABLE IF EXISTS chapterlist");
        onCreate(db);
    }
}
