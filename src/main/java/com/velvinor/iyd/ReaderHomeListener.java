/*
 * Result callback that exits the home screen when a response arrives for protocol 4, item type 4
 * and response id 22, whatever its status.
 */
package com.velvinor.iyd;

import cn.velvinor.service.update.callback.ResultCallback;
import cn.velvinor.slideview.activity.HomeActivity;

/**
 * 收到指定的请求结果时退出首页
 */
class ReaderHomeListener implements ResultCallback {

    final ReaderActivity reader;

    ReaderHomeListener(ReaderActivity reader) {
        this.reader = reader;
    }

    public void returnToHome() {
        // Does nothing when no home screen instance exists.
        if (HomeActivity.instance != null) {
            HomeActivity.instance.exit();
        }
    }

    @Override
    public void onResult(int protocolId, int mItemType, int rspId, int status) {
        if (protocolId == 4
                && mItemType == 4) {
            if (rspId == 22) {
                returnToHome();
            }
        }
    }

}
