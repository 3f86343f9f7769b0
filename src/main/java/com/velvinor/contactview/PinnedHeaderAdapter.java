/*
 * Contract PinnedHeaderListView relies on: a pinned state per position (0 hidden, 1 fixed, 2
 * pushed) and filling the header with an alpha.
 */
package com.velvinor.contactview;

import android.view.View;

/**
 * 
 * 头适配器
 * 
 */
public interface PinnedHeaderAdapter {

    int getPinnedState(int position);

    void configurePinnedHeader(View header, int position, int alpha);
}
