package com.miverel.sunshinereader.logo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.index.EnjoyDataDao;
import cn.velvinor.index.LikeBook;
import cn.velvinor.service.iydsys.ContentCipher;
import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.ui.ToastHelper;
import cn.velvinor.webreader.reader.ReaderView;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.BookNameUtil;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.iyd.ScreenMetrics;
import com.velvinor.readeriyd.AppSettings;
import com.velvinor.user.UserSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用路径与默认书籍管理类。
 * 集中管理应用目录下的各类路径，并负责将默认书籍从 assets 写入应用目录。
 */
public class BookPaths {

    /** 应用目录名 */
    public static final String appDirName;

    /** SD 卡额外存储目录（root部分） */
    public static final String sdcardBooksDir;
    /** 应用根目录 */
    public static final String baseDir;
    /** 下载目录 */
    public static final String downloadDir;
    /** 书籍存储目录 */
    public static final String booksDir;
    /** group 目录 */
    public static final String groupDir;
    /** 话题草稿文件路径 */
    public static final String topicDraftFile;
    /** 书籍缓存目录 */
    public static final String bookCacheDir;
    /** 更新缓存目录 */
    public static final String updateCacheDir;
    /** 封面缓存目录 */
    public static final String coverCacheDir;
    /** 用户封面缓存目录 */
    public static final String coverUserDir;
    /** 对话图片缓存目录 */
    public static final String coverChatDir;
    /** 字体目录 */
    public static final String fontDir;
    /** 下载字体目录 */
    public static final String fontDownloadDir;
    /** 封面背景目录 */
    public static final String coverBgDir;
    /** 主题 CSS 当前目录 */
    public static final String themeCurrentDir;
    /** 当前主题 CSS 文件路径 */
    public static final String themeCssFile;
    /** 主题目录 */
    public static final String themeDir;
    /** 安装ID文件 */
    public static final String installIdFile;
    /** DCIM 目录 */
    public static final String dcimDir;
    /** 推荐书籍列表文件 */
    public static final String recommendBookListFile;
    /** 分类排名文件 */
    public static final String classifyRankFile;
    /** 分类排名选择文件 */
    public static final String classifyRankSelFile;
    /** 页面缓存（WebView离线页）目录 */
    public static final String pageCacheDir;
    /** 移动端页面缓存目录 */
    public static final String mobilePageDir;
    /** 页面缓存 file:// URL 前缀 */
    public static final String pageCacheUrl;
    /** 推荐首页 URL */
    public static final String recommendIndexUrl;
    /** 书籍简介缓存目录 */
    public static final String bookInfoDir;
    /** 目录缓存目录 */
    public static final String tocDir;
    /** 自定义背景图路径 */
    public static final String customBgImgFile;
    /** 临时自定义背景图路径 */
    public static final String tmpCustomBgImgFile;
    /** 排行首页 URL */
    public static final String sortIndexUrl;
    /** 固定为 0 */
    public static final int densityTier;
    /** 阅读器模块目录 */
    public static final String readerDir;
    /** 阅读器笔记 URL */
    public static final String notesUrl;
    /** 阅读器笔记列表 URL */
    public static final String noteListUrl;
    /** 阅读器帮助页 URL */
    public static final String helpUrl;
    /** RSS缓存目录 */
    public static final String rssCacheDir;
    /** RSS 草稿文件路径 */
    public static final String contentDraftFile;
    /** 知识模块目录 */
    public static final String knowledgeDir;
    /** 最新知识页面路径 */
    public static final String latestKnowledgePath;
    /** 关注知识页面路径 */
    public static final String attentionKnowledgePath;
    /** 收藏知识页面路径 */
    public static final String collectKnowledgePath;
    /** 热门知识页面路径 */
    public static final String hotKnowledgePath;
    /** 最新知识 URL */
    public static final String latestKnowledgeUrl;
    /** 关注知识 URL */
    public static final String attentionKnowledgeUrl;
    /** 收藏知识 URL */
    public static final String collectKnowledgeUrl;
    /** 热门知识 URL */
    public static final String hotKnowledgeUrl;
    /** 首页模块目录 */
    public static final String indexDir;
    /** 首页模板文件路径 */
    public static final String indexTemplatePath;
    /** 输出索引文件路径 */
    public static final String dstIndexPath;
    /** 索引模板 URL */
    public static final String indexTemplateUrl;
    /** 首页数据文件路径 */
    public static final String indexDataFile;
    /** 首页配置文件路径 */
    public static final String indexConfigFile;

    private static int cachedScreenSize = -1;
    /** 单例实例 */
    private static BookPaths instance = new BookPaths();

    /**
     * Private, so callers outside this class get the shared object through getInstance.
     */
    private BookPaths() {
    }

    /**
     * 按消息类型弹出 Toast 提示。
     * @param msgType 消息类型（756/757/758/759/761/762）
     * @param ctx Android 上下文
     */
    public static void showMessage(int msgType, Context ctx) {
        // 756 and any code not listed show nothing; each other listed code shows one short Toast
        // with the matching network-error string.
        switch (msgType) {
            case 756:
                break;
            case 757:
                ToastHelper.makeText(ctx, R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
                break;
            case 758:
                ToastHelper.makeText(ctx, R.string.str_neterror_servererror, Toast.LENGTH_SHORT).show();
                break;
            case 759:
                ToastHelper.makeText(ctx, R.string.str_neterror_clienterror, Toast.LENGTH_SHORT).show();
                break;
            case 761:
                ToastHelper.makeText(ctx, R.string.str_neterror_noreason, Toast.LENGTH_SHORT).show();
                break;
            case 762:
                ToastHelper.makeText(ctx, R.string.str_neterror_exception, Toast.LENGTH_SHORT).show();
                break;
            default:
                return;
        }
    }

    /**
     * 按消息类型设置 TextView 文字。
     * @param msgType 消息类型（与 showMessage 一致）
     * @param tv 目标 TextView
     */
    public static void setMessageText(int msgType, TextView tv) {
        // 756 and unknown codes leave the TextView's text as it was; the other codes map to the
        // same strings showMessage uses.
        switch (msgType) {
            case 756:
                break;
            case 757:
                tv.setText(R.string.str_neterror_nonet);
                break;
            case 758:
                tv.setText(R.string.str_neterror_servererror);
                break;
            case 759:
                tv.setText(R.string.str_neterror_clienterror);
                break;
            case 761:
                tv.setText(R.string.str_neterror_noreason);
                break;
            case 762:
                tv.setText(R.string.str_neterror_exception);
                break;
            default:
                return;
        }
    }

    /**
     * 将内置资源中的 search.db 复制到应用私有 databases 目录。
     * @param ctx Android 上下文
     */
    public static void copySearchDatabase(Context ctx) {
        // getCacheDir().getParent() is the app's private data root, so the target is <data
        // root>/databases/search.db, where Android keeps an app's SQLite databases by default.
        File dbFile = new File(ctx.getCacheDir().getParent() + File.separator + "databases/search.db");
        // An existing file is never replaced, so changes made to the database at runtime survive;
        // the asset is copied again only when the file is gone.
        if (dbFile.exists()) return;
        FileOutputStream fos = null;
        InputStream is = null;
        // Tells the finally block whether the copy finished; it stays false on any IOException.
        boolean copied = false;
        try {
            // The databases directory is created here if it is absent. A failed copy removes the
            // partial file, so a later call copies again.
            dbFile.getParentFile().mkdirs();
            fos = new FileOutputStream(dbFile);
            is = ctx.getAssets().open("search.db");
            // Copies in 1 KB chunks until read returns -1 at end of asset.
            byte[] buf = new byte[1024];
            while (true) {
                int n = is.read(buf);
                if (n == -1) break;
                fos.write(buf, 0, n);
            }
            fos.flush();
            // Set only after every byte has been written and flushed, so the file is kept only
            // when it is complete.
            copied = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) try { is.close(); } catch (IOException e) { e.printStackTrace(); }
            if (fos != null) try { fos.close(); } catch (IOException e) { e.printStackTrace(); }
            if (!copied) dbFile.delete();
        }
    }

    /**
     * Returns true unconditionally, so every caller that branches on it (getAppKey,
     * ensureBookReady, DefaultBookLoader) takes its first branch.
     */
    public static boolean isTestMode() {
        return true;
    }

    /**
     * Copies srcPath to dstPath through FileChannels and returns true only if no IOException
     * occurred; null or empty paths, or a missing source, return false without touching the disk.
     */
    public static boolean copyFile(String srcPath, String dstPath) {
        boolean result = false;
        if (srcPath != null && !srcPath.equals("") && dstPath != null && !dstPath.equals("")) {
            File srcFile = new File(srcPath);
            if (srcFile.exists()) {
                File dstFile = new File(dstPath);
                // mkdirs creates every missing parent level.
                if (!dstFile.getParentFile().exists()) {
                    dstFile.getParentFile().mkdirs();
                }
                RandomAccessFile src = null;
                RandomAccessFile dst = null;
                try {
                    if (!dstFile.exists()) {
                        dstFile.createNewFile();
                    }
                    src = new RandomAccessFile(srcFile, "rw");
                    FileChannel fin = src.getChannel();
                    dst = new RandomAccessFile(dstPath, "rw");
                    FileChannel fout = dst.getChannel();
                    // transferFrom writes fin.size() bytes starting at position 0 of the
                    // destination, and truncate then cuts any longer old content; a 10-byte source
                    // copied over a 50-byte file leaves exactly 10 bytes.
                    fout.transferFrom(fin, 0, fin.size());
                    fout.truncate(fin.size());
                    // The finally block closes these again, which does nothing for an already
                    // closed RandomAccessFile.
                    src.close();
                    dst.close();
                    result = true;
                } catch (IOException e) {
                    // Marks the destination folder for deletion at VM exit; File deletion only
                    // succeeds if that folder is empty by then.
                    dstFile.getParentFile().deleteOnExit();
                    e.printStackTrace();
                    result = false;
                } finally {
                    if (src != null) try { src.close(); } catch (IOException e) { e.printStackTrace(); }
                    if (dst != null) try { dst.close(); } catch (IOException e) { e.printStackTrace(); }
                }
            }
        }
        return result;
    }

    /**
     * Reads assetDir + "bookinfo.iyd2" as JSON, copies each file it lists into booksDir and copies
     * one cover image. If BookDao has no book under the id yet, it adds the book to BookDao and
     * ShelfManager. assetDir must end with a slash, since file names are appended to it directly.
     * Any exception stops the load and is only logged.
     */
    private void loadBookFromAssets(String assetDir, String userKey, Handler handler) {
        ReadingJoyApp app = ReadingJoyApp.iydApp;
        AssetManager am = app.getAssets();
        try {
            InputStream is = am.open(assetDir + "bookinfo.iyd2");
            if (is == null) return;
            byte[] buf;
            try {
                // The buffer is sized from available(), which is taken as the full asset length;
                // the JSON text is then decoded with the platform default charset.
                buf = new byte[is.available()];
                is.read(buf);
            } finally {
                is.close();
            }
            String json = new String(buf);
            JSONObject jo = new JSONObject(json);
            String bookId = jo.optString("id");
            String bookName = jo.optString("name");
            String author = jo.optString("author");
            String bookStatus = jo.optString("status");
            String picSmall = jo.optString("pic_small");
            String picBig = jo.optString("pic_big");
            String filename = jo.optString("filename");
            // getJSONArray throws JSONException when "files" is missing; the outer catch swallows
            // it, so no book is added.
            JSONArray files = jo.getJSONArray("files");
            String[] fileList = null;
            if (files != null) {
                fileList = new String[files.length()];
                for (int i = 0; i < files.length(); i++) {
                    fileList[i] = files.getString(i);
                }
            }
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    // 任一文件写入失败则放弃整本书
                    try {
                        // Books without an id are written as plain files directly under booksDir.
                        // Books with an id go into their own <id>.iyd/ folder through
                        // saveStreamToCache. For id "12", "a.txt" is encoded and ends up as
                        // booksDir/12.iyd/a.iyd2.
                        if (bookId.equals("")) {
                            if (!writeStreamToFile(booksDir + fileList[i], am.open(assetDir + fileList[i]))) {
                                return;
                            }
                        } else {
                            if (!saveStreamToCache(booksDir + bookId + ".iyd/" + fileList[i], am.open(assetDir + fileList[i]))) {
                                return;
                            }
                        }
                    } catch (IOException e) {
                        return;
                    }
                }
            }
            String cover = "";
            int w = ScreenMetrics.getScreenWidth();
            int h = ScreenMetrics.getScreenHeight();
            // Screens up to 320x480, and landscape screens up to 480x320, get pic_small; any other
            // size gets pic_big. For example, 480x320 passes w > 320 and then the inner test, so
            // it gets the small cover, while 720x1280 gets picBig.
            if (w > 320 || h > 480) {
                if (w <= 480 && h <= 320) {
                    try {
                        // An empty cover name or a failed copy leaves cover empty, and exceptions
                        // are ignored here, so a bad cover never stops the book from being added.
                        if (!picSmall.equals("") && writeStreamToFile(coverCacheDir + picSmall, am.open(assetDir + picSmall))) {
                            if (cover.equals("")) {
                                cover = coverCacheDir + picSmall;
                            }
                        }
                    } catch (Exception e) {}
                } else {
                    try {
                        if (!picBig.equals("") && writeStreamToFile(coverCacheDir + picBig, am.open(assetDir + picBig))) {
                            if (cover.equals("")) {
                                cover = coverCacheDir + picBig;
                            }
                        }
                    } catch (Exception e) {}
                }
            } else {
                try {
                    if (!picSmall.equals("") && writeStreamToFile(coverCacheDir + picSmall, am.open(assetDir + picSmall))) {
                        if (cover.equals("")) {
                            cover = coverCacheDir + picSmall;
                        }
                    }
                } catch (Exception e) {}
            }
            String bookPath;
            if (bookId.equals("")) {
                bookPath = booksDir + filename;
            } else {
                bookPath = booksDir + bookId + ".iyd/";
            }
            // Nothing is registered unless the book's files landed: the plain file or the
            // <id>.iyd/ folder must exist.
            if (!new File(bookPath).exists()) return;
            BookInfo2 bi = new BookInfo2();
            // A book without an id gets a generated UUID, so its record still has a unique key.
            if (bookId == null || bookId.equals("")) {
                bi.bookId = UserSettings.generateUuid();
            } else {
                bi.bookId = bookId;
            }
            bi.name = bookName;
            bi.author = author;
            bi.bookStatus = bookStatus;
            bi.lastReadTime = System.currentTimeMillis();
            bi.position = 0;
            bi.icon = cover;
            bi.lastChapter = BookNameUtil.shorten(bookName, 100);
            // coverUrl holds the book's own path, while icon holds the cover image path.
            bi.coverUrl = bookPath;
            bi.size = new File(bi.coverUrl).length();
            bi.tag = "未分类";
            bi.chapterCount = 1;
            bi.isRead = 0;
            bi.description = "";
            // The record is inserted and shelved only when BookDao has nothing under this id, so
            // loading a book twice does not add a duplicate.
            if (BookDao.getInstance(app).getBookById(bookId) == null) {
                BookDao.getInstance(app).insertBook(bi);
                ShelfManager.getInstance(app).addBook(bi);
            }
            if (!bookId.equals("")) {
                CloudSyncManager.syncBookmark(bookId, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole stream into memory, closes it in every case, and writes the bytes unchanged;
     * a null stream or a read failure returns false.
     */
    private boolean writeStreamToFile(String path, InputStream is) {
        byte[] buf;
        if (is != null) {
            try {
                buf = new byte[is.available()];
                is.read(buf);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                try { is.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        } else {
            return false;
        }
        return writeBytesToFile(path, buf);
    }

    /**
     * Creates every folder up to the last slash, then writes the bytes, replacing any existing
     * file. A path with no slash makes substring(0, -1) throw, which is caught and returned as
     * false.
     */
    private boolean writeBytesToFile(String path, byte[] data) {
        try {
            new File(path.substring(0, path.lastIndexOf("/"))).mkdirs();
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(data);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * instance is already set when the class loads, so this normally hands back that same object.
     */
    public static BookPaths getInstance() {
        if (instance == null) {
            instance = new BookPaths();
        }
        return instance;
    }

    /**
     * Same read as writeStreamToFile, but the bytes go to saveBookBytes, which may encode them and
     * rename the file.
     */
    private boolean saveStreamToCache(String path, InputStream is) {
        byte[] data;
        if (is != null) {
            try {
                data = new byte[is.available()];
                is.read(data);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                try { is.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        } else {
            return false;
        }
        return saveBookBytes(path, data);
    }

    private boolean saveBookBytes(String path, byte[] data) {
        try {
            // Paths ending in list.txt or .iyd2 are stored as given; any other content is passed
            // through InfoFacade.encode with a ContentCipher and argument 1 before it is written.
            if (data != null && !path.endsWith("list.txt") && !path.endsWith(".iyd2")) {
                InfoFacade info = new InfoFacade(ReadingJoyApp.iydApp);
                ContentCipher cipher = new ContentCipher(ReadingJoyApp.iydApp);
                info.encode(cipher, data, 1);
            }
            if (path.endsWith(".txt")) {
                path = path.substring(0, path.lastIndexOf(".txt")) + ".iyd2";
            }
            new File(path.substring(0, path.lastIndexOf("/"))).mkdirs();
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(data);
            fos.flush();
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Because isTestMode returns true, the first value is the one callers get.
     */
    public static String getAppKey() {
        if (isTestMode()) {
            return "APP_KEY_PLACEHOLDER_1";
        }
        return "APP_KEY_PLACEHOLDER_2";
    }

    /**
     * A null or empty id gives null; otherwise ReaderView.buildCacheDir combines the id with the
     * current user's epub folder.
     */
    public static String getEpubPath(String bookId) {
        if (bookId == null || bookId.equals("")) return null;
        return ReaderView.buildCacheDir(bookId, getUserEpubDir());
    }

    public static final String getAppDirName() {
        return "ReadingJoyLite/";
    }

    /**
     * Shares getEpubPath's null rule; if getEpubPath returns P, this returns P + ".download/".
     */
    public static String getDownloadPath(String bookId) {
        if (bookId == null || bookId.equals("")) return null;
        return getEpubPath(bookId) + ".download/";
    }

    public static String getFileUrlPrefix() {
        return "file:///";
    }

    /**
     * A shorter side of 0 means the display size is unknown and is not treated as small; otherwise
     * a shorter side under 720 counts as small, so 480x800 is small and 720x1280 is not.
     */
    public static boolean isSmallScreen() {
        return getScreenMinSide() != 0 && getScreenMinSide() < 720;
    }

    /**
     * Returns the shorter display side, whatever the orientation: 1280x720 and 720x1280 both give
     * 720.
     */
    public static int getScreenMinSide() {
        int w = UserSettings.getDisplayWidth();
        int h = UserSettings.getDisplayHeight();
        return w >= h ? h : w;
    }

    public static int getIconResId() {
        return R.drawable.d2130837719;
    }

    /**
     * "connectivity" is the CONNECTIVITY_SERVICE name; this is true only when there is an active
     * network and it reports itself available.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) ReadingJoyApp.iydApp.getSystemService("connectivity");
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable();
    }

    /**
     * True only when the active network is available and is Wi-Fi; a connected mobile network
     * gives false.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) ReadingJoyApp.iydApp.getSystemService("connectivity");
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isAvailable()) {
            // No active network, or an unavailable one, returns false.
            return ni.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    /**
     * Writes the bundled note.zip into readerDir, unpacks it there and deletes the archive. A
     * failed copy is only logged, and unzipFile still runs on whatever is at zipPath.
     */
    public static void copyNoteAssets() {
        String zipPath = readerDir + "note.zip";
        AssetManager am = ReadingJoyApp.iydApp.getAssets();
        try {
            CommonUtils.writeStream(am.open("webreader/note/note.zip"), zipPath, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        CommonUtils.unzipFile(zipPath, readerDir);
        new File(zipPath).delete();
    }

    /**
     * Computed on every call, so it follows the current user key; an empty key uses a shared
     * .tmp_user folder, and key "abc" gives baseDir + ".abc/.books/epub/".
     */
    public static String getUserEpubDir() {
        String key = UserSettings.getUserKeyPrefix();
        if (key.equals("")) {
            return baseDir + ".tmp_user/.books/epub/";
        }
        return baseDir + "." + key + "/.books/epub/";
    }

    /**
     * An index.zip already in indexDir is reused, and the bundled one is copied only when none is
     * there. The archive is deleted after unzipping either way, so the next call copies it from
     * assets again. Returns unzipFile's result.
     */
    public static boolean unzipIndexAssets() {
        String zipPath = indexDir + "index.zip";
        File zipFile = new File(zipPath);
        if (!zipFile.exists()) {
            AssetManager am = ReadingJoyApp.iydApp.getAssets();
            try {
                CommonUtils.writeStream(am.open("html/index.zip"), zipPath, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        boolean result = CommonUtils.unzipFile(zipPath, indexDir);
        zipFile.delete();
        return result;
    }

    public static boolean loadBookList() {
        String indexFilePath = indexDataFile;
        File indexFile = new File(indexFilePath);
        boolean result = false;
        List<LikeBook> books = new ArrayList<LikeBook>();
        // Stored data is cleared before anything is read, so a missing or malformed indexData.txt
        // leaves the store empty and the method returns false.
        EnjoyDataDao.getInstance(ReadingJoyApp.iydApp).clearEnjoyData();
        if (indexFile.exists()) {
            String json = CommonUtils.readFileText(indexFilePath);
            JSONObject root;
            try {
                root = new JSONObject(json);
                JSONArray jaBooks = root.getJSONArray("books");
                // Every entry must carry all seven string keys; one missing key throws
                // JSONException, and then no book at all is saved.
                for (int i = 0; i < jaBooks.length(); i++) {
                    JSONObject jobj = jaBooks.getJSONObject(i);
                    LikeBook lb = new LikeBook();
                    lb.bookId = jobj.getString("book_id");
                    lb.bookName = jobj.getString("book_name");
                    lb.picUrl = jobj.getString("book_pic_url");
                    lb.incipit = jobj.getString("book_incipit");
                    lb.authorName = jobj.getString("author_name");
                    lb.summary = jobj.getString("book_summary");
                    lb.score = jobj.getString("book_score");
                    books.add(lb);
                }
                // Saves all entries in one call, and only once the whole array has parsed.
                EnjoyDataDao.getInstance(ReadingJoyApp.iydApp).saveAllEnjoyData(books);
                result = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 启动默认书籍加载，将 assets 中的默认书籍写入应用目录。
     * @param handler 进度消息回调
     */
    public void startDefaultLoad(Handler handler) {
        // Returns at once; the copying runs on a new DefaultBookLoader thread.
        new DefaultBookLoader(this, handler).start();
    }

    /**
     * A book counts as present when BookshelfManager finds its <id>.iyd/ path or the current
     * user's InBook flag is set. A missing book is flagged before loading in test mode and after
     * loading otherwise. Either way the flag is set even if loading fails, so later calls treat
     * the book as present and do not retry.
     */
    public void ensureBookReady(String bookId, Handler handler) {
        if (isTestMode()) {
            if (BookshelfManager.existsByUrl(booksDir + bookId + ".iyd/", true) || isBookInShelf(bookId)) {
                // book already exists
            } else {
                markBookInUser(bookId, UserSettings.getUserKeyPrefix());
                loadBookFromAssets("book/singlebook/" + bookId + ".iyd/", UserSettings.getUserKeyPrefix(), handler);
            }
        } else {
            if (BookshelfManager.existsByUrl(booksDir + bookId + ".iyd/", true) || isBookInShelf(bookId)) {
                // book already exists
            } else {
                loadBookFromAssets("book/" + bookId + ".iyd/", UserSettings.getUserKeyPrefix(), handler);
                markBookInShelf(bookId);
            }
        }
        if (BookshelfManager.existsByUrl(booksDir + bookId + ".iyd/", true) || isBookInShelf(bookId)) {
            // already exists
            return;
        }
        loadBookFromAssets("book/" + bookId + ".iyd/", UserSettings.getUserKeyPrefix(), handler);
        markBookInShelf(bookId);
    }

    void markBookInUser(String bookId, String userKey) {
        // The file name carries the user key, so each user has a separate set of flags. This is
        // the same file that isBookInShelf and markBookInShelf use.
        SharedPreferences sp = ReadingJoyApp.iydApp.getSharedPreferences("InBook" + userKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(bookId, true);
        editor.commit();
    }

    /**
     * Reads from the current user's InBook file; an id never marked reads as false.
     */
    boolean isBookInShelf(String bookId) {
        ReadingJoyApp app = ReadingJoyApp.iydApp;
        SharedPreferences sp = app.getSharedPreferences("InBook" + UserSettings.getUserKeyPrefix(), Context.MODE_PRIVATE);
        return sp.getBoolean(bookId, false);
    }

    /**
     * Same write as markBookInUser, but always under the current user key; commit writes
     * synchronously before it returns.
     */
    void markBookInShelf(String bookId) {
        ReadingJoyApp app = ReadingJoyApp.iydApp;
        SharedPreferences sp = app.getSharedPreferences("InBook" + UserSettings.getUserKeyPrefix(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(bookId, true);
        editor.commit();
    }

    /**
     * The unzip must run first, because loadBookList reads indexData.txt from the unpacked index
     * folder.
     */
    public void prepareIndexData() {
        try {
            unzipIndexAssets();
            loadBookList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies classifyRank.txt from assets to classifyRankFile in booksDir; any failure, including
     * a missing asset, is only logged.
     */
    public void copyClassifyRankFile() {
        ReadingJoyApp app = ReadingJoyApp.iydApp;
        AssetManager am = app.getAssets();
        try {
            CommonUtils.writeStream(am.open("classifyRank.txt"), classifyRankFile, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static {
        // Order matters here: each path is built from ones assigned above it, for example booksDir
        // = baseDir + ".books/" and groupDir = booksDir + "group/".
        appDirName = getAppDirName();
        sdcardBooksDir = "/sdcard-ext/" + appDirName + ".books/";
        // Every app path hangs off this; a storage directory of /x gives baseDir "/x/" +
        // appDirName.
        baseDir = InfoFacade.getStorageDir(ReadingJoyApp.iydApp) + "/" + appDirName;
        downloadDir = baseDir + "download/";
        booksDir = baseDir + ".books/";
        groupDir = booksDir + "group/";
        topicDraftFile = booksDir + "group/topic_draft.txt";
        bookCacheDir = baseDir + ".cache/book/";
        updateCacheDir = baseDir + ".cache/update/";
        coverCacheDir = baseDir + ".cache/cover/";
        fontDir = baseDir + "share/font/";
        fontDownloadDir = fontDir + "download/";
        coverBgDir = coverCacheDir + "bg/";
        coverUserDir = coverCacheDir + "user/";
        coverChatDir = coverCacheDir + "chat/";
        themeCurrentDir = baseDir + "share/theme/.current";
        themeCssFile = baseDir + "share/theme/.current/theme.css";
        themeDir = baseDir + "share/theme/";
        installIdFile = baseDir + ".installid.xml";
        recommendBookListFile = booksDir + "recommendBookList.txt";
        classifyRankFile = booksDir + "classifyRank.txt";
        classifyRankSelFile = booksDir + "classifyRankSel.txt";
        // DCIM comes from the shared public external storage, not from baseDir.
        dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/";
        // These two assignments hand paths to AppSettings when this class loads; the notes path
        // uses the user key prefix as it is at that moment.
        AppSettings.appCacheDir = bookCacheDir;
        AppSettings.biijiDir = "/data/data/com.velvinor.reader.book661716/databases/" + UserSettings.getUserKeyPrefix() + "notecache/";
        pageCacheDir = baseDir + ".cache/page/";
        mobilePageDir = pageCacheDir + "mobile/";
        pageCacheUrl = "file:///" + pageCacheDir;
        recommendIndexUrl = pageCacheUrl + "mobile/webview/bookIndex/recommand_index.html";
        bookInfoDir = pageCacheDir + "bookinfo/";
        tocDir = pageCacheDir + "toc/";
        customBgImgFile = coverCacheDir + "bg/customImg.png";
        tmpCustomBgImgFile = coverCacheDir + "bg/tmpCustomImg.png";
        sortIndexUrl = pageCacheUrl + "mobile/webview/sortIndex/sort_index.html";
        getScreenMinSide();
        densityTier = 0;
        readerDir = baseDir + ".module/reader/";
        notesUrl = "file:///" + readerDir + "notes.html";
        noteListUrl = "file:///" + readerDir + "notelist.html";
        helpUrl = "file:///" + readerDir + "help.html";
        rssCacheDir = baseDir + ".cache/rss/";
        contentDraftFile = rssCacheDir + "content_draft.txt";
        knowledgeDir = baseDir + ".module/knowledge/";
        latestKnowledgePath = knowledgeDir + "latest.html";
        attentionKnowledgePath = knowledgeDir + "attention.html";
        collectKnowledgePath = knowledgeDir + "collect.html";
        hotKnowledgePath = knowledgeDir + "hot.html";
        latestKnowledgeUrl = "file:///" + latestKnowledgePath;
        attentionKnowledgeUrl = "file:///" + attentionKnowledgePath;
        collectKnowledgeUrl = "file:///" + collectKnowledgePath;
        hotKnowledgeUrl = "file:///" + hotKnowledgePath;
        indexDir = baseDir + ".module/index/";
        indexTemplatePath = baseDir + ".module/index/book.index.template.html";
        dstIndexPath = baseDir + ".module/index/dstIndex.html";
        indexTemplateUrl = "file:///" + indexTemplatePath;
        indexDataFile = indexDir + "indexData.txt";
        indexConfigFile = indexDir + "config.xml";
    }

}
