package com.velvinor.bookcity;

import android.util.Log;
import android.view.View;

import cn.velvinor.service.shelf.BookshelfManager;

import com.miverel.sunshinereader.logo.BookPaths;

/**
 * Mode 1 opens the chapter through the shelf manager. Other modes open the reader on the book
 * folder. Nothing happens without bookInfo, and errors are logged.
 */
class ChapterClickListener implements View.OnClickListener {

	String chapterId;
	final BookChapterPanel owner;
	public ChapterClickListener(BookChapterPanel aPanel, String pChapterId){
		this.owner = aPanel;
		this.chapterId = pChapterId;
	}
	
	@Override
	public void onClick(View v) {
	    if (owner.bookInfo != null) {
	        try {
                if(owner.mode == 1)
                    BookshelfManager.getInstance(owner.context).openChapter(owner.bookInfo.bookId,
                        this.chapterId, false);
                else
                    owner.openReader(
                        BookPaths.booksDir + owner.bookInfo.bookId + ".iyd/",
                        owner.bookInfo, this.chapterId);

	        } catch (Exception e) {
	            Log.e("ChapterClickListener", "Failed to open chapter " + this.chapterId, e);
	        }
	    }
	}

}
