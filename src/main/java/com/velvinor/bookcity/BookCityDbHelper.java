/*
 * Opens the local bookcity SQLite database at schema version 24 and creates five tables: the book
 * shelf, cached list pages, per-book chapter lists, tags and recommendations. Upgrading from any
 * version below 19 drops the shelf, list, chapter and recommendation tables and rebuilds them
 * empty, while tagList is kept. Versions 19, 20 and 21 keep the shelf instead. The old mybooks
 * table is renamed, recreated with the current columns, refilled from the copy and stripped of
 * three bundled files, and its file and cover paths are rewritten before the copy is dropped.
 * Other old versions only run the IF NOT EXISTS creates.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.iydsys.InfoFacade;
import com.miverel.sunshinereader.logo.BookPaths;

class BookCityDbHelper extends SQLiteOpenHelper
{
  private final String createMyBooksSql = "CREATE TABLE IF NOT EXISTS mybooks ( _id INTEGER primary KEY autoincrement,bookid varchar(50),bookname varchar(50) NOT null,bookauthor varchar(30),bookstatus varchar(10),bookcategory varchar(20),bookcategoryid varchar(20),starlevel INTEGER,url varchar(256) NOT null,date LONG,userid varchar(20),pyname varchar(100),isread bit,icon varchar(100),sortid INTEGER,size LONG DEFAULT 0,tag varchar(200),comment varchar(300));";
  private final String createMyListSql = "CREATE TABLE IF NOT EXISTS mylist ( _id INTEGER primary KEY autoincrement,listtype INTEGER,page INTEGER,data Blob,date LONG);";
  private final String createChapterListSql = "CREATE TABLE IF NOT EXISTS chapterlist ( _id INTEGER primary KEY autoincrement,bookid varchar(20),chapterid varchar(20),orderid INTEGER,name varchar(100) NOT null,isdown INTEGER,isfree INTEGER,packorder INTEGER,fee REAL,userid varchar(20));";
  private final String createTagListSql = "CREATE TABLE IF NOT EXISTS tagList ( _id INTEGER primary KEY autoincrement,name varchar(20),cDate varchar(20),userid varchar(20),serverId INTEGER);";
  private final String createRecommendListSql = "CREATE TABLE IF NOT EXISTS recommendList ( _id INTEGER primary KEY autoincrement,bookId varchar(20),bookName varchar(100),reason varchar(500),date varchar(20),userid varchar(20))";

  /**
   * SQLiteOpenHelper compares 24 with the stored version to choose between onCreate and onUpgrade.
   * Raising the number makes onUpgrade run with the stored number as oldVersion.
   */
  BookCityDbHelper(Context context) {
    super(context, "bookcity", null, 24);
  }

  // points stored book urls and icons of local books at the current storage locations
  private synchronized void repairBookPaths(SQLiteDatabase db)
  {
    Cursor cursor = null;
    String bookid = "";
    String url = "";
    String icon = "";
    try
    {
      // Only shelf rows whose sortid is 1 or greater than 7 get their paths rewritten. Rows with
      // any other sortid are left untouched.
      cursor = db.rawQuery("SELECT * FROM mybooks WHERE (sortid = 1 or sortid > 7)", null);
      while ((cursor != null) && (cursor.moveToNext())) {
        try {
          bookid = cursor.getString(cursor.getColumnIndex("bookid"));
          url = cursor.getString(cursor.getColumnIndex("url"));
          icon = cursor.getString(cursor.getColumnIndex("icon"));
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        // Rows without a book id or url are skipped, because both updates key on bookid and the
        // url rewrite builds on url.
        if ((bookid == null) || (bookid.equals("")) || (url == null) || (url.equals("")))
          continue;
        fixBookUrl(db, bookid, url);
        fixBookIcon(db, bookid, icon);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null)
	cursor.close();
    }
  }

  private void fixBookUrl(SQLiteDatabase db, String bookid, String url) {
    // Everything from the /ReadingJoyLite/ segment onward is kept and the current storage
    // directory is put in front. With a storage dir of /x and a url of
    // /y/ReadingJoyLite/books/a.txt, the result is /x/ReadingJoyLite/books/a.txt. A url without
    // that segment is not updated.
    int i = url.indexOf("/ReadingJoyLite/");
    if (i != -1) {
      url = InfoFacade.getStorageDir(ReadingJoyApp.iydApp) + url.substring(i);
      try {
        // The update matches every row with this bookid, not only the row being visited.
        db.execSQL("UPDATE mybooks SET url = ? WHERE bookid = ?", new String[] { url, bookid });
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void fixBookIcon(SQLiteDatabase db, String bookid, String url) {
    // Remote http icons and empty values are kept. Only local names get a directory prefix.
    if ((url == null) || (url.startsWith("http")) || (url.equals("")))
      return;
    // The last character of coverCacheDir is dropped before prepending. With a coverCacheDir of
    // /c/covers/ and an icon of /a.jpg, the stored icon becomes /c/covers/a.jpg.
    url = BookPaths.coverCacheDir.substring(0, BookPaths.coverCacheDir.length() - 1) + url;
    try {
      db.execSQL("UPDATE mybooks SET icon = ? WHERE bookid = ?", new String[] { url, bookid });
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    // If one create throws, the creates after it do not run, and the exception is only printed.
    try {
      db.execSQL("CREATE TABLE IF NOT EXISTS mybooks ( _id INTEGER primary KEY autoincrement,bookid varchar(50),bookname varchar(50) NOT null,bookauthor varchar(30),bookstatus varchar(10),bookcategory varchar(20),bookcategoryid varchar(20),starlevel INTEGER,url varchar(256) NOT null,date LONG,userid varchar(20),pyname varchar(100),isread bit,icon varchar(100),sortid INTEGER,size LONG DEFAULT 0,tag varchar(200),comment varchar(300));");
      db.execSQL("CREATE TABLE IF NOT EXISTS mylist ( _id INTEGER primary KEY autoincrement,listtype INTEGER,page INTEGER,data Blob,date LONG);");
      db.execSQL("CREATE TABLE IF NOT EXISTS chapterlist ( _id INTEGER primary KEY autoincrement,bookid varchar(20),chapterid varchar(20),orderid INTEGER,name varchar(100) NOT null,isdown INTEGER,isfree INTEGER,packorder INTEGER,fee REAL,userid varchar(20));");
      db.execSQL("CREATE TABLE IF NOT EXISTS tagList ( _id INTEGER primary KEY autoincrement,name varchar(20),cDate varchar(20),userid varchar(20),serverId INTEGER);");
      db.execSQL("CREATE TABLE IF NOT EXISTS recommendList ( _id INTEGER primary KEY autoincrement,bookId varchar(20),bookName varchar(100),reason varchar(500),date varchar(20),userid varchar(20))");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    try {
      // Below 19 the data is discarded. tagList is not dropped here, so the IF NOT EXISTS create
      // in onCreate leaves it as it was.
      if (oldVersion < 19) {
	db.execSQL("DROP TABLE IF EXISTS mybooks");
	db.execSQL("DROP TABLE IF EXISTS mylist");
	db.execSQL("DROP TABLE IF EXISTS chapterlist");
	db.execSQL("DROP TABLE IF EXISTS recommendList");
      }

      // From version 19 up this only adds tables that are absent, because IF NOT EXISTS leaves
      // existing ones untouched. So mybooks still has its old columns when it is renamed below.
      onCreate(db);

      if (oldVersion == 19) {
	// The old rows are parked in mybooks_temp so that a fresh mybooks with size, tag and comment
	// columns can be created and refilled from it.
	db.execSQL("ALTER TABLE mybooks RENAME TO mybooks_temp");
	db.execSQL("CREATE TABLE IF NOT EXISTS mybooks ( _id INTEGER primary KEY autoincrement,bookid varchar(50),bookname varchar(50) NOT null,bookauthor varchar(30),bookstatus varchar(10),bookcategory varchar(20),bookcategoryid varchar(20),starlevel INTEGER,url varchar(256) NOT null,date LONG,userid varchar(20),pyname varchar(100),isread bit,icon varchar(100),sortid INTEGER,size LONG DEFAULT 0,tag varchar(200),comment varchar(300));");
	// Version 19 has no size column, so size gets "0". The old lastchapter column goes into icon,
	// tag gets a fixed label and comment an empty string. SQLite reads these double-quoted values
	// as string literals because no column has those names.
	db.execSQL("INSERT INTO mybooks (" + "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid" + ",size,tag,comment) SELECT " + "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,lastchapter,sortid" + ",\"0\",\"未分类\",\"\" FROM mybooks_temp");
	// Removes rows whose url ends in any of three bundled file names, matched with a leading %
	// wildcard.
	db.execSQL("DELETE FROM mybooks WHERE url like '" + "%iyd_import_book.txt" + "' or url like '" + "%iydbiji.txt" + "' or url like '" + "%iydhelp.epub" + "';");
	// This runs after the copy, so the rewritten paths land in the new mybooks table, and before
	// mybooks_temp is dropped.
	repairBookPaths(db);
	db.execSQL("DROP TABLE mybooks_temp");
      } else if ((oldVersion == 20) || (oldVersion == 21)) {
	db.execSQL("ALTER TABLE mybooks RENAME TO mybooks_temp");
	db.execSQL("CREATE TABLE IF NOT EXISTS mybooks ( _id INTEGER primary KEY autoincrement,bookid varchar(50),bookname varchar(50) NOT null,bookauthor varchar(30),bookstatus varchar(10),bookcategory varchar(20),bookcategoryid varchar(20),starlevel INTEGER,url varchar(256) NOT null,date LONG,userid varchar(20),pyname varchar(100),isread bit,icon varchar(100),sortid INTEGER,size LONG DEFAULT 0,tag varchar(200),comment varchar(300));");
	// Same steps as the version 19 branch, except that size is copied from the old table.
	db.execSQL("INSERT INTO mybooks (" + "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size" + ",tag,comment) SELECT " + "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,lastchapter,sortid,size" + ",\"未分类\",\"\" FROM mybooks_temp");
	db.execSQL("DELETE FROM mybooks WHERE url like '" + "%iyd_import_book.txt" + "' or url like '" + "%iydbiji.txt" + "' or url like '" + "%iydhelp.epub" + "';");
	repairBookPaths(db);
	db.execSQL("DROP TABLE mybooks_temp");
      }
    } catch (Exception e) {
      // A failing statement skips the rest of its branch. The exception is printed and not
      // rethrown, so onUpgrade returns normally.
      e.printStackTrace();
    }
  }
}
