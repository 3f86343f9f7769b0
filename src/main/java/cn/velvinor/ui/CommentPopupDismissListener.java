/*
 * Runs when the loading dialog's cancel button is pressed: it stops every pending request of the
 * popup's UserRequest and restarts the spinner animation on the loading dialog.
 */
package cn.velvinor.ui;

import android.content.DialogInterface;

class CommentPopupDismissListener implements DialogInterface.OnDismissListener {

    final CommentInputPopup outer;

    CommentPopupDismissListener(CommentInputPopup outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (outer.commentService != null) {
            outer.commentService.cancelAll();
        }

        if (outer.loadingDialog != null) {
            outer.loadingDialog.startProgressAnimation(outer.loadingDialog);
        }
    }
}
