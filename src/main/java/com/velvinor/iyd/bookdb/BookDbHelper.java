/*
 * Creates the SQLite schema for two book lists, bookcitybook and importbook, which share one
 * column layout for id, name, author, category, url, size, tag and comment.
 */
package com.velvinor.iyd.bookdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookDbHelper extends SQLiteOpenHelper {

	public BookDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// bookname and url are NOT NULL, so an insert lacking either fails; size defaults to 0 and
		// _id autoincrements, and IF NOT EXISTS lets this run without error on a database that
		// already has the table.
		String sql = "CREATE TABLE IF NOT EXISTS bookcitybook (_id INTEGER primary KEY autoincrement,bookid varchar(50),"
				+ "bookname varchar(50) NOT null,bookauthor varchar(30),bookstatus varchar(10),bookcategory varchar(20)," +
				"bookcategoryid varchar(20),starlevel INTEGER,url varchar(256) NOT null,date LONG,userid varchar(20),pyname varchar(100),"
				+ "isread INTEGER,icon varchar(100),sortid INTEGER,size LONG DEFAULT 0,tag varchar(200),comment varchar(300));";
		db.execSQL(sql);
		
		// Same columns as bookcitybook, so a column change has to be made in both strings to keep
		// the tables alike.
		String importSql="CREATE TABLE IF NOT EXISTS importbook (_id INTEGER primary KEY autoincrement,bookid varchar(50),"
				+ "bookname varchar(50) NOT null,bookauthor varchar(30),bookstatus varchar(10),bookcategory varchar(20)," +
				"bookcategoryid varchar(20),starlevel INTEGER,url varchar(256) NOT null,date LONG,userid varchar(20),pyname varchar(100),"
				+ "isread INTEGER,icon varchar(100),sortid INTEGER,size LONG DEFAULT 0,tag varchar(200),comment varchar(300));";
		db.execSQL(importSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
