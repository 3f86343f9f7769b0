package cn.velvinor.ui;

import android.view.View;

class ShowWaitingClickListener implements View.OnClickListener {
    final BookActionFragment owner;

    ShowWaitingClickListener(BookActionFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        android.support.v4.app.r transaction = this.owner.getFragmentManager().a();
        transaction.a(android.R.id.content, new OverlayView(), "IydWaiting");
        transaction.a((String)null);
        transaction.b();
        this.owner.dismissFailFragment();
    }
}
