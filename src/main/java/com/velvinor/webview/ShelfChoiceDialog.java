package com.velvinor.webview;

import android.content.Context;

import cn.velvinor.filebrowser.UploadFragment;
import cn.velvinor.ui.BookSourcePopupWindow;
import cn.velvinor.ui.uploadbook.UploadShelf;

import org.json.JSONObject;

/**
 * 书架选择的对话框
 */
class ShelfChoiceDialog extends BookSourcePopupWindow {
    /** 访问外层 WebFragment 的 startUploadActivity / getPageUrl */
    final WebFragment host;
    /** webview 配置项 */
    final JSONObject config;

    /**
     * @param host 外层 WebFragment
     * @param context 上下文
     * @param config webview 配置项
     */
    ShelfChoiceDialog(WebFragment host, Context context, JSONObject config) {
        super(context);
        this.host = host;
        this.config = config;
    }

    /** 选中项：索引0打开 UploadFragment，索引1打开 UploadShelf */
    @Override
    public void onItemSelected(int position) {
        if (position == 0) {
            host.startUploadActivity(UploadFragment.class, config,
                    host.getPageUrl());
        } else if (position == 1) {
            host.startUploadActivity(UploadShelf.class, config,
                    host.getPageUrl());
        }
    }
}
