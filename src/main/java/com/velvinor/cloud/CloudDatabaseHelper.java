/*
 * Creates and replaces the local SQLite schema for cloud sync data. SQLiteOpenHelper calls
 * onCreate when the database file is new and onUpgrade when the stored version is lower than the
 * requested one. Upgrading drops every table and rebuilds it, so each version change discards all
 * locally held sync rows.
 */
package com.velvinor.cloud;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CloudDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Full constructor; the two shorter ones chain into it, passing a null cursor factory, which
	 * selects SQLite's default cursors.
	 */
	public CloudDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		
	}

	public CloudDatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
		
	}

	/**
	 * Takes the schema version from CloudDbManager.dbVersion, so raising that value is what
	 * triggers onUpgrade on existing installs.
	 */
	public CloudDatabaseHelper(Context context, String name) {
		this(context, name, CloudDbManager.dbVersion);
		
	}

	/**
	 * Builds nine tables, each with an autoincrement _id. Most are keyed by a user id column, and
	 * the knowledge favourite table calls it curUserId. Any new table must also be dropped in
	 * onUpgrade, or a later upgrade will fail with "table already exists".
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		try{
			
			database.execSQL("CREATE TABLE Cloud_version (_id INTEGER primary KEY autoincrement,userid varchar(128),name varchar(128),version INTEGER default -1);");
			
			database.execSQL("CREATE TABLE Cloud_setting (_id INTEGER primary KEY autoincrement,userid varchar(128),name varchar(128),oldvalue varchar(128),newvalue varchar(128));");
			
			database.execSQL("CREATE TABLE Cloud_shelfdata (_id INTEGER primary KEY autoincrement,userid varchar(128),resId varchar(255),resName varchar(255),sortId INTEGER,sortName varchar(255),action varchar(32),path varchar(255));");
			
			database.execSQL("CREATE TABLE Cloud_shelf_menu (_id INTEGER primary KEY autoincrement,userid varchar(128),id varchar(255),name varchar(255),action varchar(255),issync INTEGER,version INTEGER,color varchar,background varchar);");
			
			database.execSQL("CREATE TABLE Cloud_book_cover (_id INTEGER primary KEY autoincrement,userid varchar(128),bookid varchar(255),url varchar(255));");
			
			database.execSQL("CREATE TABLE Cloud_auto_bookmark (_id INTEGER primary KEY autoincrement,userId varchar(128),bookId varchar(255),localValue TEXT,cloudValue TEXT,action varchar(32));");
			
			database.execSQL("CREATE TABLE Cloud_manual_bookmark (_id INTEGER primary KEY autoincrement,userId varchar(128),bookId varchar(255),resourceName varchar(255),chapterId varchar(255),chapterName varchar(255),chapterPoint INTEGER,percent FLOAT,type INTEGER,desc TEXT,createTime INTEGER,action varchar(32));");

			// Each note row keeps local values, such as offsets, keyword, date, type, colour,
			// alpha and comment, beside cloud-prefixed copies of the same fields, so one row holds
			// both sides of the sync.
			database.execSQL("CREATE TABLE Cloud_notes (_id INTEGER PRIMARY KEY AUTOINCREMENT,userId VARCHAR(128),clientUUID VARCHAR(128) NULL,serverUUID VARCHAR(128) NULL," +
					"bookmarkIdRef INTEGER,bookId VARCHAR(128),resourceName VARCHAR(128),chapterId VARCHAR(128),chapterName VARCHAR(128),action VARCHAR(32),startOffset INTEGER," +
					"endOffset INTEGER,keyword TEXT,createDate DOUBLE,type VARCHAR(32),color VARCHAR(32),alpha REAL,comment TEXT,operateId TEXT,noteStart INTEGER,noteEnd INTEGER,percent FLOAT," +
					"cloudStartOffset INTEGER,cloudEndOffset INTEGER,cloudKeyword TEXT,cloudCreateDate DOUBLE,cloudType VARCHAR(32),cloudColor VARCHAR(32),cloudAlpha REAL,cloudComment TEXT);");

			database.execSQL("CREATE TABLE Cloud_knowledge_favorite (_id INTEGER primary key autoincrement,id varchar(300),state varchar(50),cdate varchar(50),curUserId varchar(50))");
			
		}catch(SQLException e){
			e.printStackTrace();
			// Rethrown after logging so that SQLiteOpenHelper rolls back its open transaction and
			// the schema is not left half built.
			throw e;
		}
		
	}

	/**
	 * Ignores oldVersion and newVersion: every upgrade, of any size, drops all nine tables and
	 * then reruns onCreate, whose table list must stay in step with these drops.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		try{
			database.execSQL("DROP TABLE IF EXISTS Cloud_version");
			database.execSQL("DROP TABLE IF EXISTS Cloud_setting");
			database.execSQL("DROP TABLE IF EXISTS Cloud_shelfdata");
			database.execSQL("DROP TABLE IF EXISTS Cloud_shelf_menu");
			database.execSQL("DROP TABLE IF EXISTS Cloud_book_cover");
			database.execSQL("DROP TABLE IF EXISTS Cloud_auto_bookmark");
			database.execSQL("DROP TABLE IF EXISTS Cloud_manual_bookmark");
			database.execSQL("DROP TABLE IF EXISTS Cloud_notes");
			database.execSQL("DROP TABLE IF EXISTS Cloud_knowledge_favorite");
			
			onCreate(database);
		    
		}catch(SQLException e){
			e.printStackTrace();
			throw e;
		}
		
	}

}
