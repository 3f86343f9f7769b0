/*
 * Deletes books from the shelf and the local records tied to them, then queues each deletion for
 * cloud sync. removeBooks drives the flow. For each book it calls removeBook, which clears the
 * cloud entry, database rows, shelf entry and per-book preference keys, and optionally files. It
 * then calls queueDeletion. After the loop the callback gets false and a toast is shown.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.cloud.CloudSyncManager2;
import com.velvinor.cloud.ShelfStyle;
import com.velvinor.cloud.ShelfSync;
import com.velvinor.cloud.SyncRecord;
import com.velvinor.readeriyd.AppSettings;
import com.velvinor.readeriyd.util.FileUtils;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.util.ArrayList;

public class BookRemover {
    private Context context;
    private BookDeleteCallback callback;

    public BookRemover(Context context, BookDeleteCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Deletes a file or a directory tree depth-first, children before their parent, because
     * File.delete cannot remove a non-empty directory. Null or missing paths return quietly.
     * Exceptions are printed and swallowed, so a partial delete goes unreported to the caller.
     */
    private void deleteRecursively(String fileName) {
        try {

            if (fileName == null) {
                return;
            }
            File file = new File(fileName);
            if (!file.exists()) {
                return;
            }
            if (file.isDirectory()) {
                String[] files = file.list();
                for (int i = 0; i < files.length; i++) {
                    File tmpfile = new File((fileName + "/") + files[i]);
                    if (tmpfile.isDirectory()) {
                        deleteRecursively(fileName + "/" + files[i]);
                    } else {
                        tmpfile.delete();
                    }
                }
                file.delete();
            } else if (file.isFile()) {

                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * If the path equals the saved last-opened book, both last-book keys are blanked. With no
     * stored path the equals test is simply false. Files are removed only when bookid is
     * non-empty.
     */
    private void clearLastBook(String bookid, String path) {
        if (path.equals(ReadingJoyApp.iydSys.getString("lastBookpath", null))) {
            ReadingJoyApp.iydSys.putString("lastBookpath", "");
            ReadingJoyApp.iydSys.putString("lastBookname", "");
        }
        if (!bookid.equals("")) {
            deleteRecursively(path);
        }
    }

    //删除书籍
    public void removeBook(BookInfo2 bookInfo2, boolean flag) {
        CloudSyncManager cmanager = new CloudSyncManager(context);
        cmanager.deleteBook(bookInfo2.bookId);
        // The iydbiji.iyd file under AppSettings.biijiDir is deleted on every call, whatever the
        // book.
        File biijifile = new File(AppSettings.biijiDir + "/iydbiji.iyd");
        FileUtils.deleteFile(biijifile);
        BookDao dao = BookDao.getInstance(context);
        dao.open();
        // Both deletes bind the book id and the current user's key prefix, so rows of the same
        // book under another user key stay.
        dao.execSql("DELETE FROM mybooks WHERE bookid=? and userid=?;", (Object[]) new String[]{bookInfo2.bookId, UserSettings.getUserKeyPrefix()});
        dao.execSql("DELETE FROM chapterlist WHERE bookid=? and userid=?;", (Object[]) new String[]{bookInfo2.bookId, UserSettings.getUserKeyPrefix()});
        dao.close();
        ShelfManager.getInstance(context).deleteById(bookInfo2.bookId);
        SharedPreferences settings = context.getSharedPreferences("chapter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The key is blanked rather than removed, and commit writes it synchronously.
        editor.putString("chapter_md5_" + bookInfo2.bookId, "");
        editor.commit();

        ReadingJoyApp.iydSys.putString("feetypebookid_" + bookInfo2.bookId, "");

        // Files go only when flag is set. Imported books are removed at
        // booksDir/<bookId>.iyd/<name>; for any other source the path held in coverUrl is deleted.
        if (flag) {
            try {
                if ("import".equals(bookInfo2.source)) {
                    clearLastBook(bookInfo2.bookId, BookPaths.booksDir + bookInfo2.bookId + ".iyd/" + bookInfo2.name);
                } else {
                    deleteRecursively(bookInfo2.coverUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues a shelf deletion for sync. An unsynced "fav" record for the same id cancels out: it
     * is deleted and nothing new is queued. Any other existing record is left as is. With no
     * record, a "del" entry with typeId as sortId is inserted. A bookmark sync is requested in
     * every case.
     */
    public void queueDeletion(String objId, String objName, int typeId) {
        ShelfSync shelfSync = new ShelfSync(context);
        SyncRecord favItem = shelfSync.findShelfItem(objId);
        if (favItem != null) {
            if ("fav".equals(favItem.action)) {
                //删除未同步的收藏项
                shelfSync.deleteShelfItem(objId);
            }
        } else {
            favItem = new SyncRecord();
            favItem.resourceId = objId;
            favItem.resourceName = objName;
            favItem.action = "del";
            favItem.sortId = typeId;
            shelfSync.insertShelfItem(favItem);
        }
        CloudSyncManager2.getInstance().scheduleBookmarkSync();
    }

    /**
     * A null or empty list returns before the callback or toast. removeLocalFile becomes
     * removeBook's flag, and each book is queued with type id 1.
     */
    public void removeBooks(ArrayList bookInfo2ArrayList, boolean removeLocalFile) {
        if (bookInfo2ArrayList == null || bookInfo2ArrayList.size() == 0)
            return;
        for (int i = 0; i < bookInfo2ArrayList.size(); i++) {
            removeBook((BookInfo2) bookInfo2ArrayList.get(i), removeLocalFile);
            queueDeletion(((BookInfo2) bookInfo2ArrayList.get(i)).bookId, ((BookInfo2) bookInfo2ArrayList.get(i)).name, 1);
        }
        ShelfStyle shelfStyleRaw = CloudSyncManager2.getInstance().getSettingSync().getShelfStyle();
        if (shelfStyleRaw == ShelfStyle.MODERN) {
        } else if (shelfStyleRaw == ShelfStyle.SOCIAL) {
        }

        callback.onResult(false);
        ToastHelper.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
    }
}
