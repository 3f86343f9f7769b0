/*
 * Keeps a per-user SQLite table of reading notes and bookmarks, and mirrors most changes into
 * BookmarkStore. getInstance hands out one shared instance and reopens its file whenever the user
 * key prefix differs from the one the file was opened under. Rows with type 1 or 2 are notes
 * (underline or highlight); they come from a text selection or from cloud NoteRecords. Rows with
 * types 100 to 102 are bookmarks written from a BookItem. Writes go through the synchronized
 * execSql, and any Cursor returned by a query method belongs to the caller, who must close it.
 */
package com.velvinor.iyd.bookdb;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.webreader.bookmark.BookmarkStore;
import cn.velvinor.webreader.reader.Bookmark;
import cn.velvinor.webreader.reader.BookmarkType;

import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.cloud.NoteRecord;
import com.velvinor.readeriyd.AppSettings;
import com.velvinor.readeriyd.BookItem;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.epub.cache.BookSource;
import com.velvinor.readeriyd.epub.cache.ChapterSize;
import com.velvinor.readeriyd.epub.cache.PageRenderer;
import com.velvinor.user.UserSettings;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every query below runs on the single bookmark table that initDatabase creates; the type column
 * selects between notes (below 3) and bookmarks (100 and up).
 */
public class BookmarkDatabase {
    /**
     * Handle opened by initDatabase and closed by closeDatabase; reload swaps in a new handle
     * without changing the shared instance.
     */
    private SQLiteDatabase db;
    /**
     * User key prefix in use when the current file was opened; getInstance compares it with the
     * live prefix to decide whether to reload.
     */
    private String userKey = null;
    private static BookmarkDatabase instance = null;
    /**
     * Written on every initDatabase call, so after a reload these point at the current user's
     * directory and note file.
     */
    public static File cacheDir = null;
    public static File noteDbFile = null;

    /**
     * Closes and clears any previous shared instance before opening the file for the current user.
     */
    private BookmarkDatabase() {
        release();
        initDatabase();
    }

    /**
     * Wraps insertBookmark on the shared instance and turns any thrown exception into -1;
     * otherwise passes on its 0 (duplicate) or 1 (inserted).
     */
    public static int insertBookmarkSafely(BookItem book, boolean onlyFirstOfFile, boolean firstInFile) {
        int rowid = -1;
        try {
            rowid = getInstance().insertBookmark(book, onlyFirstOfFile, firstInFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowid;
    }

    /**
     * Turns the current cursor row into a NoteRecord with a fresh client UUID and the row id as
     * bookmarkIdRef. Only types 1 and 2 map to a record; any other type, or any exception (for
     * example a missing localcreatetime column, which getColumnIndexOrThrow rejects), gives null.
     * Callers skip null results.
     */
    private NoteRecord cursorToBookmark(Cursor cursor) {
        NoteRecord noteRecord = null;
        try {
            noteRecord = new NoteRecord();
            noteRecord.clientUUID = UserSettings.generateUuid();
            noteRecord.bookmarkIdRef = cursor.getInt(cursor.getColumnIndex("id"));
            noteRecord.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
            noteRecord.chapterId = cursor.getString(cursor.getColumnIndex("chapteridcloud"));
            noteRecord.startOffset = cursor.getLong(cursor.getColumnIndex("pointcloud"));
            noteRecord.endOffset = cursor.getLong(cursor.getColumnIndex("pointcloudend"));
            noteRecord.keyword = cursor.getString(cursor.getColumnIndex("desc"));
            noteRecord.color = "";
            noteRecord.createDate = CloudSyncManager.parseTime(cursor.getString(cursor.getColumnIndexOrThrow("localcreatetime")));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            if (type == 1) {
                noteRecord.type = "underline";
            } else if (type == 2) {
                noteRecord.type = "highligh";
            } else {
                return null;
            }
            // String.valueOf receives the column as an Object here, so a NULL remark becomes the
            // four-letter text "null" rather than null.
            noteRecord.comment = String.valueOf(cursor.getString(cursor.getColumnIndex("remark")));
        } catch (Exception e) {
            e.printStackTrace();
            noteRecord = null;
        }
        return noteRecord;
    }

    /**
     * On first call builds the instance; on later calls, if the user key prefix has changed since
     * the file was opened, reloads in place so callers keep the same object but see the new user's
     * file.
     */
    public static synchronized BookmarkDatabase getInstance() {
        BookmarkDatabase bookmarkDatabase;
        synchronized (BookmarkDatabase.class) {
            if (instance == null) {
                instance = new BookmarkDatabase();
            } else if (!(instance == null || UserSettings.getUserKeyPrefix().equals(instance.userKey))) {
                instance.reload();
            }
            bookmarkDatabase = instance;
        }
        return bookmarkDatabase;
    }

    /**
     * Cuts the stored path at the first occurrence of the matched folder segment and puts the
     * current storage directory in front of it. Paths without the segment are left alone, since
     * indexOf returns -1.
     */
    private void fixBookPath(String bookId, int rowId) {
        int pos = bookId.indexOf("/ReadingJoyLite/");
        if (pos != -1) {
            execSql("UPDATE bookmark SET bookid = ? WHERE id = ?", new String[]{InfoFacade.getStorageDir(ReadingJoyApp.iydApp) + bookId.substring(pos), String.valueOf(rowId)});
        }
    }

    /**
     * All inserts, updates and deletes pass through here, so they are serialized on this instance;
     * raw queries elsewhere are not.
     */
    private synchronized void execSql(String sql, String[] bindArgs) {
        this.db.execSQL(sql, bindArgs);
    }

    /**
     * Static and safe to call with no instance; the next getInstance call builds a fresh one.
     */
    public static void release() {
        if (instance != null) {
            instance.closeDatabase();
        }
        instance = null;
    }

    private boolean recordChange(NoteRecord noteRecord) {
        return true;
    }

    /**
     * Creates the user's note directory and file if needed, opens it, runs the one-time path
     * migration, then ensures the table exists.
     */
    private void initDatabase() {
        SharedPreferences.Editor editor;
        // The directory depends on the user key prefix, so each user gets a separate note file.
        AppSettings.biijiDir = "/data/data/com.velvinor.reader.book661716/databases/" + UserSettings.getUserKeyPrefix() + "notecache/";
        cacheDir = new File(AppSettings.biijiDir);
        noteDbFile = new File(AppSettings.biijiDir + "note" + 105 + ".db");
        if (cacheDir != null) {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            if (!noteDbFile.exists()) {
                try {
                    noteDbFile.createNewFile();
                } catch (IOException e) {
                }
            }
            this.userKey = UserSettings.getUserKeyPrefix();
            this.db = SQLiteDatabase.openOrCreateDatabase(noteDbFile, null);
            SharedPreferences sp = ReadingJoyApp.iydApp.getSharedPreferences("notes", Context.MODE_PRIVATE);
            // The "notes" preferences hold one version flag. The flag is committed before the
            // migration runs, so the migration is not retried on a later open, even if this run
            // throws.
            int version = sp.getInt("notes_version", 1);
            if (version == 1) {
                editor = sp.edit();
                editor.putInt("notes_version", 2);
                editor.commit();
                // Runs before CREATE TABLE. On a file with no table yet, the query inside throws,
                // the error is caught and printed, and nothing is changed.
                migrateBookPaths();
            }
            // Columns: selectstartpos/selectendpos hold local positions,
            // chapteridcloud/pointcloud/pointcloudend hold cloud chapter and offsets, and length
            // defaults to 0 so the length>=0 filters keep rows that never set it.
            this.db.execSQL("CREATE TABLE IF NOT EXISTS [bookmark] ([id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,[chaptername] VARCHAR  NULL,[desc] VARCHAR DEFAULT '0' NOT NULL,[type] INTEGER DEFAULT '0' NOT NULL,[chapterid] VARCHAR  NULL,[bookname] VARCHAR  NULL,[bookid] VARCHAR NOT NULL,[chapteridcloud] VARCHAR  NULL,[pointcloudend] INTEGER  NULL,[pointcloud] INTEGER  NULL,[selectstartpos] INTEGER  NULL,[selectendpos] INTEGER  NULL,[length] INTEGER DEFAULT '0',[localcreatetime] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL,[remark] VARCHAR  NULL)");
        }
    }

    // Rewrites stored book paths that point into the old "/ReadingJoyLite/" folder.
    private void migrateBookPaths() {
        Cursor cursor = null;
        try {
            cursor = this.db.rawQuery("SELECT * FROM bookmark", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String old_bookId = cursor.getString(cursor.getColumnIndex("bookid"));
                    int index = cursor.getInt(cursor.getColumnIndex("id"));
                    // Rows with id 0 or an empty or null bookid are skipped, so fixBookPath never
                    // gets a null path.
                    if (!(index == 0 || old_bookId == null || old_bookId.equals(""))) {
                        fixBookPath(old_bookId, index);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Stores a note that arrived as a NoteRecord. Returns -1 for an unknown type, 0 if the same
     * note already exists, and otherwise the new row's id (or -1 if that id cannot be read back).
     */
    public int addNote(NoteRecord noteRecord) {
        // The record's bookId is overwritten with the directory form from getBookDir, so the
        // duplicate check and the insert both use that form.
        noteRecord.bookId = CloudSyncManager.getBookDir(noteRecord.bookId);
        int type;
        if ("underline".equals(noteRecord.type)) {
            type = 1;
        } else if ("highligh".equals(noteRecord.type) || "highlight".equals(noteRecord.type)) {
            type = 2;
        } else {
            return -1;
        }
        Cursor cursor = null;
        try {
            // Two notes are the same when book, cloud chapter and both cloud offsets match,
            // whatever their type (underline or highlight). If this query throws, the error is
            // logged and the insert still goes ahead.
            cursor = this.db.rawQuery("SELECT * FROM bookmark WHERE bookid=? AND chapteridcloud=? AND pointcloud=? AND pointcloudend=? AND type<3", new String[]{noteRecord.bookId, noteRecord.chapterId, String.valueOf(noteRecord.startOffset), String.valueOf(noteRecord.endOffset)});
            if (cursor == null || !cursor.moveToNext()) {
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                cursor.close();
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        // The cloud offsets are also copied into selectstartpos/selectendpos, so the
        // position-based lookups below can find notes that came from the cloud.
        execSql("INSERT INTO bookmark (bookid,chapteridcloud,pointcloud,pointcloudend,desc,type,remark,localcreatetime,chaptername,selectstartpos,selectendpos) values(?,?,?,?,?,?,?,?,?,?,?)", new String[]{noteRecord.bookId, noteRecord.chapterId, String.valueOf(noteRecord.startOffset), String.valueOf(noteRecord.endOffset), noteRecord.keyword, String.valueOf(type), noteRecord.comment, CloudSyncManager.formatTime(noteRecord.createDate), noteRecord.chapterName, String.valueOf(noteRecord.startOffset), String.valueOf(noteRecord.endOffset)});
        int rowid = -1;
        try {
            // The new row's id is taken as the highest id in the table, which AUTOINCREMENT gives
            // to the row just inserted.
            cursor = this.db.rawQuery("SELECT id FROM bookmark ORDER BY id DESC LIMIT 1", null);
            if (cursor != null && cursor.moveToFirst()) {
                rowid = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return rowid;
    }

    /**
     * Finds the newest note in the book (type below 3) whose start falls strictly inside the
     * range, and the newest whose end does, and returns the larger of the two ids. Example: range
     * 100..200, a note starting at 150 with id 7 and a note ending at 120 with id 9 gives 9. With
     * no match on either side the result is -1. A note starting or ending exactly on a bound is
     * not matched.
     */
    public int findIdByRange(String bookId, String chapterId, long selection_start, long selection_end) {
        Cursor cursor = null;
        int i = -1;
        try {
            cursor = this.db.rawQuery("SELECT id FROM bookmark WHERE bookid=? AND selectstartpos>?   AND   " + "selectstartpos" + "<?  " + "AND type<?" + " ORDER BY " + "localcreatetime" + " DESC" + " LIMIT " + "1", new String[]{bookId, selection_start + "", selection_end + "", String.valueOf(3)});
            i = cursor.moveToFirst() ? cursor.getInt(0) : -1;
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        int endMatchId = -1;
        cursor = null;
        try {
            cursor = this.db.rawQuery("SELECT id FROM bookmark WHERE bookid=? AND selectendpos>?   AND   " + "selectendpos" + "<?  " + "AND type<?" + " ORDER BY " + "localcreatetime" + " DESC" + " LIMIT " + "1", new String[]{bookId, selection_start + "", selection_end + "", String.valueOf(3)});
            if (cursor.moveToFirst()) {
                endMatchId = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (i < endMatchId) {
                return endMatchId;
            }
            return i;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        if (i < endMatchId) {
            return endMatchId;
        }
        return i;
    }

    /**
     * The book key is the title when present, else the path; the same rule is used in
     * deleteBookmark, hasBookmark and insertBookmark.
     */
    public Cursor queryBookmarks(BookItem book, int type, boolean descendSortMode) {
        String realId;
        if (book.title != null) {
            realId = book.title;
        } else {
            realId = book.path;
        }
        // For type 102 at most one row is returned, in line with insertBookmark keeping just one
        // row of that type per book.
        if (type == 102) {
            return this.db.rawQuery("SELECT * FROM bookmark WHERE bookid=? AND type=? LIMIT 1", new String[]{realId, String.valueOf(type)});
        }
        // Passing 3 selects every note type (1 and 2) at once, newest id first when
        // descendSortMode is set.
        if (type == 3) {
            return this.db.rawQuery("SELECT * FROM bookmark WHERE bookid=? AND type<? AND length>=0 " + ((descendSortMode ? "ORDER BY id DESC" : "")), new String[]{realId, String.valueOf(type)});
        }
        // Any other type is matched exactly and, when sorting, ordered by local start position,
        // highest first.
        return this.db.rawQuery("SELECT * FROM bookmark WHERE bookid=? AND type=? AND length>=0 " + ((descendSortMode ? "ORDER BY selectstartpos DESC" : "")), new String[]{realId, String.valueOf(type)});
    }

    /**
     * Returns notes of the book that overlap the range in any of three ways: the start lies in it,
     * the end lies in it, or the note covers it entirely. Example: range 100..200 matches a note
     * 50..250 only through the third clause. Both range ends count as inside.
     */
    public Cursor queryOverlapping(String bookName, long position_begin, long position_end) {
        return this.db.rawQuery("SELECT * FROM bookmark WHERE bookid=? AND type<3 AND ((selectstartpos<=" + position_end + " AND selectstartpos>=" + position_begin + ") OR (" + "selectendpos" + "<=" + position_end + " AND " + "selectendpos" + ">=" + position_begin + ") OR (" + "selectendpos" + ">" + position_end + " AND " + "selectstartpos" + "<" + position_begin + "))", new String[]{bookName});
    }

    /**
     * Returns the remark of the row with this id, or null when no row matches or the query fails.
     */
    public String getRemark(int noteId) {
        Cursor cursor = null;
        String str = null;
        try {
            cursor = this.db.rawQuery("SELECT remark FROM bookmark WHERE id=?", new String[]{String.valueOf(noteId)});
            if (cursor != null && cursor.moveToNext()) {
                str = cursor.getString(0);
            }
            if (cursor != null) {
                cursor.close();
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return str;
    }

    /**
     * Looks up the note first to record a delete and then an add carrying the new remark. Then it
     * updates the table, pushes the text to BookmarkStore, and starts a thread running
     * BijiFileDeleter for this instance. The table update runs even if the lookup found nothing or
     * threw.
     */
    public void updateRemark(int id, String remark) {
        Cursor cursor = null;
        try {
            cursor = this.db.rawQuery("SELECT * FROM bookmark WHERE id=?", new String[]{id + ""});
            if (cursor != null && cursor.moveToFirst()) {
                NoteRecord cnote = cursorToBookmark(cursor);
                if (cnote != null) {
                    cnote.action = "del";
                    recordChange(cnote);
                    cnote.action = "add";
                    // Appending "" makes a null remark the text "null" in the record, while the
                    // table update below binds the value as given.
                    cnote.comment = remark + "";
                    recordChange(cnote);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        execSql("UPDATE bookmark SET remark=? WHERE id=?", new String[]{remark, String.valueOf(id)});
        BookmarkStore.getInstance().updateNoteText(String.valueOf(id), remark);
        new Thread(new BijiFileDeleter(this)).start();
    }

    /**
     * Deletes a bookmark in one of two ways: by local position (downloadedBytes in selectstartpos)
     * when coverUrl is null, or else by cloud chapter and offset. In both, the type window is
     * type-2..type; for example type 102 matches rows typed 100, 101 or 102.
     */
    public void deleteBookmark(BookItem book, int type) {
        String realId;
        if (book.title != null) {
            realId = book.title;
        } else {
            realId = book.path;
        }
        if (book.coverUrl == null) {
            Cursor cursor = null;
            int rid = -1;
            try {
                cursor = this.db.rawQuery("SELECT * FROM bookmark WHERE selectstartpos=? AND bookid=? AND  type<=? AND type>=?", new String[]{book.downloadedBytes + "", realId, String.valueOf(type), String.valueOf(type - 2)});
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Column 0 of SELECT * is id, the first column in the table definition.
                        // Only the first matching row is removed from BookmarkStore, while the
                        // delete below removes every matching row.
                        rid = cursor.getInt(0);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
            if (rid != -1) {
                BookmarkStore.getInstance().deleteNoteByOperateId(rid + "", true);
            }
            execSql("DELETE FROM bookmark WHERE selectstartpos=? AND bookid=? AND  type<=? AND type>=?", new String[]{book.downloadedBytes + "", realId, String.valueOf(type), String.valueOf(type - 2)});
            return;
        }
        // This branch changes only the table; nothing is sent to BookmarkStore.
        execSql("DELETE FROM bookmark WHERE bookid=? AND chapteridcloud=? AND pointcloud=? AND type<=? AND type>=?", new String[]{realId, book.coverUrl, book.lastAccessTime + "", String.valueOf(type), String.valueOf(type - 2)});
    }

    /**
     * Removes every bookmark row (types 100 to 102) for the book and the store's bookmarks; notes
     * are kept. A null name does nothing.
     */
    public void deleteBookmarksOfBook(String bookName) {
        if (bookName != null) {
            execSql("DELETE FROM bookmark WHERE bookid=? AND type<=? AND type>=?", new String[]{bookName, String.valueOf(102), String.valueOf(100)});
            BookmarkStore.getInstance().deleteBookmarksByBook(bookName);
        }
    }

    /**
     * Renames the book key on all rows of this table only; BookmarkStore is not told.
     */
    public void changeBookId(String oldId, String newId) {
        execSql("UPDATE bookmark SET bookid=? WHERE bookid=?", new String[]{newId, oldId});
    }

    /**
     * Removes every row typed 3 or below, so bookmarks (100 and up) survive. When isSex is true, a
     * delete is recorded first for each such row; cursorToBookmark yields a record only for types
     * 1 and 2.
     */
    public void deleteBook(String bookId, boolean isSex) {
        if (isSex) {
            Cursor cursor = null;
            try {
                cursor = this.db.rawQuery("SELECT * FROM bookmark WHERE type<=3 AND bookid=?", new String[]{bookId});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        NoteRecord cnote = cursorToBookmark(cursor);
                        if (cnote != null) {
                            cnote.action = "del";
                            recordChange(cnote);
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
        execSql("DELETE FROM bookmark WHERE type<=3 AND bookid=?", new String[]{bookId});
        BookmarkStore.getInstance().deleteNotesByBook(bookId);
    }

    /**
     * True only when a type-100 row exists for this book at selectstartpos equal to
     * downloadedBytes, which insertBookmark writes into that column. A null item or a failed query
     * gives false.
     */
    public boolean hasBookmark(BookItem bookItem) {
        boolean result = false;
        if (bookItem != null) {
            Cursor cursor = null;
            try {
                cursor = this.db.rawQuery("SELECT * FROM bookmark WHERE bookid=? AND type=100 AND selectstartpos=?", new String[]{bookItem.title != null ? bookItem.title : bookItem.path, String.valueOf(bookItem.downloadedBytes)});
                if (cursor != null && cursor.moveToNext()) {
                    result = true;
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
        return result;
    }

    /**
     * Saves a selection as a note, merging it with nearby notes of the same type in the same
     * chapter. Returns {id, begin, end, text}, where text is null unless the range was re-read.
     * Returns null for a file BookView.isBijiFile accepts, when no chapter point can be made, or
     * when the new row cannot be read back.
     */
    public String[] addSelectionNote(BookSource source, String encode, String text, String selectionText, String bookId, long selection_begin, long selection_end, int type, long chapterOffset, int chapterId, String bookName, BookView activity, List chapters) {
        if (BookView.isBijiFile(bookId)) {
            return null;
        }
        StringBuilder noteText = new StringBuilder();
        List<String> mergedIds = new ArrayList<String>();
        long begin = selection_begin;
        long end = selection_end;
        long last_bs = 0;
        long last_es = 0;
        Cursor cursor = null;
        try {
            cursor = this.db.rawQuery("SELECT * FROM bookmark WHERE bookid=? AND chapterid=?  AND type=?", new String[]{bookId, String.valueOf(chapterId), String.valueOf(type)});
            while (cursor != null && cursor.moveToNext()) {
                // last_bs and last_es keep the bounds of the last row examined; they stay 0 when
                // no row matches.
                last_bs = cursor.getLong(cursor.getColumnIndex("selectstartpos"));
                last_es = cursor.getLong(cursor.getColumnIndex("selectendpos"));
                // The selection lies inside an existing note: return that note.
                if (begin >= last_bs && end <= last_es) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String r_text = cursor.getString(cursor.getColumnIndex("desc"));
                    cursor.close();
                    return new String[]{"" + id, "" + last_bs, "" + last_es, r_text};
                }
                // Notes touching or overlapping the selection are merged into the new one.
                if (begin <= (last_es + 1) + 6) {
                    // A row is merged when it lies within 7 positions of the selection on either
                    // side. Example: an existing note 100..150 and a selection 155..200; 155 <=
                    // 157 and 200 >= 93, so it merges.
                    if (end < (last_bs - 1) - 6) {
                        continue;
                    }
                    // The merged rows' remarks are joined in cursor order to form the new note's
                    // remark.
                    noteText.append(cursor.getString(cursor.getColumnIndex("remark")));
                    NoteRecord cnote = cursorToBookmark(cursor);
                    if (cnote != null) {
                        cnote.action = "del";
                        recordChange(cnote);
                    }
                    mergedIds.add("" + cursor.getInt(cursor.getColumnIndex("id")));
                    // Each bound is widened only when it falls inside, or within reach of, that
                    // row's range. In the example the start becomes 100 and the end stays 200,
                    // giving 100..200.
                    if (begin >= last_bs && begin <= (last_es + 1) + 6) {
                        begin = last_bs;
                    }
                    if (end <= last_es && end >= (last_bs - 1) - 6) {
                        end = last_es;
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        String r_text = null;
        // Compares with the last row examined, or with 0 when the chapter had none. So a fresh
        // selection is normally re-read; the read is skipped only when the final range equals the
        // last row's bounds.
        if (last_bs != begin || end != last_es) {
            // Read the text of the merged range from the book source.
            long now_pos = source.getOffset();
            // Positions are byte offsets in the source: it seeks to begin and reads end-begin
            // bytes. The old position is restored afterwards. If the encoding is unknown, r_text
            // stays null and the caller's selectionText is kept.
            source.seek(begin);
            byte[] text_buf = new byte[((int) (end - begin))];
            source.readInto(text_buf);
            try {
                r_text = new String(text_buf, encode);
                selectionText = r_text;
            } catch (UnsupportedEncodingException e) {
            }
            source.seek(now_pos);
        }
        // This check comes before the merged rows are deleted, so a null point leaves the table
        // unchanged.
        ChapterSize point = PageRenderer.makeChapterPoint(activity, begin, chapterId, chapters);
        if (point == null) {
            return null;
        }
        for (String mergedId : mergedIds) {
            execSql("DELETE FROM bookmark WHERE id=?", new String[]{mergedId});
            BookmarkStore.getInstance().deleteNoteByOperateId(mergedId, true);
        }
        NoteRecord cnote = new NoteRecord();
        cnote.clientUUID = UserSettings.generateUuid();
        cnote.bookId = bookId;
        cnote.chapterId = point.name;
        // Cloud offsets start at the chapter point and keep the local length. Example: point.size
        // 40 and range 100..200 give 40..140.
        cnote.startOffset = point.size;
        cnote.endOffset = point.size + (end - begin);
        cnote.keyword = selectionText;
        cnote.createDate = System.currentTimeMillis();
        cnote.type = type == 1 ? "underline" : "highligh";
        cnote.color = "";
        cnote.comment = noteText.toString();
        // Each new note row stores both the local range (selectstartpos/selectendpos) and the
        // cloud range; length holds chapterOffset.
        execSql("INSERT INTO bookmark (chaptername,desc,bookid,selectstartpos,selectendpos,type,length,chapterid,bookname,remark,chapteridcloud,pointcloud,pointcloudend,localcreatetime) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[]{text, selectionText, bookId, String.valueOf(begin), String.valueOf(end), String.valueOf(type), String.valueOf(chapterOffset), String.valueOf(chapterId), bookName, noteText.toString(), point.name, String.valueOf(point.size), String.valueOf(point.size + (end - begin)), CloudSyncManager.formatTime(cnote.createDate)});
        cursor = null;
        try {
            cursor = this.db.rawQuery("SELECT id,localcreatetime FROM bookmark ORDER BY id DESC LIMIT 1", null);
            if (cursor == null || !cursor.moveToNext()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            cnote.bookmarkIdRef = cursor.getInt(0);
            // The creation time is replaced by the one the table stamped, read back with the id,
            // so the record and the store agree with the row.
            cnote.createDate = CloudSyncManager.parseTime(cursor.getString(1));
            cnote.action = "add";
            recordChange(cnote);
            Bookmark bookmark = new Bookmark();
            if (CloudSyncManager.getBookIdFromPath(bookId) == null) {
                bookmark.setBookId(bookId);
            } else {
                bookmark.setBookId(CloudSyncManager.getBookIdFromPath(bookId));
            }
            bookmark.setNote(bookName);
            bookmark.setChapterId(point.name);
            bookmark.setChapterName(text);
            // The store's Bookmark fields are filled this way: syncTime and lastReadTime hold the
            // local range, elapsed holds chapterOffset, updatedTime and createdTime hold the cloud
            // range, title holds the row id and url holds the merged remarks.
            bookmark.syncTime = begin;
            bookmark.lastReadTime = end;
            bookmark.elapsed = chapterOffset;
            bookmark.updatedTime = point.size;
            bookmark.createdTime = point.size + (end - begin);
            bookmark.title = "" + cursor.getInt(0);
            bookmark.setRemark(selectionText);
            bookmark.url = noteText.toString();
            bookmark.type = type == 1 ? "underline" : "highlight";
            bookmark.path = "";
            bookmark.source = CloudSyncManager.formatTime(cnote.createDate);
            bookmark.setPercent(-1.0f);
            BookmarkStore.getInstance().insertMark(bookmark, BookmarkType.NOTE, true);
            String[] strArr = new String[4];
            strArr[0] = String.valueOf(cursor.getInt(0));
            strArr[1] = String.valueOf(begin);
            strArr[2] = String.valueOf(end);
            strArr[3] = r_text;
            cursor.close();
            return strArr;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Writes a bookmark row from a BookItem. Returns 0 when a type-100 row with the same cloud
     * chapter and offset already exists, and 1 after inserting. A row of type 102 replaces any
     * earlier one for the book, and the duplicate check does not apply to it.
     */
    public int insertBookmark(BookItem book, boolean twoway, boolean is_first) {
        String realId;
        if (book.title != null) {
            realId = book.title;
        } else {
            realId = book.path;
        }
        if (book.state == 102) {
            execSql("DELETE FROM bookmark WHERE bookid=? AND type=?", new String[]{realId, String.valueOf(book.state)});
        }
        Cursor cursor = null;
        try {
            // coverUrl is concatenated with "", so a null value is matched as the text "null", the
            // same form the insert below stores.
            cursor = this.db.rawQuery("SELECT * FROM bookmark WHERE bookid=? AND chapteridcloud=? AND pointcloud=? AND type=100", new String[]{realId + "", "" + book.coverUrl, String.valueOf(book.lastAccessTime)});
            if (cursor != null && cursor.moveToNext() && book.state != 102) {
                cursor.close();
                return 0;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        // Column mapping: chaptername=href, chapterid=type, selectstartpos=downloadedBytes,
        // type=state, desc=label, length=totalBytes, chapteridcloud=coverUrl,
        // pointcloud=lastAccessTime, and the creation time comes from offset.
        execSql("INSERT INTO bookmark (chaptername,bookid,chapterid,selectstartpos,type,desc,length,chapteridcloud,pointcloud,localcreatetime) values (?,?,?,?,?,?,?,?,?,?)", new String[]{book.href, realId, String.valueOf(book.type), String.valueOf(book.downloadedBytes), String.valueOf(book.state), String.valueOf(book.label), String.valueOf(book.totalBytes), book.coverUrl + "", String.valueOf(book.lastAccessTime), CloudSyncManager.formatTime(book.offset)});
        // When twoway is false, only the table is written and BookmarkStore is not told.
        if (!twoway) {
            return 1;
        }
        Bookmark bookmark = new Bookmark();
        if (CloudSyncManager.getBookIdFromPath(realId) == null) {
            bookmark.setBookId(realId);
        } else {
            bookmark.setBookId(CloudSyncManager.getBookIdFromPath(realId));
        }
        bookmark.setChapterId(book.coverUrl);
        bookmark.setChapterName(book.href);
        bookmark.syncTime = book.downloadedBytes;
        bookmark.elapsed = book.totalBytes;
        bookmark.updatedTime = book.lastAccessTime;
        bookmark.setRemark(book.label);
        bookmark.source = CloudSyncManager.formatTime(book.offset);
        // Type 102 goes to the store as AUTO; other types go as BOOKMARK with percent -1. is_first
        // is passed through unchanged.
        if (book.state == 102) {
            BookmarkStore.getInstance().insertMark(bookmark, BookmarkType.AUTO, is_first);
        } else {
            bookmark.setPercent(-1.0f);
            BookmarkStore.getInstance().insertMark(bookmark, BookmarkType.BOOKMARK, is_first);
        }
        return 1;
    }

    /**
     * Returns at most one row; the caller must close the cursor.
     */
    public Cursor queryById(int bookmarkId) {
        return this.db.rawQuery("SELECT * FROM bookmark WHERE id=? LIMIT 1", new String[]{String.valueOf(bookmarkId)});
    }

    /**
     * Closes the current handle and runs initDatabase again; the new handle, directory and file
     * follow the current user key prefix.
     */
    public void reload() {
        closeDatabase();
        initDatabase();
    }

    /**
     * Records a delete for the row when it is a note, then removes it from the table and from
     * BookmarkStore, whatever its type.
     */
    public void deleteById(int bookmarkId) {
        Cursor cursor = null;
        try {
            cursor = this.db.rawQuery("SELECT * FROM bookmark WHERE type<=3 AND id=?", new String[]{bookmarkId + ""});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    NoteRecord cnote = cursorToBookmark(cursor);
                    if (cnote != null) {
                        cnote.action = "del";
                        recordChange(cnote);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        execSql("DELETE FROM bookmark WHERE id=?", new String[]{String.valueOf(bookmarkId)});
        BookmarkStore.getInstance().deleteNoteByOperateId(bookmarkId + "", true);
    }

    /**
     * Gives the newest note's creation time with eight hours added by SQLite's datetime; an empty
     * table yields an empty cursor.
     */
    public Cursor queryLatestTime() {
        return this.db.rawQuery("SELECT datetime(localcreatetime,'+8 hour') FROM bookmark WHERE type<3 ORDER BY id DESC LIMIT 1", null);
    }

    /**
     * All notes across books, grouped by book and local chapter and oldest first inside each
     * group.
     */
    public Cursor queryAllSorted() {
        return this.db.rawQuery("SELECT * FROM bookmark WHERE type<3 ORDER BY bookid ,chapterid ,localcreatetime ASC", null);
    }

    /**
     * Leaves db pointing at the closed handle; reload or a new instance is needed before further
     * queries.
     */
    public void closeDatabase() {
        if (this.db != null) {
            this.db.close();
        }
    }
}
