/*
 * Lists one directory on a background thread into the owning fragment's resultList, then posts
 * ScanFinishedRunnable to the main thread to show it. Entries added by scanDirEntries come first,
 * then plain files, which are limited to book extensions when useTypeFilter is set.
 */
package cn.velvinor.filebrowser;

import java.io.File;
import java.util.ArrayList;

class FolderScanThread extends Thread {
    final BookImportFragment owner;
    final String path;

    FolderScanThread(BookImportFragment fragment, String path) {
        this.owner = fragment;
        this.path = path;
    }

    public void run() {
        owner.resultList.clear();
        owner.resultList = new ArrayList();
        owner.scanFinished = false;
        try {
            File dir = new File(path);
            // listFiles returns null for a path that is unreadable or not a directory; the catch
            // absorbs the resulting exception. An empty directory leaves the list empty, and in
            // both cases the finish runnable still runs.
            if (dir.listFiles().length > 0) {
                owner.fileList = dir.listFiles();
                owner.resetScanState();
                // The returned index is passed through each addFileEntry call in turn.
                int i = owner.scanDirEntries(owner.resultList, 0);
                for (File file : owner.fileList) {
                    if (file.isFile()) {
                        if (owner.useTypeFilter) {
                            if (owner.isBookExtension(file.getName())) {
                                i = owner.addFileEntry(owner.resultList, i, file);
                            }
                        } else {
                            i = owner.addFileEntry(owner.resultList, i, file);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        owner.runOnMain(new ScanFinishedRunnable(this));
        super.run();
    }
}
