/*
 * Long-click listener that ends the book view's press handling when a book view exists, and always
 * reports the long click as consumed.
 */
package com.velvinor.iyd;

import android.view.View;

class ReaderLongClickListener implements View.OnLongClickListener {

    final ReaderActivity reader;

    ReaderLongClickListener(ReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public boolean onLongClick(View v) {
        if (ReaderActivity.bookView != null) {
            ReaderActivity.bookView.finishPress();
        }
        return true;
    }

}
