/*
 * Callback through which the menu fragment reports a chosen tab key.
 */
package cn.velvinor.slideview.usercenter;

public interface TabSelectListener {
    void onTabSelected(int tabId);
}
