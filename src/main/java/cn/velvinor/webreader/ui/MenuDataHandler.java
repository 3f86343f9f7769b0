/*
 * Replies with a what other than 3 are ignored. A failed reply (arg1 not 1, or no obj) passes arg2
 * to BookPaths.showMessage. A good reply is parsed and kept as menu.bookInfo before any view is
 * touched. The info then feeds two lists: one row for the book through menu.loader, and one row
 * per similar book through menu.pager. Each list fades in once it is filled.
 */
package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.velvinor.app.ReadingJoyApp;

import com.velvinor.bookcity.BookItem2;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookInfo;
import com.miverel.sunshinereader.logo.BookPaths;

/**
 * Takes the book-page reply (request 3) for the end-of-book menu: the book's own row, whose tap
 * opens its comments, and the books recommended with it, whose tap opens that book.
 */
class MenuDataHandler extends Handler {
	/**
	 * The menu whose views and adapters each reply fills; the click listeners made here share it.
	 */
	final WebReaderMenu menu;

	MenuDataHandler(WebReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any exception thrown while filling the views is printed and dropped, so a reply that
		// fails midway leaves whatever was already shown.
		try {
			if (msg.what != 3) {
				return;
			}
			if (msg.arg1 != 1 || msg.obj == null) {
				BookPaths.showMessage(msg.arg2, ReadingJoyApp.iydApp);
				return;
			}
			BookInfo info = BookApiParams.parseBookInfo(msg.obj.toString());
			// Without commentList the reply is dropped before menu.bookInfo is set, so no earlier
			// bookInfo is replaced.
			if (info == null || menu.commentList == null) {
				return;
			}
			menu.bookInfo = info;

			if (info.lastChapterName != null && info.lastChapterName.length() > 0) {
				menu.statusView.setText(info.lastChapterName);
				menu.fadeView(menu.statusView, View.VISIBLE, 0f, 1f);
			}

			BookItem2 item = new BookItem2();
			item.bookId = info.bookId;
			item.title = info.bookName;
			item.author = info.author;
			item.coverUrl = info.previewUrl;
			item.statusText = info.status;
			item.latestChapter = info.lastChapterName;
			item.rating = info.starLevel;
			item.commentCount = info.commentSize;
			menu.loader.addItem(item);
			menu.commentList.removeAllViews();
			// One listener is passed here, for the book's own row.
			menu.commentList.setAdapter(menu.loader, new View.OnClickListener[] { new CommentsClickListener(menu) });
			menu.fadeView(menu.commentList, View.VISIBLE, 0f, 1f);

			// The similar arrays are read as parallel, and only the length of similarBookIds
			// bounds the loop. For example, three ids need at least three names, authors, preview
			// URLs and download counts. Otherwise the index throws and the catch ends the
			// handling.
			if (info.similarBookIds != null && info.similarBookIds.length > 0) {
				int count = info.similarBookIds.length;
				View.OnClickListener[] listeners = new View.OnClickListener[count];
				for (int i = 0; i < count; i++) {
					com.velvinor.bookcity.BookInfo related = new com.velvinor.bookcity.BookInfo();
					related.bookId = info.similarBookIds[i];
					related.title = info.similarBookNames[i];
					related.author = info.similarAuthors[i];
					related.coverUrl = info.similarPreviewUrls[i];
					related.downloadCount = info.similarDownNums[i];
					menu.pager.addBookInfo(related);
					// Each listener keeps the whole info and its index, and reads the remaining
					// similar arrays only when tapped.
					listeners[i] = new RelatedBookClickListener(menu, info, i);
				}
				menu.noteList.removeAllViews();
				menu.noteList.setAdapter(menu.pager, listeners);
				menu.fadeView(menu.hintView, View.VISIBLE, 0f, 1f);
				menu.fadeView(menu.noteList, View.VISIBLE, 0f, 1f);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The book's own row opens its comments.
	 */
	static class CommentsClickListener implements View.OnClickListener {
		final WebReaderMenu menu;

		CommentsClickListener(WebReaderMenu menu) {
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			menu.openComments();
		}
	}

	/**
	 * A recommended book becomes the pending book and opens in BookDownLoad.
	 */
	static class RelatedBookClickListener implements View.OnClickListener {
		final WebReaderMenu menu;
		final BookInfo info;
		final int index;

		RelatedBookClickListener(WebReaderMenu menu, BookInfo info, int index) {
			this.menu = menu;
			this.info = info;
			this.index = index;
		}

		/**
		 * Copies each similar field at index into a new BookInfo and sets it as menu.pendingBook
		 * before calling openBookDownload, so the book is already pending when that call runs.
		 */
		@Override
		public void onClick(View v) {
			BookInfo book = new BookInfo();
			book.bookId = info.similarBookIds[index];
			book.bookName = info.similarBookNames[index];
			book.author = info.similarAuthors[index];
			book.previewUrl = info.similarPreviewUrls[index];
			book.category = info.similarCategories[index];
			book.status = info.similarStatuses[index];
			book.incipit = info.similarIncipits[index];
			book.commentSize = info.similarCommentSizes[index];
			book.downNum = info.similarDownNums[index];
			book.ticketsNum = info.similarTicketsNums[index];
			book.fee = info.similarFees[index];
			menu.pendingBook = book;
			menu.openBookDownload();
		}
	}
}
