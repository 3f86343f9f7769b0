/*
 * When the edit control is tapped, it builds an edit URL from the bound item's bookId and passes
 * the title, URL and id to loadRemoteBooks on the current sync shelf page's shelf view.
 */
package cn.velvinor.ui.shelf;

import android.view.View;


class BookEditClickListener implements View.OnClickListener
{
	final BookShelfAdapter adapter;
	final BookItem item;

	BookEditClickListener(BookShelfAdapter adapter, BookItem item)
	{
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		String bookId = item.bookId;
		String title = item.title;
		// bookId is appended as is, so id 42 yields a query of book_id=42&action=edit.
		String url = "http://s.bookapp.example/mobile/reader/bs/recommend?book_id=" + bookId + "&action=edit";
		cn.velvinor.cloud.sync.BookShelfPage.currentInstance.shelfView.loadRemoteBooks(title,url,bookId);
	}
}
