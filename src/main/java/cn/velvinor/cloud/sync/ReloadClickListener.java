package cn.velvinor.cloud.sync;

import android.view.View;

import com.miverel.sunshinereader.logo.BookPaths;

/**
 * Click handler for the retry action on the panel's error view.
 */
class ReloadClickListener implements View.OnClickListener {
    final SearchPanel host;
    ReloadClickListener(SearchPanel panel) {
        host = panel;
    }

    @Override
    public void onClick(View v) {
        // Mode 2 unpacks the index assets again and rebuilds sync mode, while any other mode just
        // reloads the WebView.
        if (host.mode == 2) {
            BookPaths.unzipIndexAssets();
            host.setupSyncMode();
        } else {
            host.webView.reload();
        }
        host.errorLayout.setVisibility(View.GONE);
        // Clearing the flag means only an error received during this new load can bring the error
        // view back when progress reaches 100.
        host.dirty = false;
        host.loadingLayout.setVisibility(View.VISIBLE);
        host.loadingText.setText("0%");
    }
}
