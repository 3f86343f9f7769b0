/*
 * Stand-in for the refresh listener of the Android-PullToRefresh library, which no package registry
 * serves. Written for this project from the calls the app makes.
 */
package com.velvinor.tabview.view;

/**
 * Told by a PullToRefreshBase when the user has pulled it far enough and let go. The view then
 * shows its refreshing state until onRefreshComplete() is called on it.
 */
public interface TabRefreshCallback {
    void onRefresh();
}
