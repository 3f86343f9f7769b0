/*
 * Callback for a page index being selected; TabPagerController implements it.
 */
package com.velvinor.webview;

public interface PagePositionListener
{
    void selectPage(int index);
}
