/*
 * Parses the book-update reply off the UI thread. Entries with a non-zero update count for books
 * BookDao names are saved to BookUpdateDao. The total goes to UpdateNotifyRunnable on the UI
 * thread.
 */
package com.velvinor.tabview.util;

import cn.velvinor.app.IydBaseActivity;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookUpdateDao;

import org.json.JSONArray;
import org.json.JSONObject;

class UpdateParseThread extends Thread {
    final String json;
    final TabViewHandler handler;

    UpdateParseThread(TabViewHandler handler, String json) {
        this.handler = handler;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            int newbook = 0;
            JSONObject obj = new JSONObject(json);
            JSONArray books = null;
            // A missing or null result leaves books null, so nothing is saved or shown.
            if (!obj.isNull("result"))
                books = obj.getJSONArray("result");
            if (books != null) {
                for (int j = 0; j < books.length(); j++) {
                    String bookId = books.getJSONObject(j).getString(
                            "bookId");
                    String updateNum = books.getJSONObject(j).getString(
                            "updateNum");
                    String bookName = BookDao.getInstance(handler.initializer.context).getBookName(bookId);
                    // Example: updateNum "3" for a named book counts; "0", or a book BookDao gives
                    // an empty name, is skipped.
                    if (!updateNum.equals("0") && !bookName.equals("")) {
                        newbook += 1;
                        BookUpdateDao.getInstance(
                                handler.initializer.context).saveBook(bookId,
                                null, updateNum);
                    }
                }
            }

            // A failure mid-loop, or a context that is not an IydBaseActivity, lands in the catch:
            // no notice appears, though entries saved so far remain.
            if (newbook > 0) {
                ((IydBaseActivity) (handler.initializer.context)).runOnUiThread(new UpdateNotifyRunnable(
                        this, newbook));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
