/*
 * Handles the submit button in two modes chosen by the fragment's styleName. In font-tips mode it
 * closes the error view, may record a per-book flag, and queues every URL in fontList with
 * TaskManager into BookPaths.fontDir, each with its own DownloadCallback. In any other mode it
 * sends the typed text as a report under prefKeys[3], or shows a toast when the text is empty.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.ui.ToastHelper;

import com.miverel.sunshinereader.logo.BookPaths;

class SubmitClickListener implements View.OnClickListener
{
  final FontDownloadFragment menu;
  /**
   * Needs at least four entries, because index 3 is read in the free-text branch.
   */
  final String[] prefKeys;

  SubmitClickListener(FontDownloadFragment menu, String[] prefKeys) {
    this.menu = menu;
    this.prefKeys = prefKeys;
  }

  @Override
  public void onClick(View v)
  {
    if ("webreader_FontTips".equals(this.menu.styleName))
    {
      this.menu.dismissErrorFragment();
      // The flag is written only when the box is ticked, the reader has a current bookmark and its
      // book id is non-empty.
      if ((this.menu.agreeCheckBox.isChecked()) && (ReadingJoyApp.webReader != null) && (ReadingJoyApp.webReader.currentBookmark != null))
      {
        String str = ReadingJoyApp.webReader.currentBookmark.getBookId();
        if ((str != null) && (!str.equals("")))
        {
          // The key joins the style name and the book id, so book id "42" gives
          // "webreader_FontTips42".
          ReadingJoyApp.iydSys.putBoolean("webreader_FontTips" + str, true);
        }
      }
      // A null or empty list queues nothing; the view is still dismissed above.
      if ((this.menu.fontList != null) && (this.menu.fontList.size() != 0))
        for (int j = 0; j < this.menu.fontList.size(); ++j)
          TaskManager.getInstance(ReadingJoyApp.webReader).addTask((String)this.menu.fontList.get(j), BookPaths.fontDir, new DownloadCallback(this));
    }
    else
    {
      ((InputMethodManager)this.menu.inputEdit.getContext().getSystemService("input_method")).toggleSoftInput(0, 2);
      String str = this.menu.inputEdit.getEditableText().toString();
      // Whitespace-only text counts as non-empty and is sent as is.
      if ((str != null) && (!str.equals("")))
        FontDownloadFragment.sendReport(this.menu, prefKeys[3], str);
      else
        ToastHelper.makeText(ReadingJoyApp.iydApp, "内容不能为空!", Toast.LENGTH_SHORT).show();
    }
  }
}
