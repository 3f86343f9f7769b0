/*
 * Confirmation popup for removing a tag. Confirming deletes the tag titled by the clicked row
 * through the tag manager, closes the dialog, and refreshes the bookshelf page when the manager
 * reports a change. Cancelling only closes the dialog. It reaches the manager through the owner
 * chain from the delete listener to its adapter.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.view.View;

import cn.velvinor.cloud.sync.BookShelfPage;

class DeleteConfirmDialog extends ConfirmPopup {
    final DeleteClickListener owner;

    DeleteConfirmDialog(DeleteClickListener owner, Context context, View anchor, String title, String message, boolean firstFlag, boolean secondFlag, String checkText) {
        super(context, anchor, title, message, firstFlag, secondFlag, checkText);
        this.owner = owner;
    }

    @Override
    public void onConfirm(View view, boolean checked) {
        // tagChanged is read only after deleteTag returns, so the refresh decision reflects that
        // call.
        this.owner.owner.owner.deleteTag(this.owner.item.title);
        this.owner.owner.owner.dataHolder.getPopupWindow().dismiss();
        if(this.owner.owner.owner.tagChanged) {
            BookShelfPage.currentInstance.onUpdate();
        }

    }

    @Override
    public void onCancel(View view, boolean checked) {
        this.owner.owner.owner.dataHolder.getPopupWindow().dismiss();
    }
}
