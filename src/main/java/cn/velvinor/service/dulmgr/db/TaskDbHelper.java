/*
 * Creates the SQLite table "task", which holds one row per task with its URL, paths, sizes, state
 * and creation time. Any version upgrade drops the table and recreates it.
 */
package cn.velvinor.service.dulmgr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TaskDbHelper extends SQLiteOpenHelper {
    public TaskDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE task (_id INTEGER primary KEY autoincrement,task_id varchar,task_type INTEGER,url varchar,savePath varchar,fileName varchar,taskName varchar,notifyPrompt varchar,totalSize DOUBLE,completeSize DOUBLE,task_state INTEGER,displayInList INTEGER,create_time DOUBLE,uploadFilePath varchar);");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing rows are lost on upgrade because the table is dropped and rebuilt with the same
        // schema as onCreate, not altered.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS task");
            db.execSQL("CREATE TABLE task (_id INTEGER primary KEY autoincrement,task_id varchar,task_type INTEGER,url varchar,savePath varchar,fileName varchar,taskName varchar,notifyPrompt varchar,totalSize DOUBLE,completeSize DOUBLE,task_state INTEGER,displayInList INTEGER,create_time DOUBLE,uploadFilePath varchar);");
        }
    }

}
