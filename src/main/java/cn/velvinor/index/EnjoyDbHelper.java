/*
 * Creates and versions the SQLite database named "index", holding the single indexEnjoyData table
 * that EnjoyDataDao reads and writes.
 */
package cn.velvinor.index;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class EnjoyDbHelper extends SQLiteOpenHelper {
	
	/**
	 * SQLite does not enforce the varchar lengths, so longer strings are stored whole.
	 */
	private final String createSql =
		"CREATE TABLE indexEnjoyData (_id INTEGER primary key autoincrement," +
		"bookId varchar(50)," +
		"bookName varchar(50)," +
		"icon varchar(200)," +
		"author varchar(50)," +
		"bookIncipit varchar(250)," +
        "bookSummary varchar(250)," +
        "bookScore varchar(10)," +
		"userId varchar(50))";

	private final static int DATABASE_VERSION = 1;
	
	public EnjoyDbHelper(Context context) {
		super(context, "index", null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(createSql);
	}

    /**
     * Raising DATABASE_VERSION drops the table and recreates it empty, discarding every stored
     * liked book.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS indexEnjoyData");
        onCreate(database);
    }

}
