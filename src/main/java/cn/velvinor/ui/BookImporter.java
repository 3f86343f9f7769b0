/*
 * Imports a downloaded book into the current user's local shelf. A new importer reads the book's
 * existing mybooks row. startDownload queues the file with TaskManager, and DownloadListenerImpl
 * later either unpacks an .iyde file and calls saveDownloadedBook, or calls startUnzipThread for
 * any other file. importBook extracts the archive into booksDir/<bookId>.iyd/, parses
 * bookinfo.iyd2, writes the chapter list, replaces and then updates the database row, refreshes
 * the shelf and starts a cloud sync. bookRecord is shared state: its status and author must be set
 * before updateBookRecord runs, because the UPDATE writes those fields.
 */
package cn.velvinor.ui;

import android.database.Cursor;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.sync.BookShelfPage;
import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.iydsys.ContentCipher;
import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.logging.CrashHandler;
import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.slideview.shelf.ShelfFragment;

import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookNameUtil;
import com.velvinor.bookcity.ChapterListStore;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookInfo;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

class BookImporter {
    /**
     * Fragment that supplies the activity context, the handlers and the UI-thread helper; the
     * listener and task classes also reach it through this field.
     */
    final ShelfFragment owner;
    /**
     * True only when sourcePage is exactly "endpage"; it makes importBook pass "insert" to
     * writeChapterListFile instead of null.
     */
    private boolean isEndPage;
    String bookId;
    /**
     * Row read from mybooks at construction, or a blank BookInfo2 when no row matches. Its tag is
     * copied into new rows, and its bookStatus and author are what updateBookRecord writes.
     */
    private BookInfo2 bookRecord;
    /**
     * Parsed contents of bookinfo.iyd2, set by importBook after extraction; insertBookRecord does
     * nothing while it is null.
     */
    private BookInfo bookInfo;
    String bookName;
    private String sourcePage;

    public BookImporter(ShelfFragment fragment, String bookId, String sourcePage) {
        this.owner = fragment;
        this.sourcePage = "";
        this.bookId = bookId;
        // Synchronous database read on the constructing thread; bookName takes whatever the blank
        // record holds when no row matches.
        this.bookRecord = queryBookRecord(bookId);
        this.bookName = this.bookRecord.name;
        this.sourcePage = sourcePage;
        this.isEndPage = this.sourcePage != null && this.sourcePage.equals("endpage");
    }

    /**
     * Returns null when bookinfo.iyd2 is absent, cannot be read or is not valid JSON.
     */
    private BookInfo loadBookInfo() {
        String json = readFileText(BookPaths.booksDir + this.bookId + ".iyd/bookinfo.iyd2");
        return json != null ? parseBookInfo(json) : null;
    }

    /**
     * Records a book unpacked from an .iyde download, where localPath is the epub directory and
     * coverPath is the extracted cover. Nothing happens for a null bookInfo. If a shelf entry with
     * this id exists, its row is updated in place; otherwise a new mybooks row and a matching
     * shelf entry are created.
     */
    final void saveDownloadedBook(cn.velvinor.webreader.unpack.model.BookInfo bookInfo, String localPath, String coverPath) {
        if (bookInfo != null) {
            BookInfo newInfo = new BookInfo();
            newInfo.bookId = bookInfo.bookId;
            newInfo.bookName = bookInfo.bookName;
            newInfo.previewUrl = coverPath;
            newInfo.author = bookInfo.author;
            newInfo.status = bookInfo.status;
            // Must come before updateBookRecord, which writes bookRecord.bookStatus rather than
            // newInfo.status.
            this.bookRecord.bookStatus = newInfo.status;
            newInfo.starLevel = bookInfo.starLevel;
            if (BookshelfManager.existsByBookId(newInfo.bookId)) {
                updateBookRecord(localPath, coverPath);
            } else {
                // The table stores the date as a millisecond string, while BookInfo2.lastReadTime holds
                // the same value as a long.
                String dateStr = Long.valueOf(System.currentTimeMillis()).toString();
                BookDao dao = BookDao.getInstance(ReadingJoyApp.instance);
                // The values match the column list one to one. The category literal, its id "6",
                // starlevel "0", isread "0", sortid "1", size "0" and the tag literal are fixed
                // for this path, and date is the millisecond string built above.
                Object[] params = new Object[]{newInfo.bookId, newInfo.bookName, newInfo.author, newInfo.status, "都市", "6", "0", localPath, dateStr, UserSettings.getUserKeyPrefix(), BookNameUtil.getPinyinName(newInfo.bookName, 100), "0", newInfo.previewUrl, "1", "0", "未分类", ""};
                dao.open();
                dao.execSql("INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);", params);
                dao.close();
                BookInfo2 book = new BookInfo2();
                book.bookId = newInfo.bookId;
                book.name = newInfo.bookName;
                book.author = newInfo.author;
                book.bookStatus = newInfo.status;
                book.position = 0;
                // coverUrl holds the book's local path and icon holds the cover image, matching
                // the url and icon columns.
                book.coverUrl = localPath;
                book.lastReadTime = System.currentTimeMillis();
                book.isRead = 0;
                book.description = "都市";
                book.icon = newInfo.previewUrl;
                book.chapterCount = 1;
                book.tag = "未分类";
                ShelfManager.getInstance(this.owner.activity).addBook(book);
            }
        }
    }

    /**
     * Rewrites url, icon, status, author and date, but only if this user has a row for the book
     * with sortid 1 or above 7; the UPDATE itself filters only by bookid and userid. ShelfManager
     * is asked to refresh the book whenever no exception occurs, even if no row matched.
     * Exceptions are printed and swallowed, and the finally block closes cursor and DAO again
     * after the early closes.
     */
    private void updateBookRecord(String localPath, String coverPath) {
        Cursor cursor = null;
        String[] params = new String[]{this.bookId, UserSettings.getUserKeyPrefix()};
        String str = Long.valueOf(System.currentTimeMillis()).toString();
        BookDao dao = null;
        try {
            dao = BookDao.getInstance(this.owner.activity);
            dao.open();
            cursor = dao.query("SELECT * FROM mybooks WHERE bookid=? and (sortid = 1 or sortid > 7) and userid=?;", params);
            if (cursor != null && cursor.moveToFirst()) {
                dao.execSql("UPDATE mybooks SET url=?,icon=?,bookstatus=?,bookauthor=? , date=? WHERE bookid=? and userid=?;",
                        new String[]{localPath, coverPath, this.bookRecord.bookStatus, this.bookRecord.author, str, this.bookId, UserSettings.getUserKeyPrefix()});
                cursor.close();
            }
            if (dao != null) {
                dao.close();
            }
            ShelfManager.getInstance(this.owner.activity).updateBookById(this.bookId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dao != null) {
                dao.close();
            }
        }
    }

    // Extracts the archive into toPath, renaming entries to .iyd2; returns the number of files written, or 0 on failure.
    private int unzipBook(String zipFilePath, String toPath) {
        ZipInputStream zis = null;
        InputStream is = null;
        // Every output path written so far, so that a failure can delete all of them and mark
        // their chapters back to "0".
        Vector<String> entryPaths = new Vector<String>();
        int bookCount = 0;
        try {
            is = new FileInputStream(zipFilePath);
            zis = new ZipInputStream(is);
            InfoFacade infoFacade = new InfoFacade(this.owner.activity);
            ContentCipher contentCipher = new ContentCipher(this.owner.activity);
            byte[] buf = new byte[20480];

            int dirCount = 0;
            while (true) {
                ZipEntry entry = zis.getNextEntry();
                if (entry != null) {
                    String entryName = entry.getName();
                    if (entry.isDirectory()) {
                        // Drops the trailing slash that a directory entry name carries, so "sub/"
                        // becomes "sub".
                        String dirName = entryName.substring(0, entryName.length() - 1);
                        File dirFile = new File(toPath + File.separator + dirName);
                        // Entries whose canonical path falls outside toPath are skipped, both here
                        // and for files below.
                        if (!isInsideDir(toPath, dirFile)) {
                            continue;
                        }
                        new File(toPath).mkdirs();
                        dirFile.mkdir();
                        dirCount++;
                    } else {
                        int position;
                        String fileName;
                        // Each file entry is buffered whole in memory before anything is written.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        new File(toPath).mkdirs();
                        // Replaces the last extension, so "0001.txt" becomes "0001.iyd2". A name
                        // with no dot, or whose only dot is its first character, is kept
                        // unchanged.
                        int suffixStart = entryName.lastIndexOf('.');
                        if (suffixStart > 0) {
                            fileName = entryName.substring(0, suffixStart) + ".iyd2";
                        } else {
                            fileName = entryName;
                        }
                        File outFile = new File(toPath + File.separator + fileName);
                        if (!isInsideDir(toPath, outFile)) {
                            continue;
                        }
                        outFile.createNewFile();
                        // Recorded before writing, so a partly written file is still removed if
                        // extraction fails.
                        entryPaths.add(toPath + File.separator + fileName);
                        FileOutputStream os = new FileOutputStream(outFile);
                        try {
                        // The four metadata files are copied byte for byte; every other entry
                        // takes the text path below.
                        boolean needDecrypt = !fileName.endsWith("bookinfo.iyd2") && !fileName.endsWith("list.iyd2") && !fileName.endsWith("chapters.iyd2") && !fileName.endsWith("cover.iyd2");
                        while (true) {
                            position = zis.read(buf);
                            if (position == -1) {
                                break;
                            }
                            baos.write(buf, 0, position);
                        }
                        byte[] data;
                        if (needDecrypt) {
                            // Decoded as UTF-8, and content that starts with a newline goes
                            // through TextTrimmer first. getBytes then re-encodes the text with
                            // the platform default charset, and the array is passed to
                            // infoFacade.encode with the argument 1.
                            String content = baos.toString("utf-8");
                            if (content.startsWith("\n")) {
                                content = TextTrimmer.formatText(content);
                            }
                            data = content.getBytes();
                            infoFacade.encode(contentCipher, data, 1);
                            // The log goes into the directory of BookDownLoad.bookId, not
                            // this.bookId, and records the file name followed by the value
                            // readByte returns.
                            appendDownloadLog(BookPaths.booksDir + BookDownLoad.bookId + ".iyd/", "bdunzip" + fileName + (int) infoFacade.readByte(contentCipher));
                        } else {
                            data = baos.toByteArray();
                        }
                        os.write(data);
                        baos.close();
                        os.flush();
                        os.close();
                        } finally {
                            os.close();
                        }
                        // The chapter key is the name before the first dot, so "0001.iyd2" gives
                        // "0001" and "a.b.iyd2" gives "a". Metadata files are marked as well.
                        int chapterSuffixStart = fileName.indexOf(".");
                        if (chapterSuffixStart > -1) {
                            fileName = fileName.substring(0, chapterSuffixStart);
                        }
                        ChapterListStore.getInstance(this.owner.activity, this.bookId).markChapterDownloaded(fileName, "1");
                        // Only file entries are counted, so an archive that holds only directories
                        // yields 0 and importBook fails.
                        bookCount++;
                    }
                } else {
                    break;
                }
            }
            zis.close();
            is.close();
        } catch (Exception e) {
            // Any exception, including an I/O error partway through an entry, rolls everything
            // back. It is reported, the count is reset to 0, and every recorded file is deleted.
            CrashHandler.sendReport(this.bookId + "," + CrashHandler.stackTraceToString(e), "解压失败");
            bookCount = 0;
            int i = 0;
            while (true) {
                if (i >= entryPaths.size()) {
                    break;
                }
                new File(entryPaths.elementAt(i)).delete();
                // Removing toPath plus the separator leaves the stored file name; the same
                // first-dot rule then gives the chapter key to reset.
                String deleteName = entryPaths.elementAt(i).substring(toPath.length() + File.separator.length());
                int deleteSuffixStart = deleteName.indexOf(".");
                if (deleteSuffixStart > -1) {
                    deleteName = deleteName.substring(0, deleteSuffixStart);
                }
                ChapterListStore.getInstance(this.owner.activity, this.bookId).markChapterDownloaded(deleteName, "0");
                i++;
            }
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bookCount;
    }

    /**
     * Compares canonical paths, so ".." segments are resolved before the check. With toPath
     * "/b/1.iyd/" and entry "../x", the target is "/b/x", which does not start with "/b/1.iyd/"
     * and is rejected. The appended separator stops a sibling such as "/b/1.iydX" from matching.
     */
    private static boolean isInsideDir(String dirPath, File file) throws IOException {
        String base = new File(dirPath).getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Replaces this book's row. If getBookById returns a record, its row and shelf entry are
     * deleted first. A fresh row and shelf entry are then built from bookInfo, keeping the tag
     * from bookRecord, with url pointing at the book directory and icon at cover.iyd2.
     */
    private void insertBookRecord() {
        if (this.bookInfo != null) {
            BookDao dao = BookDao.getInstance(this.owner.activity);
            BookInfo2 oldInfo = dao.getBookById(this.bookId);
            dao.open();
            if (oldInfo != null) {
                dao.execSql("DELETE FROM mybooks WHERE bookid=? and userid=?;", new String[]{this.bookId, UserSettings.getUserKeyPrefix()});
                ShelfManager.getInstance(this.owner.activity).deleteById(this.bookId);
            }
            String coverLocalPath = BookPaths.booksDir + this.bookId + ".iyd/cover.iyd2";
            Object[] params = new Object[]{this.bookInfo.bookId, this.bookInfo.bookName, this.bookInfo.author, this.bookInfo.status, this.bookInfo.categoryName, this.bookInfo.bookCategoryId, "0", BookPaths.booksDir + this.bookId + ".iyd/", Long.valueOf(System.currentTimeMillis()).toString(), UserSettings.getUserKeyPrefix(), BookNameUtil.getPinyinName(this.bookInfo.bookName, 100), "0", coverLocalPath, "1", "0", this.bookRecord.tag, ""};
            dao.open();
            dao.execSql("INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);", params);
            dao.close();
            BookInfo2 newInfo = new BookInfo2();
            newInfo.bookId = this.bookInfo.bookId;
            newInfo.name = this.bookInfo.bookName;
            newInfo.author = this.bookInfo.author;
            newInfo.bookStatus = this.bookInfo.status;
            newInfo.position = 0;
            newInfo.coverUrl = BookPaths.booksDir + this.bookId + ".iyd/";
            newInfo.lastReadTime = System.currentTimeMillis();
            newInfo.isRead = 0;
            newInfo.description = this.bookInfo.categoryName;
            newInfo.bookCategoryId = this.bookInfo.bookCategoryId;
            newInfo.icon = coverLocalPath;
            newInfo.chapterCount = 1;
            newInfo.tag = this.bookRecord.tag;
            ShelfManager.getInstance(this.owner.activity).addBook(newInfo);
        }
    }

    /**
     * Passes the archive path to a new BookLoadThread and starts it; the caller returns at once.
     */
    final void startUnzipThread(String zipFilePath) {
        new BookLoadThread(this, zipFilePath).start();
    }

    /**
     * Appends a timestamped line to "<fileDirPath>.downloadlog" and creates the directory if
     * needed. Returns true only after the write and flush succeed. Null arguments and I/O failures
     * return false; any other throwable is rethrown after the stream is closed.
     */
    private boolean appendDownloadLog(String fileDirPath, String log) {
        if (fileDirPath == null || log == null) {
            return false;
        }
        boolean bRet = false;
        File filePath = new File(fileDirPath);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        String filename = fileDirPath + ".downloadlog";
        File file = new File(filename);
        // Rotate the log to a .bak file once it grows too large
        if (file.exists() && file.length() > ((long) ((log.length() + 21) * 1000))) {
            File backupFile = new File(filename + ".bak");
            if (backupFile.exists()) {
                backupFile.delete();
            }
            file.renameTo(backupFile);
            file = new File(filename);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            SimpleDateFormat sdf = new SimpleDateFormat("[yy/MM/dd_HH:mm:ss] ");
            String date = sdf.format(new Date(System.currentTimeMillis()));
            byte[] b = (date + log + "\n").getBytes();
            out.write(b);
            out.flush();
            out.close();
            bRet = true;
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        } catch (FileNotFoundException e) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException closeEx) {
                }
            }
        } catch (IOException e) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException closeEx) {
                }
            }
        } catch (Throwable th) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            throw th;
        }
        return bRet;
    }

    /**
     * Reads the whole file with one read call and decodes it with the platform default charset.
     * Returns null if the file is missing or reading throws.
     */
    private String readFileText(String path) {
        String result = null;
        File file = new File(path);
        if (file.exists()) {
            byte[] buffer = new byte[((int) file.length())];
            try {
                InputStream in = new FileInputStream(file);
                in.read(buffer);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            result = new String(buffer);
        }
        return result;
    }

    /**
     * Runs the full import on the calling thread and returns true on success. A zero count from
     * unzipBook returns false, and so does any exception, after a report is sent. A missing or
     * unparsable bookinfo.iyd2 leaves bookInfo null, so the next line throws and ends in that
     * catch.
     */
    final boolean importBook(String zipFilePath) {
        boolean success = false;
        File zipFile;
        try {
            if (unzipBook(zipFilePath, BookPaths.booksDir + this.bookId + ".iyd/") <= 0) {
                return false;
            }
            this.bookInfo = loadBookInfo();
            // Status and author go into bookRecord here because updateBookRecord writes them from
            // there.
            this.bookRecord.bookStatus = this.bookInfo.status;
            this.bookRecord.author = this.bookInfo.author;
            // Must follow loadBookInfo; isEndPage picks "insert" over null.
            ChapterListStore.getInstance(this.owner.activity, this.bookId).writeChapterListFile(this.bookInfo, this.isEndPage ? "insert" : null);
            insertBookRecord();
            String coverPath = BookPaths.booksDir + this.bookId + ".iyd/cover.iyd2";
            String localPath = BookPaths.booksDir + this.bookId + ".iyd/";
            // Runs after insertBookRecord, whose new row has sortid 1, so the SELECT in the update
            // finds it.
            updateBookRecord(localPath, coverPath);
            // The shelf is touched only while a BookShelfPage with a shelf view exists;
            // ConditionalFinishTask is then posted to the UI thread.
            if (BookShelfPage.currentInstance != null) {
                if (BookShelfPage.currentInstance.shelfView != null) {
                    this.owner.updateShelfItem(this.bookId, BookPaths.booksDir + this.bookId + ".iyd/");
                    ShelfFragment.runOnUiThread(this.owner, new ConditionalFinishTask(this));
                }
            }
            CloudSyncManager.syncBookDefault(this.bookId);
            // Points at a file named "zip" in the book directory, not at the archive passed in; if
            // it is absent, the method still returns true.
            zipFile = new File(BookPaths.booksDir + this.bookId + ".iyd/zip");
        } catch (Exception e) {
            CrashHandler.sendReport(this.bookId + "," + CrashHandler.stackTraceToString(e), "解压失败");
            return success;
        }
        if (zipFile != null && zipFile.exists()) {
            zipFile.delete();
        }
        return true;
    }

    /**
     * Missing keys become "" or 0 through optString and optInt. Invalid JSON returns null.
     * categoryName and category both come from "bookCategory".
     */
    private BookInfo parseBookInfo(String json) {
        BookInfo info = null;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                BookInfo parsed = new BookInfo();
                parsed.status = jsonObject.optString("status");
                parsed.previewUrl = jsonObject.optString("previewUrl");
                parsed.bookName = jsonObject.optString("bookName");
                parsed.summary = jsonObject.optString("summary");
                parsed.bookId = jsonObject.optString("bookID");
                parsed.fee = jsonObject.optString("fee");
                parsed.category = jsonObject.optString("bookCategory");
                parsed.bookCategoryId = jsonObject.optString("bookCategoryId");
                parsed.author = jsonObject.optString("bookAuthor");
                parsed.updateTime = jsonObject.optString("updateTime");
                parsed.starLevel = jsonObject.optInt("starLevel");
                parsed.copyRight = jsonObject.optString("copyRight");
                parsed.incipit = jsonObject.optString("incipit");
                parsed.commentSize = jsonObject.optInt("commentSize");
                parsed.packSum = jsonObject.optInt("packSum");
                // lastChapterName stays unset when "lastChapter" is absent or is not an object.
                JSONObject lastChapter = jsonObject.optJSONObject("lastChapter");
                if (lastChapter != null) {
                    parsed.lastChapterName = lastChapter.optString("cName");
                }
                parsed.ticketsNum = jsonObject.optInt("ticketsNum");
                parsed.categoryName = jsonObject.optString("bookCategory");
                info = parsed;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * Reads only the first row for this user with sortid 1 or above 7, mapping starlevel into
     * position and sortid into chapterCount. Null strings become "". When no row matches or an
     * exception occurs, a blank BookInfo2 is returned, never null.
     */
    public BookInfo2 queryBookRecord(String bookId) {
        Cursor cursor = null;
        BookInfo2 bookInfo = new BookInfo2();
        String[] params = new String[]{bookId, UserSettings.getUserKeyPrefix()};
        BookDao dao = null;
        try {
            dao = BookDao.getInstance(ReadingJoyApp.instance);
            dao.open();
            cursor = dao.query("SELECT * FROM mybooks WHERE bookid=? and (sortid = 1 or sortid > 7) and userid = ?;", params);
            if (cursor != null && cursor.moveToNext()) {
                bookInfo.priority = cursor.getInt(cursor.getColumnIndex("_id"));
                bookInfo.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
                bookInfo.name = cursor.getString(cursor.getColumnIndex("bookname"));
                bookInfo.author = cursor.getString(cursor.getColumnIndex("bookauthor"));
                bookInfo.position = cursor.getInt(cursor.getColumnIndex("starlevel"));
                bookInfo.bookStatus = cursor.getString(cursor.getColumnIndex("bookstatus"));
                bookInfo.coverUrl = cursor.getString(cursor.getColumnIndex("url"));
                bookInfo.lastReadTime = cursor.getLong(cursor.getColumnIndex("date"));
                bookInfo.isRead = cursor.getInt(cursor.getColumnIndex("isread"));
                bookInfo.chapterCount = cursor.getInt(cursor.getColumnIndex("sortid"));
                bookInfo.icon = cursor.getString(cursor.getColumnIndex("icon"));
                bookInfo.description = cursor.getString(cursor.getColumnIndex("bookcategory"));
                bookInfo.size = cursor.getLong(cursor.getColumnIndex("size"));
                bookInfo.tag = cursor.getString(cursor.getColumnIndex("tag"));
                bookInfo.tag = bookInfo.tag == null ? "" : bookInfo.tag;
                bookInfo.bookStatus = bookInfo.bookStatus == null ? "" : bookInfo.bookStatus;
                bookInfo.bookId = bookInfo.bookId == null ? "" : bookInfo.bookId;
                bookInfo.name = bookInfo.name == null ? "" : bookInfo.name;
                bookInfo.author = bookInfo.author == null ? "" : bookInfo.author;
                bookInfo.coverUrl = bookInfo.coverUrl == null ? "" : bookInfo.coverUrl;
                bookInfo.icon = bookInfo.icon == null ? "" : bookInfo.icon;
                bookInfo.tag = bookInfo.tag == null ? "" : bookInfo.tag;
                bookInfo.description = bookInfo.description == null ? "" : bookInfo.description;
                cursor.close();
            }
            if (dao != null) {
                dao.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dao != null) {
                dao.close();
            }
        }
        return bookInfo;
    }

    /**
     * Posts a RefreshBookTask to the UI thread, then queues the download into the book's download
     * path. The DownloadListenerImpl passed along drives the rest of the import.
     */
    public void startDownload(String fromUrl) {
        ShelfFragment.runOnUiThread(this.owner, new RefreshBookTask(this));
        String toUrl = BookPaths.getDownloadPath(this.bookId);
        String str = this.bookName;
        // An empty name is treated the same as null before it is added to the task title.
        if (str == null || str.length() <= 0) {
            str = null;
        } else {
            str = this.bookName;
        }
        TaskManager.getInstance(ReadingJoyApp.instance).addTask(fromUrl, toUrl, "书香-" + str, new DownloadListenerImpl(this));
    }
}
