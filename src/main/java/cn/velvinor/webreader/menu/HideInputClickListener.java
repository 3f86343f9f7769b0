/*
 * Closes the error view after first hiding the soft keyboard. The keyboard is hidden using the
 * window token of the fragment's input field.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideInputClickListener implements View.OnClickListener
{
  final FontDownloadFragment menu;

  HideInputClickListener(FontDownloadFragment menu) {
    this.menu = menu;
  }

  @Override
  public void onClick(View v)
  {
    ((InputMethodManager)this.menu.inputEdit.getContext().getSystemService("input_method")).hideSoftInputFromWindow(this.menu.inputEdit.getWindowToken(), 0);
    // Keyboard hiding comes first and reads the input field's token; dismissal follows.
    this.menu.dismissErrorFragment();
  }
}
