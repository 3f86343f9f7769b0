/*
 * Click listener that covers the screen with an OverlayView fragment, then has BookActionFragment
 * dismiss its fail fragment.
 */
package cn.velvinor.ui;

import android.view.View;

class ShowWaitingClickListener implements View.OnClickListener {
    final BookActionFragment owner;

    ShowWaitingClickListener(BookActionFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        android.support.v4.app.FragmentTransaction transaction = this.owner.getFragmentManager().beginTransaction();
        // The overlay is added over the activity's root content view under a fixed tag, so it can
        // later be found by that tag.
        transaction.add(android.R.id.content, new OverlayView(), "IydWaiting");
        // Being on the back stack lets the back key pop the overlay.
        transaction.addToBackStack((String)null);
        // Unlike commit(), this does not throw if the activity has already saved its state; such a
        // transaction may be lost on restore.
        transaction.commitAllowingStateLoss();
        this.owner.dismissFailFragment();
    }
}
