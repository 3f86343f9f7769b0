/*
 * Handles the dialog's goto button by handing the selected bookmark back in the form each reader
 * uses and closing the bookmark activity. Web-novel marks travel as intent extras, a PDF mark as
 * the result code, and a reader mark is applied directly to the static book view.
 */
package cn.velvinor.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.readeriyd.BookItem;
import com.miverel.mupdf.MuPDFActivity;

class GotoClickListener implements android.view.View.OnClickListener{
	final BookmarkPanel panel;

	GotoClickListener(BookmarkPanel panel) {
		this.panel = panel;
	}
	public void onClick(View v) {
		panel.dialog.dismiss();
		// 网络小说的书签跳转
		if (panel.mode == 1) {
			Intent intent = new Intent();
			try {
				// Same extras as a tap on the row in ChapterBookmarkAdapter.
				intent.putExtra("chapterid", panel.chapterAdapter.getBookmark(panel.selectedPosition).getChapterId());
				intent.putExtra("percent", panel.chapterAdapter.getBookmark(panel.selectedPosition).getPercent());
				panel.activity.setResult(Activity.RESULT_OK, intent);
			} catch (Exception e) {
				// 作为书签点击不因错误而挂掉
			}
			// pdf
		} else if (panel.mode == 3) {
			if (panel.pdfAdapter != null && MuPDFActivity.instance != null) {
				BookItem item = panel.pdfAdapter.getBookmark(panel.selectedPosition);
				
				// The saved page index itself becomes the result code, with no intent: a bookmark
				// on page 42 finishes with result code 42.
				panel.activity.setResult((int)item.downloadedBytes);
			}
			panel.activity.finish();
		} else if (panel.bookAdapter != null && ReaderActivity.bookView != null){
			BookItem epubrbookmarkgoto = panel.bookAdapter.getBookmark(panel.selectedPosition);
			System.out.println("bookmarkGoto2="+epubrbookmarkgoto.coverUrl);
			
			// The book view jumps to the bookmark right away rather than through a result.
			ReaderActivity.bookView.setBookInfo(epubrbookmarkgoto, true);
		}
		// Runs for every mode, including when the adapter or view checks above fail.
		panel.activity.finish();
	}

}
