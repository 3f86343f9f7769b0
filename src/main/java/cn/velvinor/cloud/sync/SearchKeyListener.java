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
        // Any Enter event, key-down or key-up, is consumed; the key-up runs a search with the
        // current text. Other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            String query = host.searchInput.getText().toString();
            if (event.getAction() == KeyEvent.ACTION_UP) {
                host.search(query);
            }
            return true;
        }
        return false;
    }
}
