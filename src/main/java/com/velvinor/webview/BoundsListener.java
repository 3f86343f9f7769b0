/*
 * Callback that receives a rectangle's new left, top, right and bottom edges.
 */
package com.velvinor.webview;

public interface BoundsListener {
   void onBoundsChanged(int left, int top, int right, int bottom);
}
