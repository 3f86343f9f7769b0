/*
 * Switches the comment screen into edit mode by hiding the edit button and the bottom bar, showing
 * the edit layout and focusing the input. It then schedules the soft-input toggle with the input's
 * focusable flag, which is true here because it was just set.
 */
package cn.velvinor.ui;

import android.view.View;

class ShowEditClickListener implements android.view.View.OnClickListener {
    final CommentMenuFragment owner;

    ShowEditClickListener(CommentMenuFragment commentmenufragment) {
        owner = commentmenufragment;
    }

    public void onClick(View view) {
        owner.showEditButton.setVisibility(View.GONE);
        owner.editLayout.setVisibility(View.VISIBLE);
        owner.bottomLayout.setVisibility(View.GONE);
        owner.commentInput.setFocusable(true);
        owner.commentInput.requestFocus();
        owner.scheduleEditMode(owner.commentInput.isFocusable());
    }


}
