/*
 * Search button handler that passes the input's current text to the panel's search.
 */
package cn.velvinor.cloud.sync;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final SearchPanel host;
    SearchClickListener(SearchPanel panel) {
        host = panel;
    }

    @Override
    public void onClick(View v) {
        String query = host.searchInput.getText().toString();
        host.search(query);
    }
}
