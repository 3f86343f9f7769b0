/*
 * Closes the PDF outline screen and reports the tapped item's page number as the activity's result
 * code.
 */
package cn.velvinor.reader.ui;

import android.view.View;
import android.widget.AdapterView;

class OutlineItemClickListener implements AdapterView.OnItemClickListener {
    final ChapterListView owner;

    OutlineItemClickListener(ChapterListView chapterListView) {
        owner = chapterListView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index,
            long l) {

        // Skips the header row, so index 1 selects outlineItems[0].
        int position = index < 1 ? 0 : index - 1;

        if (owner.outlineItems != null) {
            owner.activity.setResult(owner.outlineItems[position].page);
            owner.activity.finish();
        }
    }

}
