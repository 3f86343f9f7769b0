/*
 * Forwards a click on any view it is attached to into the owning BookActionFragment's
 * dismissFailFragment, whichever view fired.
 */
package cn.velvinor.ui;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final BookActionFragment owner;

    ButtonClickListener(BookActionFragment actionFrag) {
        this.owner = actionFrag;
    }

    @Override
    public void onClick(View v) {
        this.owner.dismissFailFragment();
    }
}
