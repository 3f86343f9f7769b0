/*
 * Posted by ReaderOverlay.openFile through its Handler; when it runs it shows the operation-error
 * toast and finishes the current ReaderActivity.
 */
package com.velvinor.iyd;

import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

/**
 * 退出阅读任务
 * 显示提示信息并关闭阅读Activity
 */
class ExitAppTask implements Runnable {
    final ReaderOverlay overlay;

    ExitAppTask(ReaderOverlay readerScreen) {
        this.overlay = readerScreen;
    }

    @Override
    public void run() {
        ToastHelper.makeText(ReaderActivity.activity, R.string.str_reader_opererror, Toast.LENGTH_SHORT).show();
        ReaderActivity.activity.finish();
    }
}
