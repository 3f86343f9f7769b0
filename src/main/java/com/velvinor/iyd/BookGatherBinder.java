/*
 * Holds a host menu, a title and a URL, and builds a click listener that carries them into a web
 * screen.
 */
package com.velvinor.iyd;

import android.view.View;

class BookGatherBinder {
    final ReaderMenu host;
    final String title;
    final String url;

    public BookGatherBinder(ReaderMenu host, String title, String url) {
        this.host = host;
        this.title = title;
        this.url = url;
    }

    public View.OnClickListener createClickListener() {
        return new BookGatherClickListener(this);
    }
}
