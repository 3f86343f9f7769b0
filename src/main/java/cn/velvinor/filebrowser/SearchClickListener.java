/*
 * Starts a keyword search for book files from the host's search box. It first clears the selection
 * and scan flags and disables the action button.
 */
package cn.velvinor.filebrowser;

import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.slideview.activity.HomeActivity;
import cn.velvinor.ui.ToastHelper;

class SearchClickListener implements View.OnClickListener {
    final BookImportFragment host;
    
    SearchClickListener(final BookImportFragment host) {
        this.host = host;
    }
    
    @Override
    public void onClick(View v) {
        // Both flags are cleared before any input check, so even an empty keyword resets the
        // previous selection state.
        this.host.hasSelection = false;
        this.host.scanStopped = false;
        this.host.actionButton.setEnabled(false);
        this.host.actionButton.setTextColor(ThemeManager.readThemeValue("theme_text_file_explorer_disable"));
        // Trimming makes input of only spaces count as empty, which shows a prompt toast and
        // starts no search.
        String searchKey = this.host.searchEdit.getText().toString().trim();
        if (searchKey == null || searchKey.equals("")) {
            //没有输入关键字，为空
            ToastHelper.makeText(this.host.activity, R.string.str_importbooks_search_keywords, Toast.LENGTH_SHORT).show();
        } else {
            ((InputMethodManager) this.host.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.host.searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Older systems scan the storage directly behind a wait dialog; newer ones query by keyword
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                ((HomeActivity) this.host.activity).dialog.setMessageRes(((HomeActivity) this.host.activity).dialog, R.string.str_importbooks_searching);
                ((HomeActivity) this.host.activity).dialog.startProgressAnimation(((HomeActivity) this.host.activity).dialog);
                ((HomeActivity) this.host.activity).dialog.show();
                // SearchThread walks external storage and reports back through runnables posted to
                // the main thread, where the wait dialog shown above gets dismissed.
                new SearchThread(this, searchKey).start();
            } else {
                // SearchRunnable instead passes the keyword to the host's query helper and reloads
                // the cursor, with no wait dialog.
                new Thread(new SearchRunnable(this, searchKey)).start();
            }
        }
    }
}
