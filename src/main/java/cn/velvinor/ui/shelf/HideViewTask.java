package cn.velvinor.ui.shelf;

import android.view.View;

class HideViewTask implements Runnable {

    final BookShelfPage owner;

    HideViewTask(BookShelfPage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The index bar is hidden and also gives up its layout space.
        owner.indexBar.setVisibility(View.GONE);
    }
}
