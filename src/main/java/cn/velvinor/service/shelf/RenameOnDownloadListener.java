package cn.velvinor.service.shelf;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.BookNameUtil;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.epub.CoverInfo;
import com.velvinor.epub.EpubCoverExtractor;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;

/**
 * Gives a file that BookshelfManager.downloadChapter fetched its own name once it is complete:
 * the task saves under its task file name in the target folder, and the file is renamed there to
 * the name the caller gave, and the book is put on the shelf as WebViewScreen.importBook does.
 */
class RenameOnDownloadListener implements DownloadCallback {
    final BookshelfManager manager;
    private final String saveDir;
    private final String fileName;

    RenameOnDownloadListener(BookshelfManager manager, int epubIndex, String saveDir, String fileName) {
        this.manager = manager;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    @Override
    public void onTaskCreated(DownloadTask task) {
    }

    @Override
    public void onStateChanged(DownloadTask task) {
        if (130 == task.getTaskState() && fileName != null && fileName.length() > 0) {
            File saved = new File(task.getDownloadSavePath() + task.getFileName());
            File target = new File(saveDir, fileName);
            if (saved.exists() && !saved.equals(target)) {
                saved.renameTo(target);
            }
            addToShelf(target);
        }
    }

    /** A mybooks row and the shelf's entry for the file, unless a row already has its path. */
    private void addToShelf(File file) {
        String path = file.getPath();
        if (!file.exists() || BookshelfManager.existsByUrl(path, false)) {
            return;
        }
        String bookName = file.getName();
        String icon = "";
        if (path.endsWith(".epub")) {
            CoverInfo ci = EpubCoverExtractor.extractCover(path, BookPaths.coverCacheDir);
            if (ci.title != null && ci.title.length() != 0) {
                bookName = ci.title;
            }
            if (ci.coverPath != null && ci.coverPath.length() != 0) {
                icon = ci.coverPath.substring(ci.coverPath.lastIndexOf('/') + 1);
            }
        }
        BookInfo2 info = new BookInfo2();
        info.bookId = UserSettings.generateUuid();
        info.name = bookName;
        info.author = BookshelfManager.context.getResources().getString(2131165402);
        info.bookStatus = BookshelfManager.context.getResources().getString(2131165403);
        info.position = 0;
        info.coverUrl = path;
        info.lastReadTime = System.currentTimeMillis();
        info.isRead = 1;
        info.description = "";
        info.icon = icon;
        info.chapterCount = 1;
        info.updateTime = file.length();
        info.tag = "未分类";
        BookDao bookDao = BookDao.getInstance(BookshelfManager.context);
        Object[] params = new Object[]{info.bookId, bookName, info.author, info.bookStatus, "", "", "0", path, info.lastReadTime + "",
                UserSettings.getUserKeyPrefix(), BookNameUtil.getPinyinName(bookName, 100), "1", icon, bookDao.getFileType(path),
                info.updateTime, info.tag, ""};
        bookDao.open();
        bookDao.execSql("INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread," +
                "icon,sortid,size,tag,comment) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);", params);
        bookDao.close();
        ShelfManager.getInstance(BookshelfManager.context).addBook(info);
    }

    @Override
    public boolean onNotificationClick(DownloadTask task) {
        return false;
    }
}
