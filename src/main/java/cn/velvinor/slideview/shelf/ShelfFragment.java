package cn.velvinor.slideview.shelf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.cloud.sync.BookShelfPage;

public class ShelfFragment extends BaseFragment {
    private BookShelfPage content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the shelf page, initialises it and shows it before returning its root view.
        content = new BookShelfPage(getActivity(), null);
        content.initShelf();
        content.onShow();
        return content.getRootView();
    }

    @Override
    public void onResume() {
        // content stays null until a() has run, hence the check here.
        if (content != null) {
            content.onShow();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // No null check: a() must have built content first.
        content.unregisterShelfReceiver();
    }
}
