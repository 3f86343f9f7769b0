/*
 * Runnable that toasts the book name with an uploading text in the page's activity and changes no
 * state.
 */
package cn.velvinor.cloud.sync;

import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

import com.velvinor.bookcity.BookInfo2;

class UploadStartToast implements Runnable
{
  final BookShelfPage owner;
  final BookInfo2 book;

  UploadStartToast(BookShelfPage page, BookInfo2 bookInfo)
  {
    owner = page;
    book = bookInfo;
  }

  @Override
  public void run()
  {
    ToastHelper.makeText(this.owner.activity, this.book.name + "正在上传", Toast.LENGTH_SHORT).show();
  }
}
