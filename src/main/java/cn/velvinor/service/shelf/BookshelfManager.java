/*
 * Looks up a user's shelf books in the mybooks table, updates their read dates, and launches the
 * reader, download, or comment screens for them. Every database query binds the current user key
 * from UserSettings as userid, so each lookup only sees the current user's rows. Each query opens
 * the shared BookDao, reads at most the first matching row, and closes both cursor and DAO,
 * turning any exception into a false or null result. A book whose stored url contains "/epub/" is
 * treated as an epub: its chapter list comes from a BookCache and it opens in WebReaderActivity.
 * Any other book has per-chapter files under BookPaths.booksDir and opens in ReaderActivity. The
 * instance methods and the static update methods use the context stored by the last getInstance
 * call, so getInstance must run before them.
 */
package cn.velvinor.service.shelf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.epub.BookCache;
import cn.velvinor.webreader.epub.Chapter;
import cn.velvinor.webreader.reader.ReaderView;
import cn.velvinor.webreader.ui.WebReaderActivity;
import cn.velvinor.webreader.ui.WebReaderMenu;

import cn.velvinor.service.dulmgr.TaskManager;

import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookNameUtil;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ReaderMenu;
import com.velvinor.user.UserSettings;
import com.velvinor.webview.CustomClientToWeb;
import com.miverel.sunshinereader.logo.BookInfo;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one lazily created shared instance plus a static context; the query helpers are static and
 * need no instance.
 */
public class BookshelfManager {

    private static BookshelfManager instance = null;

    /**
     * Overwritten on every getInstance call, so intents and ShelfManager calls use whichever
     * context was passed most recently.
     */
    static Context context;

    /**
     * Creates the instance on the first call only, but replaces the stored context on every call,
     * including later ones.
     */
    public static BookshelfManager getInstance(Context ct) {
        if (instance == null) {
            instance = new BookshelfManager();
        }
        context = ct;
        return instance;
    }

    /**
     * Returns true when the current user has a mybooks row with this url; false when no row
     * matches or the query throws.
     */
    public static boolean existsByUrl(String url, boolean isLocalBook) {

        boolean returnBol = true;

        Cursor mCursor = null;

        String userKey = UserSettings.getUserKeyPrefix();

        String[] args = new String[]{url, userKey};

        BookDao mBookDatabase = BookDao.getInstance(ReadingJoyApp.iydApp);

        mBookDatabase.open();

        try {

            // For a local book, only rows with sortid 1 or above 7 count; otherwise a url match
            // for the user is enough.
            if (isLocalBook) {
                mCursor = mBookDatabase.query("SELECT * FROM mybooks WHERE url=? and (sortid = 1 or sortid > 7) and userid = ?;", args);
            } else {
                mCursor = mBookDatabase.query("SELECT * FROM mybooks WHERE url=? and userid = ?;", args);
            }

            // A null cursor and an empty result are both treated as "not on the shelf".
            if (null == mCursor || !mCursor.moveToFirst()) {
                returnBol = false;
            }

            if (mCursor != null)
                mCursor.close();

            if (mBookDatabase != null)
                mBookDatabase.close();

        } catch (Exception e) {
            returnBol = false;
            e.printStackTrace();
        } finally {

            if (mCursor != null)
                mCursor.close();

            if (mBookDatabase != null)
                mBookDatabase.close();

        }
        return returnBol;
    }

    /**
     * Checks for a row with this book id and sortid 1 or above 7, scoped to the current user;
     * false on no row or any exception.
     */
    public static boolean existsByBookId(String bookId) {
        boolean returnBol = true;

        Cursor mCursor = null;

        BookDao mBookDao = null;

        String userKey = UserSettings.getUserKeyPrefix();

        String[] args = new String[]{bookId, userKey};

        try {

            mBookDao = BookDao.getInstance(ReadingJoyApp.iydApp);

            mBookDao.open();
            mCursor = mBookDao.query("SELECT * FROM mybooks WHERE bookid=? and (sortid = 1 or sortid > 7) and userid=?;", args);
            if (null == mCursor || !mCursor.moveToFirst()) {
                returnBol = false;
            }

            if (mCursor != null)
                mCursor.close();

            if (mBookDao != null)
                mBookDao.close();

        } catch (Exception e) {
            returnBol = false;
            e.printStackTrace();
        } finally {

            if (mCursor != null)
                mCursor.close();

            if (mBookDao != null)
                mBookDao.close();

        }
        return returnBol;
    }

    /**
     * Builds a BookInfo from the first matching row's id, name, author, status and star level, or
     * returns null if no row matches or an error occurs.
     */
    public static BookInfo getBookInfo(String bookId) {
        BookInfo bookInfo = null;

        Cursor mCursor = null;

        BookDao mBookDao = null;

        String userKey = UserSettings.getUserKeyPrefix();

        String[] bookidAndUserId = new String[]{bookId, userKey};

        try {
            mBookDao = BookDao.getInstance(ReadingJoyApp.iydApp);
            mBookDao.open();
            mCursor = mBookDao.query("SELECT * FROM mybooks WHERE bookid=? and (sortid = 1 or sortid > 7) and userid=?;", bookidAndUserId);
            if (mCursor != null && mCursor.moveToFirst()) {
                bookInfo = new BookInfo();
                bookInfo.bookId = mCursor.getString(mCursor.getColumnIndex("bookid"));
                bookInfo.bookName = mCursor.getString(mCursor.getColumnIndex("bookname"));
                bookInfo.author = mCursor.getString(mCursor.getColumnIndex("bookauthor"));
                bookInfo.status = mCursor.getString(mCursor.getColumnIndex("bookstatus"));
                bookInfo.starLevel = mCursor.getInt(mCursor.getColumnIndex("starlevel"));
                // The fee type is not a table column; it comes from the preference lookup in
                // getFeeType.
                bookInfo.feeType = getFeeType(bookId);
            }

            if (mCursor != null)
                mCursor.close();

            if (mBookDao != null)
                mBookDao.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (mCursor != null)
                mCursor.close();

            if (mBookDao != null)
                mBookDao.close();

        }
        return bookInfo;
    }

    /**
     * Returns true only if the epub chapter cache for the book has an entry whose id equals
     * chapterId; null or empty ids give false without touching the cache.
     */
    private boolean hasChapter(String bookId, String chapterId) {
        boolean hasChapter = false;
        if (bookId == null || bookId.equals("")) return false;
        if (chapterId == null || chapterId.equals("")) return false;

        // The list can be null when the cache has no chapters, so it is checked before the scan.
        List<Chapter> chapterList = loadChapters(bookId);
        if (chapterList != null) {
            for (Chapter chapter : chapterList) {
                if (chapter != null && chapterId.equals(chapter.id)) {
                    hasChapter = true;
                    break;
                }

            }
        }
        return hasChapter;
    }

    /**
     * Reads the fee type stored as a string under "feetypebookid_" plus the book id; missing,
     * empty or non-numeric values fall back to 13.
     */
    public static int getFeeType(String bookId) {
        int feeType = 13;
        String type = ReadingJoyApp.iydSys.getString("feetypebookid_" + bookId, null);
        // Example: a stored "5" yields 5, while a missing key or a stored "abc" yields 13.
        if (type == null || type.equals("")) {
            feeType = 13;
        } else {
            try {
                feeType = Integer.valueOf(type).intValue();
            } catch (NumberFormatException e) {
                feeType = 13;
                e.printStackTrace();
            }
        }
        return feeType;
    }


    /**
     * Matches on the exact book name for the current user with no sortid filter; false on no row
     * or any exception.
     */
    public static boolean existsByName(String bookName) {
        boolean returnBol = true;

        Cursor mCursor = null;

        BookDao mBookDatabase = null;

        String userKey = UserSettings.getUserKeyPrefix();

        String[] bookidAndUserId = new String[]{bookName, userKey};

        try {
            mBookDatabase = BookDao.getInstance(ReadingJoyApp.iydApp);
            mBookDatabase.open();
            mCursor = mBookDatabase.query("SELECT * FROM mybooks WHERE bookname=? and userid = ?;", bookidAndUserId);
            if (null == mCursor || !mCursor.moveToFirst()) {
                returnBol = false;
            }

            if (mCursor != null)
                mCursor.close();

            if (mBookDatabase != null)
                mBookDatabase.close();
        } catch (Exception e) {
            returnBol = false;
            e.printStackTrace();
        } finally {

            if (mCursor != null)
                mCursor.close();

            if (mBookDatabase != null)
                mBookDatabase.close();

        }
        return returnBol;
    }

    /**
     * Instance variant of getUrlByBookId with the same filter; returns the stored url column, or
     * null when no row matches or the query fails.
     */
    public String getBookUrl(String bookId) {
        String returnStr = null;

        Cursor mCursor = null;

        BookDao mBookDatabase = null;

        String userKey = UserSettings.getUserKeyPrefix();

        String[] bookidAndUserId = new String[]{bookId, userKey};

        try {
            mBookDatabase = BookDao.getInstance(ReadingJoyApp.iydApp);
            mBookDatabase.open();
            // The rest of this class uses this url both as the book's file path and, through the
            // "/epub/" substring, to choose the reader.
            mCursor = mBookDatabase.query("SELECT * FROM mybooks WHERE bookid=? and (sortid = 1 or sortid > 7) and userid=?;", bookidAndUserId);
            if (null != mCursor) {
                if (mCursor.moveToFirst()) {
                    returnStr = mCursor.getString(mCursor.getColumnIndex("url"));
                    mCursor.close();
                }
            }

            if (mBookDatabase != null)
                mBookDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (mCursor != null)
                mCursor.close();

            if (mBookDatabase != null)
                mBookDatabase.close();
        }
        return returnStr;
    }

    /**
     * Static lookup of the url column for this book id and user, limited to sortid 1 or above 7;
     * null if absent or on error.
     */
    public static String getUrlByBookId(String bookId) {
        String returnStr = null;

        Cursor mCursor = null;

        BookDao mBookDatabase = null;

        String userKey = UserSettings.getUserKeyPrefix();

        String[] args = new String[]{bookId, userKey};

        try {
            mBookDatabase = BookDao.getInstance(ReadingJoyApp.iydApp);
            mBookDatabase.open();
            mCursor = mBookDatabase.query("SELECT * FROM mybooks WHERE bookid=? and (sortid = 1 or sortid > 7) and userid=?;", args);
            if (null != mCursor && mCursor.moveToFirst()) {
                returnStr = mCursor.getString(mCursor.getColumnIndex("url"));
            }

            if (mCursor != null)
                mCursor.close();

            if (mBookDatabase != null)
                mBookDatabase.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (mCursor != null)
                mCursor.close();

            if (mBookDatabase != null)
                mBookDatabase.close();
        }
        return returnStr;
    }

    /**
     * Same lookup as getUrlByBookId but returns the icon column; null if the row is missing or the
     * query throws.
     */
    public static String getIconByBookId(String bookId) {
        String returnStr = null;

        Cursor mCursor = null;

        BookDao mBookDatabase = null;

        String userKey = UserSettings.getUserKeyPrefix();

        String[] args = new String[]{bookId, userKey};

        try {
            mBookDatabase = BookDao.getInstance(ReadingJoyApp.iydApp);
            mBookDatabase.open();
            mCursor = mBookDatabase.query("SELECT * FROM mybooks WHERE bookid=? and (sortid = 1 or sortid > 7) and userid=?;", args);
            if (null != mCursor && mCursor.moveToFirst()) {
                returnStr = mCursor.getString(mCursor.getColumnIndex("icon"));
            }

            if (mCursor != null)
                mCursor.close();

            if (mBookDatabase != null)
                mBookDatabase.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (mCursor != null)
                mCursor.close();

            if (mBookDatabase != null)
                mBookDatabase.close();
        }
        return returnStr;
    }

    /**
     * Sets the date column of the user's rows with this url to the current time, then refreshes
     * the shelf through ShelfManager.
     */
    public static void updateDateByUrl(String bookUrl) {
        Long time = System.currentTimeMillis();
        // The date is stored as the epoch milliseconds written as a decimal string, for example
        // "1700000000000".
        String updateDate = "" + time;
        String userKey = UserSettings.getUserKeyPrefix();
        Object[] key = new Object[]{updateDate, bookUrl, userKey};
        BookDao mBookDatabase = BookDao.getInstance(ReadingJoyApp.iydApp);
        mBookDatabase.open();
        mBookDatabase.execSql("UPDATE mybooks SET date=? where url=? and userid=?;", key);
        mBookDatabase.close();
        // Relies on the static context set by an earlier getInstance call.
        ShelfManager.getInstance(context).updateBookByName(bookUrl);
    }

    /**
     * Stamps the current time on rows matching the name, the user and the derived pinyin name,
     * then asks ShelfManager to refresh that name.
     */
    public static void updateDateByName(String bookName) {
        Long time = System.currentTimeMillis();
        String updateDate = "" + time;
        String userKey = UserSettings.getUserKeyPrefix();
        // The row must match the name and also the pinyin form produced by
        // BookNameUtil.getPinyinName(bookName, 100).
        Object[] key = new Object[]{updateDate, bookName, userKey, BookNameUtil.getPinyinName(bookName, 100)};
        BookDao mBookDatabase = BookDao.getInstance(ReadingJoyApp.iydApp);
        mBookDatabase.open();
        mBookDatabase.execSql("UPDATE mybooks SET date=? where bookname=? and userid=? and pyname=?;", key);
        mBookDatabase.close();
        ShelfManager.getInstance(context).updateBookByKey(bookName);
    }

    /**
     * Stamps the current time on the user's rows with this book id, with no sortid filter, then
     * refreshes that book in ShelfManager.
     */
    public static void updateDateByBookId(String bookId) {
        Long time = System.currentTimeMillis();
        String updateDate = "" + time;
        String userKey = UserSettings.getUserKeyPrefix();
        Object[] key = new Object[]{updateDate, bookId, userKey};
        BookDao mBookDatabase = BookDao.getInstance(ReadingJoyApp.iydApp);
        mBookDatabase.open();
        mBookDatabase.execSql("UPDATE mybooks SET date=? where bookid=? and userid=?;", key);
        mBookDatabase.close();
        ShelfManager.getInstance(context).updateBookById(bookId);
    }

    /**
     * 获取章节列表
     *
     * @return List<Chapter>
     */
    public static List<Chapter> loadChapters(String bookId) {
        // The cache directory comes from the per-user epub root combined with the book id by
        // ReaderView.buildCacheDir.
        String cacheroot = BookPaths.getUserEpubDir();
        String cachePath = ReaderView.buildCacheDir(bookId, cacheroot);

        // 打开cache
        BookCache cache = new BookCache();
        // Each call opens a new BookCache, so repeated calls re-read the chapter list; callers
        // must handle a null result.
        cache.openCache(cachePath);

        List<Chapter> chapterList = cache.getChapters();
        return chapterList;
    }

    /**
     * 判断文件是否存在，是否有效
     */
    private boolean fileExists(String filePath) {
        // Only a non-null, non-empty path that exists counts; unlike hasContent, an empty
        // directory still passes.
        boolean returnBol = false;
        if (null != filePath && filePath.length() > 0) {
            File siteFileList = new File(filePath);
            if (siteFileList.exists()) {
                returnBol = true;
            }
        }

        return returnBol;
    }

    /**
     * 创建书籍的评论Json
     *
     * @return String
     */
    private String buildCommentJson(String bookId) {
        // Returns an empty string for a null or empty book id, or when building the JSON throws.
        String jsonStr = "";
        if (bookId == null || bookId.contentEquals("")) return jsonStr;
        try {
            JSONObject json = new JSONObject();
            json.put("screenId", "normal");//1.界面ID
            json.put("screenType", "button");
            json.put("screenDel", "none");
            json.put("closeConf", "false");
            // The comment page URL embeds the book id and the current user key as query
            // parameters.
            json.put("url", "http://forum.bookreader.example/v2/Comment/BookCommentList?ext_param=hidden_share&web_model=minimalist&apikey=YOUR_API_KEY&book_id=" + bookId + "&user_id=" + UserSettings.getUserKeyPrefix());//5.界面的URL
            json.put("closeStr", "");
            json.put("title", "评论");//7.标题
            JSONArray buttonArray = new JSONArray();//8.按钮
            JSONObject button = new JSONObject();
            button.put("name", "写评论");
            button.put("type", "button");
            button.put("icon", "");
            button.put("jsFunc", "add_comment_book_discussion");
            // Only one button is defined, stored at index 0.
            buttonArray.put(0, button);
            json.put("buttons", buttonArray);
            jsonStr = json.toString();
        } catch (JSONException e) {
            jsonStr = "";
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 检查内容是否有效
     *
     * @return boolean
     */
    private boolean hasContent(String path) {
        // A directory counts as having content only with more than one entry; for example, a
        // directory holding a single file returns false. A plain file counts if it exists.
        boolean returnBol = true;
        if (null == path || path.equals(""))
            return false;
        else {
            File siteFileList = new File(path);
            if (siteFileList.isDirectory()) {
                String subFiles[] = siteFileList.list();
                if (subFiles != null && subFiles.length > 1) {
                    returnBol = true;
                } else {
                    returnBol = false;
                }
            } else {
                returnBol = siteFileList.exists();
            }
        }

        return returnBol;
    }

    /**
     * Reads the name and url from the user's row for this book, then opens the reader even if no
     * row was found, in which case both are null.
     */
    public void openBook(String bookId, String chapterId) {

        String bookName = null;

        Cursor mCursor = null;

        BookDao mBookDatabase = null;

        String url = null;

        String userKey = UserSettings.getUserKeyPrefix();

        String[] args = new String[]{bookId, userKey};

        try {
            mBookDatabase = BookDao.getInstance(ReadingJoyApp.iydApp);
            mBookDatabase.open();
            mCursor = mBookDatabase.query("SELECT * FROM mybooks WHERE bookid=? and (sortid = 1 or sortid > 7) and userid=?;", args);
            if (null != mCursor && mCursor.moveToFirst()) {
                bookName = mCursor.getString(mCursor.getColumnIndex("bookname"));
                url = mCursor.getString(mCursor.getColumnIndex("url"));
            }

            if (mCursor != null)
                mCursor.close();

            if (mBookDatabase != null)
                mBookDatabase.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (mCursor != null)
                mCursor.close();

            if (mBookDatabase != null)
                mBookDatabase.close();
        }

        // Runs after the finally block, so the database is closed before the activity starts.
        openReader(bookId, url, bookName, chapterId);
    }

    /**
     * 下载章节
     *
     * @param bookId       书籍Id
     * @param chapterTitle 章节标题
     * @param epubIndex    章节在文件中的下标
     * @param chapterId    章节id
     */
    public void downloadChapter(String bookId, String chapterTitle, int epubIndex, String chapterId) {
        // Queues the chapter in TaskManager under the book and chapter ids; the listener receives
        // this manager plus the chapter's index, id and title.
        TaskManager.getInstance(context).addTask(bookId, chapterId, new RenameOnDownloadListener(this, epubIndex, chapterId, chapterTitle));
    }

    /**
     * Marks the book read and refreshes the shelf before starting ReaderActivity with
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void openReader(String bookId, String url, String bookName, String chapterId) {

        BookDao.getInstance(context).markBookRead(bookId);
        ShelfManager.getInstance(context).updateBookById(bookId);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, ReaderActivity.class);
        // Only with a url does the intent carry ACTION_VIEW, the url as data and the name, origin
        // and optional chapter extras; without one, the activity starts with none of these. The
        // url branch also stamps the read date, which refreshes the shelf a second time.
        if (url != null) {
            BookshelfManager.updateDateByBookId(bookId);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Bundle bundle = new Bundle();
            bundle.putString("bookname", bookName);
            bundle.putString("origin", "interior");
            if (null != chapterId && !"".equals(chapterId))
                bundle.putString("chapterid", chapterId);
            intent.putExtras(bundle);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
        }
        context.startActivity(intent);
    }

    /**
     * Starts BookDownLoad with the chapter id, the book id and the showCancel flag, which goes in
     * under the "bookmark" key.
     */
    public void openDownloader(String bookId, String cId, boolean showCancel) {

        Bundle bundle = new Bundle();
        bundle.putString("cId", cId);
        bundle.putString("bookid", bookId);
        bundle.putBoolean("bookmark", showCancel);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, BookDownLoad.class);
        context.startActivity(intent);
    }


    /**
     * Checks the file or folder at the url stored for the book; same rule as hasContent, so a
     * directory needs at least two entries.
     */
    public boolean isBookFileValid(final String id) {
        if (id == null || id.contentEquals("")) return false;
        String bookFilePath = getBookUrl(id);
        if (bookFilePath == null || bookFilePath.equals("")) return false;
        boolean isExists = true;
        File file = new File(bookFilePath);
        if (file.isDirectory()) {
            String files[] = file.list();
            if (files != null && files.length > 1) {
                isExists = true;
            } else {
                isExists = false;
            }
        } else {
            isExists = file.exists();
        }
        return isExists;
    }

    /**
     * Checks the per-chapter file for a non-epub book; for example, id "100" and cId "7" gives
     * booksDir + "100.iyd/7.iyd2".
     */
    public boolean isChapterFileValid(final String id, final String cId) {
        if (id == null || id.equals("")) return false;
        if (cId == null || cId.equals("")) return false;
        String chapterPath = BookPaths.booksDir + id + ".iyd/" + cId + ".iyd2";
        boolean isExists = hasContent(chapterPath);
        return isExists;
    }

    /**
     * Chooses the chapter to show, hides any open reader menus, then starts the epub web reader or
     * the regular reader, depending on the stored url. Returns true once a reader has been started
     * and false when the book row or file check fails or anything throws.
     */
    public boolean openChapter(String bookId, String chapterId, boolean aotoDownload) {
        try {
            boolean isChapterFileExists = true;

            boolean toNextChapter = false;

            String nextChapterId = chapterId;

            List<Chapter> catalogList = loadChapters(bookId);

            // With no chapter id the flag is set, so the requested chapter is left as passed.
            if (null != chapterId && chapterId.length() > 0) {
                int catalogCount = 0;

                if (catalogList != null) {
                    catalogCount = catalogList.size();
                }

                for (int ii = 0; ii < catalogCount; ++ii) {

                    Chapter currentCatalogInfo = catalogList.get(ii);

                    if (chapterId.equals(currentCatalogInfo.id)) {

                        // With auto-download on, the chapter after the matched one is the
                        // candidate. If the matched chapter is the last one, nextChapterId keeps
                        // the requested id.
                        if (aotoDownload) {

                            if (ii + 1 < catalogCount) {
                                Chapter chapterInfo = catalogList.get(ii + 1);
                                nextChapterId = chapterInfo.id;

                                if (!fileExists(chapterInfo.path)) {
                                    toNextChapter = true;
                                }
                            }

                        } else {
                            // Without auto-download, nextChapterId still equals the requested id,
                            // so the outcome stays the requested chapter either way.
                            if (!fileExists(currentCatalogInfo.path)) {
                                toNextChapter = true;
                            }
                        }

                        break;
                    }

                }
            } else {
                toNextChapter = true;
            }

            // 下一章文件已存在时才切换到下一章
            if (!toNextChapter) {
                // Example: chapters a, b, c, a request for b with auto-download on, and c's file
                // present gives c. If c's file is missing, b stays. An id not in the list stays as
                // passed.
                chapterId = nextChapterId;
            }

            // Both reader menus are static singletons and are hidden before switching readers.
            if (ReaderMenu.instance != null) {
                ReaderMenu.instance.hide();
            }

            if (WebReaderMenu.instance != null) {
                WebReaderMenu.instance.hide();
            }

            // Both the user's shelf row and the book file must pass before anything is launched.
            if (!existsByBookId(bookId) || !isBookFileValid(bookId)) {
                return false;
            }

            String bookFilePath = getBookUrl(bookId);
            // Epub books open in WebReaderActivity by book id. Any open ReaderActivity is then
            // finished so only one reader stays active.
            if (bookFilePath.contains("/epub/")) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("bookid", bookId);
                if (null != chapterId && !"".equals(chapterId)) {
                    intent.putExtra("chapterid", chapterId);
                }
                intent.setClass(context, WebReaderActivity.class);
                context.startActivity(intent);
                BookDao.getInstance(context).markBookRead(bookId);
                ShelfManager.getInstance(context).updateBookById(bookId);
                if (ReaderActivity.activity != null) {
                    ReaderActivity.activity.finish();
                }
            } else {
                // Non-epub books go through openBook, which re-reads the row. Any open web reader
                // is then finished.
                openBook(bookId, chapterId);
                if (ReadingJoyApp.webReader != null) {
                    ReadingJoyApp.webReader.finish();
                }
            }

            return isChapterFileExists;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


    /**
     * Requires the shelf row and a valid book file. Epub books are then checked against the cached
     * chapter list, others against the per-chapter file.
     */
    public boolean isChapterAvailable(final String id, final String cId) {

        if (existsByBookId(id) && isBookFileValid(id)) {
            String bookFilePath = getBookUrl(id);
            if (bookFilePath.contains("/epub/")) {
                return hasChapter(id, cId);
            } else {
                return isChapterFileValid(id, cId);
            }
        }

        return false;
    }

    /**
     * 打开书籍的下载界面
     */
    public void openDownloadPage(final String bookId) {

        // Opens BookDownLoad for the book with "hidecanval" set to true and
        // FLAG_ACTIVITY_CLEAR_TOP.
        Intent intent = new Intent();
        intent.setClass(context, BookDownLoad.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("bookid", bookId);
        bundle.putBoolean("hidecanval", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 打开书籍的评论界面
     */
    public void openCommentPage(final String bookId) {
        // Does nothing when there is no book id or no context has been stored yet.
        if (bookId == null || bookId.contentEquals("") || context == null) return;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("jsonInfo", buildCommentJson(bookId));
        intent.putExtras(bundle);
        intent.setClass(context, CustomClientToWeb.class);
        context.startActivity(intent);
    }

    /**
     * 是否是Epub的书籍
     *
     * @return boolean
     */
    public boolean isEpubBook(String bookId) {
        // True only when the book is on the user's shelf, its file passes isBookFileValid, and its
        // stored url contains "/epub/".
        boolean returnBol = false;
        if (!existsByBookId(bookId) || !isBookFileValid(bookId)) {
            returnBol = false;
        } else {
            String bookFilePath = getBookUrl(bookId);
            if (bookFilePath.contains("/epub/")) {
                returnBol = true;
            }
        }
        return returnBol;
    }


    /**
     * 获取书籍的最后一章章节
     *
     * @return String
     */
    public String getLastChapterId(String bookId) {
        // Returns the id of the final entry in the cached chapter list, or null when the list is
        // null or empty.
        List<Chapter> catalogList = loadChapters(bookId);
        Chapter lastCatalogInfo;
        if (null == catalogList || catalogList.size() == 0) {
            return null;
        } else {
            lastCatalogInfo = catalogList.get(catalogList.size() - 1);
        }
        return lastCatalogInfo.id;
    }

}
