/*
 * Result callback that exits the running HomeActivity when it gets one specific code combination.
 */
package cn.velvinor.service.webapi;

import cn.velvinor.service.update.callback.ResultCallback;
import cn.velvinor.slideview.activity.HomeActivity;

final class HomeActivityListener implements ResultCallback {

    public void refreshHome() {
        final HomeActivity homeAct = HomeActivity.instance;
        if (homeAct != null) {
            homeAct.exit();
        }
    }

    @Override
    public void onResult(int main, int sub, int tag, int code) {
        // Only main 101, sub 4 and tag 22 trigger the exit; code is ignored, and nothing happens
        // if no HomeActivity instance is set.
        if (main == 101 && sub == 4 && tag == 22) {
            refreshHome();
        }
    }
}
