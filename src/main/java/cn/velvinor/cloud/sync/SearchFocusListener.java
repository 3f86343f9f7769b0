/*
 * Changes the search box's look on focus. Gaining focus clears both hint and text and switches to
 * black text; losing focus only switches to a light gray, so text typed earlier stays.
 */
package cn.velvinor.cloud.sync;

import android.graphics.Color;
import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
    final SearchPanel host;
    SearchFocusListener(SearchPanel panel) {
        host = panel;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            host.searchInput.setHint("");
            host.searchInput.setText("");
            host.searchInput.setTextColor(Color.BLACK);
        } else {
            host.searchInput.setTextColor(Color.rgb(207, 212, 215));
        }
    }
}
