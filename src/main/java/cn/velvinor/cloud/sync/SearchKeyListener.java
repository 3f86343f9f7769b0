package cn.velvinor.cloud.sync;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener {
    final SearchPanel host;
    SearchKeyListener(SearchPanel panel) {
        host = panel;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Any Enter event, key-down or key-up, runs a search with the current text and is
        // consumed. Other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            String query = host.searchInput.getText().toString();
            host.search(query);
            return true;
        }
        return false;
    }
}
