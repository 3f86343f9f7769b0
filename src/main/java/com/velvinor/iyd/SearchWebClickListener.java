/*
 * On click, opens ClientToWeb with the current note's page text as the search word of a
 * "readsearch" request. When no note is current, it opens the note dialog instead.
 */
package com.velvinor.iyd;

import android.content.Intent;
import android.view.View;

import com.velvinor.webview.ClientToWeb;

class SearchWebClickListener implements View.OnClickListener {
    final ReaderActivity reader;

    SearchWebClickListener(ReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View view) {
        int currentNoteIndex = reader.getCurrentNoteIndex();

        // An index of -1 means no note is current, so there is no text to search for.
        if (currentNoteIndex == -1) {
            reader.showNoteDialog();
        } else {
            Intent intent = new Intent();
            intent.putExtra("type", "readsearch");
            intent.putExtra("searchword", ReaderActivity.bookView.getPageText(currentNoteIndex));
            intent.setClass(ReaderActivity.activity, ClientToWeb.class);
            // CLEAR_TOP reuses an existing ClientToWeb in the task and closes the activities above
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ReaderActivity.activity.startActivity(intent);
        }
    }
}
