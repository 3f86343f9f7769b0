/*
 * A click listener whose onClick ignores the event, so the view accepts clicks without any effect.
 */
package com.velvinor.iyd;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
    final NoopBinder binder;

    NoopClickListener(NoopBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onClick(View view) {
    }
}
