/*
 * Runs on the main thread after FolderScanThread ends. It closes the loading dialog, disables the
 * sort button until ScanMessageHandler enables it again, and shows the new path and result list.
 */
package cn.velvinor.filebrowser;

import cn.velvinor.service.thememgr.ThemeManager;

class ScanFinishedRunnable implements Runnable {
    final FolderScanThread scanThread;

    ScanFinishedRunnable(FolderScanThread thread) {
        this.scanThread = thread;
    }

    public void run() {
        scanThread.owner.loadingDialog.dismiss();
        scanThread.owner.sortButton.setEnabled(false);
        scanThread.owner.sortButton.setTextColor(ThemeManager.readThemeValue("theme_text_file_explorer_disable"));
        BookImportFragment owner = scanThread.owner;
        // clearButton is enabled for every path except the filesystem root "/".
        boolean bool = !"/".equals(scanThread.path);
        owner.clearButton.setEnabled(bool);
        scanThread.owner.setPathLabel(scanThread.owner.rootPath);
        scanThread.owner.showResultList(scanThread.owner.resultList);
        scanThread.owner.fileListView.setOnItemLongClickListener(new NoopLongClickListener(this));
    }
}
