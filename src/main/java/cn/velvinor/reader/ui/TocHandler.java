/*
 * Applies a loaded chapter list to a ChapterListView on the thread whose looper the handler was
 * created on.
 */
package cn.velvinor.reader.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

public class TocHandler extends Handler {

	final ChapterListView owner;

	public TocHandler(ChapterListView chapterlistview) {
		super();
		owner = chapterlistview;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		// A null obj keeps the current list, and the list view replaces the scroll and empty views
		// only for a non-empty list; the adapter refresh and hideLoading always run.
		case 1:
			if (message.obj != null)
				owner.chapters = (List) message.obj;
			if (owner.chapters != null && owner.chapters.size() != 0) {
				owner.listView.setVisibility(View.VISIBLE);
				owner.listScrollView.setVisibility(View.GONE);
				owner.emptyLayout.setVisibility(View.GONE);
			}
			owner.chapterListAdapter.notifyDataSetChanged();
			owner.hideLoading();
			break;
		}
	}
}
