package cn.velvinor.service.shelf;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

import com.velvinor.webview.WebViewScreen;

import java.io.File;

/**
 * Gives a file that BookshelfManager.downloadChapter fetched its own name once it is complete:
 * the task saves under its task file name in the target folder, and the file is renamed there to
 * the name the caller gave, and WebViewScreen.importBook puts the book on the shelf.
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
            WebViewScreen.importBook(BookshelfManager.context, target.getPath());
        }
    }

    @Override
    public boolean onNotificationClick(DownloadTask task) {
        return false;
    }
}
