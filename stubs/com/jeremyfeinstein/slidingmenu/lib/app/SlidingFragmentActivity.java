/*
 * Stand-in for the SlidingMenu library's fragment activity, which no package registry serves.
 * Written for this project from the calls the app makes: the activity's content view is put above
 * a SlidingMenu, and a second layout lies behind it as the menu. It extends the app's own
 * IydBaseActivity, as the app's screens rely on that base. Only the members the app uses are here.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends IydBaseActivity {

    private SlidingMenu slidingMenu;

    /**
     * Uses the given menu instead of a plain SlidingMenu. Called before onCreate.
     */
    public void setSlidingMenu(SlidingMenu menu) {
        slidingMenu = menu;
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        super.onCreate(savedInstanceState);
    }

    private void attachSlidingMenu() {
        if (slidingMenu.getParent() == null) {
            super.setContentView(slidingMenu);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
        attachSlidingMenu();
    }

    /** Inflates the layout as the menu that lies behind the content. */
    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
        attachSlidingMenu();
    }

    /** Inflates the layout over the content and the menu; it stays in place while they slide. */
    public void addOverlayView(int layoutResID) {
        slidingMenu.addOverlay(getLayoutInflater().inflate(layoutResID, null));
        attachSlidingMenu();
    }

    /** Back while the menu is shown hides the menu instead of leaving the screen. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
