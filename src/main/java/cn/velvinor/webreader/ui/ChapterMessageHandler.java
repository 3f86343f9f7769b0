/*
 * Drives the fetch of a book's chapter list once the reader reaches its last page. Message 30
 * sends the page request and shows a loading dialog. Message 40 carries the reply, and an arg1 of
 * 1 marks success. A parsed list either refreshes the stored chapter list and opens the reader
 * menu, or hands off to ReaderPageHelper.openBookPage. The handler shares progressDialog and
 * canAdvance with ReaderPageHelper, and the reply, the error branch and the catch all dismiss the
 * dialog and set canAdvance back to true.
 */
package cn.velvinor.webreader.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.ui.LoadingDialog;
import com.velvinor.bookcity.ChapterListStore;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;
import com.miverel.sunshinereader.logo.ItemList;
import cn.velvinor.webreader.reader.Bookmark;

class ChapterMessageHandler extends Handler {
  final ReaderPageHelper helper;

  ChapterMessageHandler(ReaderPageHelper helper)
  {
    this.helper = helper;
  }

  @Override
  public void handleMessage(Message msg)
  {
    try
    {
      // The bookmark is read before the switch for both messages; if there is no current bookmark,
      // the dereferences below throw and the catch resets the shared state.
      Bookmark bookmark = ReadingJoyApp.webReader.readerView
              .getCurrentBookmark();
      switch (msg.what) {
      case 30:
        UserRequest httpRequest = new UserRequest(ReadingJoyApp.iydApp,
                helper.handler);

        // Replies go to helper.handler, which is this same handler. The 40 passed here is the code
        // handled by the case below, and the parameters carry the book id with the fixed arguments
        // 0 and 99999.
        httpRequest.postPage(
                "http://api.example/mobile/serverx/android/5.8",
                BookApiParams.buildPageParams(
                        bookmark.getBookId(), 0, 99999),
                40);
        // The dialog's dismiss listener receives this handler and the request object.
        helper.progressDialog = LoadingDialog.createDialogWithListener(
                ReadingJoyApp.webReader, ReadingJoyApp.iydApp
                        .getResources().getString(R.string.str_reader_refresh),
                new DismissReporter(this, httpRequest));
        helper.progressDialog.show();

        break;
      case 40:
        ItemList chapterList = null;

        Log.e("chapterlog", msg.obj + "////arg1//" + msg.arg1 + "///"
                + msg.arg2);
        // Success needs arg1 == 1 and a non-null body; anything else goes to the error branch,
        // which shows the message that arg2 selects.
        if (msg.arg1 == 1 && msg.obj != null) {

          chapterList = BookApiParams.parseChapterList(msg.obj
                  .toString());
          SharedPreferences share = ReadingJoyApp.iydApp
                  .getSharedPreferences(
                          "chapter",
                          Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = share.edit();
          if (helper.progressDialog != null) {
            helper.progressDialog.dismiss();
            helper.progressDialog = null;
          }

          if (chapterList == null) {
            helper.addBookmark();
          } else {
            // This branch runs when the last entry's title equals the current chapter id. The two
            // URLs are then saved per book under the "chapter" preferences, and the stored chapter
            // list is replaced before the menu opens; otherwise the book is reopened through
            // openBookPage.
            if (chapterList.items[chapterList.items.length - 1].title
                    .equals(bookmark.getChapterId())) {
              editor.putString(
                      "chapter_md5_"
                              + bookmark.getBookId(),
                      chapterList.nextUrl);
              editor.putString(
                      "chapter_chargeunit_"
                              + bookmark.getBookId(),
                      chapterList.prevUrl);
              editor.commit();
              ChapterListStore chapterListStore = ChapterListStore
                      .getInstance(ReadingJoyApp.iydApp,
                              bookmark.getBookId());
              chapterListStore
                      .replaceChapters(chapterList.items);
              helper.addBookmark();
            } else {
              helper.openBookPage(bookmark.getBookId(),
                      bookmark.getChapterId());
            }
          }
        } else {
          if (helper.progressDialog != null) {
            helper.progressDialog.dismiss();
            helper.progressDialog = null;
          }
          BookPaths.showMessage(msg.arg2,
                  ReadingJoyApp.iydApp);

        }
        // canAdvance is re-armed only after a reply, so ReaderPageHelper.onStop cannot send
        // another 30 while this request is pending.
        helper.canAdvance = true;
        break;

      }
    } catch (Exception e) {
      // Any failure, including a null bookmark or an empty items array, dismisses the dialog and
      // re-arms canAdvance, so the next onStop can retry.
      e.printStackTrace();
      if (helper.progressDialog != null) {
        helper.progressDialog.dismiss();
        helper.progressDialog = null;
      }
      helper.canAdvance = true;
    }
  }
}
