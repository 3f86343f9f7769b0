/*
 * Confirm handler: dismisses the popup, deletes the book's data per the checkbox, queues the
 * deletion, then notifies the owner.
 */
package cn.velvinor.ui;

import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {
	final BookDeletePopup owner;

	DeleteConfirmListener(BookDeletePopup owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.popupWindow.dismiss();
		owner.deleteBookData(owner.keepFileCheckBox.isChecked());
		owner.listener.queueDeletion(owner.book.bookId, owner.book.name, 1);
		owner.onDeleted();
	}
}
