package com.velvinor.webview;

import android.content.Context;

import cn.velvinor.ui.ChoicePopupWindow;

/**
 * 得到切换的对话框
 */
class ShelfSwitchDialogB extends ChoicePopupWindow {
    /** 访问外层 WebFragment 的 imagePicker */
    final WebFragment host;

    /**
     * @param host 外层 WebFragment
     * @param context 上下文
     * @param items 选项显示文本
     */
    ShelfSwitchDialogB(WebFragment host, Context context, String items) {
        super(context, items);
        this.host = host;
    }

    /** 选中项：1 调用 openGallery，否则调用 openCamera */
    @Override
    public void onItemSelected(int position) {
        if (1 == position) {
            host.imagePicker.openGallery();
        } else {
            host.imagePicker.openCamera();
        }
    }
}
