/*
 * Attached to the settings ViewPager in onCreate. It returns false for every event, so the pager's
 * own touch handling, including swiping, still runs.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.MotionEvent;
import android.view.View;

// 不拦截触屏事件
class SettingTouchListener implements View.OnTouchListener {

    final SoftWareSetting activity;

    SettingTouchListener(SoftWareSetting activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        return false;
    }
}
