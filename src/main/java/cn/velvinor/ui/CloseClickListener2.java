/*
 * Closes the whole hosting activity when the comment screen's back button is clicked, rather than
 * only removing this fragment.
 */
package cn.velvinor.ui;

import android.view.View;

class CloseClickListener2 implements android.view.View.OnClickListener {
    final CommentMenuFragment owner;

    CloseClickListener2(CommentMenuFragment commentmenufragment) {
        owner = commentmenufragment;
    }

    public void onClick(View view) {
        owner.getActivity().finish();
    }


}
