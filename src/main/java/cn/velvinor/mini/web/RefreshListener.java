/*
 * Pull-to-refresh callback. With network it pushes recent books and requests a guessed-like
 * refresh, whose reply handling closes the indicator. Offline it shows a no-network toast and
 * closes the indicator itself.
 */
package cn.velvinor.mini.web;

import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastHelper;

import com.velvinor.tabview.view.TabRefreshCallback;
import com.miverel.sunshinereader.logo.BookPaths;

class RefreshListener implements TabRefreshCallback {
    final MiniIndexPage owner;

    RefreshListener(MiniIndexPage t) {
        owner = t;
    }


    @Override
    public void onRefresh() {
        if (BookPaths.isNetworkAvailable()) {
            owner.pushBooksToWeb();
            owner.requestGuessLikeRefresh();
        } else {
            ToastHelper.makeText(owner.context, ReadingJoyApp.iydApp.getString(R.string.str_neterror_nonet), Toast.LENGTH_SHORT).show();
            owner.refreshView.onRefreshComplete();
        }
    }

}
