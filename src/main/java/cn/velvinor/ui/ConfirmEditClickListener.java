/*
 * Saves a rename typed into the popup's editor. Each click first restores name display mode. Then,
 * if the text is not empty, it updates the database, notifies the popup through onContentChanged,
 * shows the new name and dismisses the window.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.Toast;

class ConfirmEditClickListener implements View.OnClickListener {
    final BookMenuPopup popup;

    ConfirmEditClickListener(BookMenuPopup popupRef) {
        this.popup = popupRef;
    }

    @Override
    public void onClick(View view) {
        this.popup.confirmButton.setVisibility(View.GONE);
        this.popup.nameText.setVisibility(View.VISIBLE);
        this.popup.editLayout.setVisibility(View.GONE);
        this.popup.contentFrame.setVisibility(View.VISIBLE);
        this.popup.editLink.setVisibility(View.VISIBLE);
        String bookName = this.popup.nameEdit.getEditableText().toString();
        // An empty name saves nothing and shows a toast, leaving the popup open.
        if (bookName != null && !bookName.contentEquals("")) {
            this.popup.updateBookName(bookName, this.popup.book.bookId);
            this.popup.onContentChanged();
            this.popup.nameText.setText(bookName);
            this.popup.popupWindow.dismiss();
        } else {
            ToastHelper.makeText(this.popup.activity, this.popup.activity.getText(R.string.str_shelf_no_bookname_tip), Toast.LENGTH_SHORT).show();
        }
    }
}
