/*
 * Holds a host menu and a label, and builds a click listener for them that does nothing when
 * clicked.
 */
package com.velvinor.iyd;

import android.view.View;

class NoopBinder {
    final ReaderMenu host;
    private final String label;

    public NoopBinder(ReaderMenu host, String label) {
        this.host = host;
        this.label = label;
    }

    public View.OnClickListener createClickListener() {
        return new NoopClickListener(this);
    }
}
