package cn.velvinor.slideview.fragment.usercenter;

import cn.velvinor.slideview.usercenter.TabSelectListener;

/**
 * Implemented by the activity that hosts the side menu: a tab click selects the tab's screen
 * through onTabSelected, and closeMenu slides the menu away again.
 */
public interface MenuCallback extends TabSelectListener {
    void closeMenu();
}
