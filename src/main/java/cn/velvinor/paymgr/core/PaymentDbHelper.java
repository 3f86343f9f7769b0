/*
 * Caches string values by key in a single "payment" table, together with a creation time and the
 * etag, expires and lastmodified fields. Each public method opens the writable database, runs one
 * query or statement, and closes the helper again, so no connection is held between calls. Saves
 * are upserts: a hasRecord check followed by either an UPDATE or an INSERT.
 */
package cn.velvinor.paymgr.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

class PaymentDbHelper extends SQLiteOpenHelper
{
    /**
     * _id is the only key, so duplicate keys are kept out only by the hasRecord check in the save
     * methods.
     */
    private final String createSql;
    final PayApi owner;

    public PaymentDbHelper(PayApi _owner, Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        owner = _owner;
        createSql = "CREATE TABLE payment ( _id INTEGER primary KEY autoincrement,key varchar(512),value Blob,createTime LONG,etag varchar(256),expires varchar(64),lastmodified varchar(64));";
    }

    /**
     * Returns a map of "data", "expires", "etag" and "lastmodified" for the first row matching
     * key, or null when no row matches.
     */
    public Map getRecord(String key) {
        SQLiteDatabase db = getWritableDatabase();
        Map honey = null;
        Cursor cursor = db.query("payment", new String[] {
            "value", "expires", "etag", "lastmodified"
        }, "key=?", new String[] {
            key
        }, null, null, null);
        if(cursor.moveToFirst()) {
            int indexValue = cursor.getColumnIndex("value");
            byte bb[];
            byte blob[] = cursor.getBlob(indexValue);
            bb = blob;
            // The stored value is read back as a blob and turned into a String with the platform
            // default charset; the save methods bind it as a String.
            String value = new String(bb);
            int index = cursor.getColumnIndex("expires");
            String expires = cursor.getString(index);
            int indexEtag = cursor.getColumnIndex("etag");
            String etag = cursor.getString(indexEtag);
            int indexLastModified = cursor.getColumnIndex("lastmodified");
            String lastModified = cursor.getString(indexLastModified);
            honey = new HashMap();
            honey.put("data", value);
            honey.put("expires", expires);
            honey.put("etag", etag);
            honey.put("lastmodified", lastModified);
        } else {
            honey = null;
        }
        cursor.close();
        close();
        return honey;
    }

    public void deleteExpired() {
        // 0x5265c00 is 86,400,000 ms, so rows created more than 24 hours ago are removed whatever
        // their expires value.
        long expires = System.currentTimeMillis() - 0x5265c00L;
        Object bindArgs[] = {
            Long.valueOf(expires)
        };
        SQLiteDatabase db = getWritableDatabase();
        String sql = "DELETE FROM payment WHERE createTime<?";
        db.execSQL(sql, bindArgs);
        close();
    }

    /**
     * Closes the helper before returning, which is why the save methods call getWritableDatabase
     * again afterward.
     */
    private boolean hasRecord(String key) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query("payment", new String[] {
            "value"
        }, "key=?", new String[] {
            key
        }, null, null, null);
        if(cursor.moveToFirst()) {
            cursor.close();
            close();
            return true;
        } else {
            cursor.close();
            close();
            return false;
        }
    }

    public void saveData(String key, String value) {
        boolean isExists = hasRecord(key);
        SQLiteDatabase db = getWritableDatabase();
        // An update changes only value and createTime; any stored etag, expires and lastmodified
        // are kept.
        if(isExists) {
            Object bindArgs[] = {
                value, Long.valueOf(System.currentTimeMillis()), key
            };
            db.execSQL("UPDATE payment SET value=?,createTime=? WHERE key=?", bindArgs);
        } else {
            Object bindArgs[] = new Object[3];
            bindArgs[0] = key;
            bindArgs[1] = value;
            bindArgs[2] = Long.valueOf(System.currentTimeMillis());
            db.execSQL("INSERT INTO payment(key,value,createTime)VALUES(?,?,?)", bindArgs);
        }
        close();
    }

    /**
     * Works like saveData but also writes the three cache fields, and on update overwrites them
     * even with null.
     */
    public void saveWithHeaders(String key, String value, String etag, String expires, String lastModified) {
        boolean isExists = hasRecord(key);
        SQLiteDatabase db = getWritableDatabase();
        if(isExists) {
            Object bindArgs[] = {
                value, Long.valueOf(System.currentTimeMillis()), etag, expires, lastModified, key
            };
            db.execSQL("UPDATE payment SET value=?,createTime=?,etag=?,expires=?,lastmodified=? WHERE key=?", bindArgs);
        } else {
            Object bindArgs[] = new Object[6];
            bindArgs[0] = key;
            bindArgs[1] = value;
            bindArgs[2] = Long.valueOf(System.currentTimeMillis());
            bindArgs[3] = etag;
            bindArgs[4] = expires;
            bindArgs[5] = lastModified;
            db.execSQL("INSERT INTO payment(key,value,createTime,etag,expires,lastmodified)VALUES(?,?,?,?,?,?)", bindArgs);
        }
        close();
    }

    /**
     * Changes only expires and leaves createTime alone, so deleteExpired still removes the row 24
     * hours after its last save.
     */
    public void updateExpires(String key, String expires) {
        SQLiteDatabase db = getWritableDatabase();
        Object bindArgs[] = {
            expires, key
        };
        db.execSQL("UPDATE payment SET expires=? WHERE key=?", bindArgs);
        close();
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    /**
     * Any version change drops the table, so all cached rows are lost.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS payment");
        onCreate(db);
    }
}
