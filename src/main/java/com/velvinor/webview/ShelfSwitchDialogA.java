package com.velvinor.webview;

import android.content.Context;

import cn.velvinor.ui.ChoicePopupWindow;

/**
 * 二选一弹窗：按选中项调用外层 WebFragment 的 imagePicker
 */
class ShelfSwitchDialogA extends ChoicePopupWindow {
    /** 访问外层 WebFragment 的 imagePicker */
    final WebFragment host;

    /**
     * @param host 外层 WebFragment
     * @param context 上下文
     * @param itemsStr 选项显示文本
     */
    ShelfSwitchDialogA(WebFragment host, Context context, String itemsStr) {
        super(context, itemsStr);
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
