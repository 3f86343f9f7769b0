/*
 * Returns the tapped web-book chapter to the calling screen as a result intent that carries the
 * book id and chapter id, then finishes the activity.
 */
package cn.velvinor.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.webreader.epub.Chapter;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final ChapterListView owner;

    ChapterItemClickListener(ChapterListView chapterListView) {
        owner = chapterListView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index,
            long l) {

        // Skips the header row: index 3 selects chapterItems entry 2, and the header itself maps
        // to entry 0.
        int position = index < 1 ? 0 : index - 1;

        // 构造intent回传给阅读界面
        Intent intent = new Intent();
        intent.putExtra("bookid", owner.bookId);
        intent.putExtra("chapterid",
                ((Chapter) owner.chapterItems.get(position)).id);
        owner.activity.setResult(Activity.RESULT_OK, intent);
        owner.activity.finish();
    }

}
