/*
 * On click, starts the ClientToWeb activity with the binder's URL and title as extras. The request
 * is tagged as type "bookGather" and marked as coming from "endPage", so the web screen can tell
 * it apart from other launches.
 */
package com.velvinor.iyd;

import android.content.Intent;
import android.view.View;

import com.velvinor.webview.ClientToWeb;

class BookGatherClickListener implements View.OnClickListener {
    final BookGatherBinder binder;

    BookGatherClickListener(BookGatherBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Class targetClass = ClientToWeb.class;
        intent.setClass(binder.host.context, targetClass);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing ClientToWeb in the task and closes the
        // activities above it, instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", "bookGather");
        intent.putExtra("webViewUrl", binder.url);
        intent.putExtra("bookGatherTitle", binder.title);
        intent.putExtra("wherecome", "endPage");
        ReaderActivity.activity.startActivity(intent);
    }
}
