/*
 * Switches the popup into rename mode. It hides the name text, edit link and bottom frame, shows
 * the editor and confirm button, and prefills the editor with the current name.
 * ConfirmEditClickListener reverses these changes.
 */
package cn.velvinor.ui;

import android.view.View;

class EditModeClickListener implements View.OnClickListener {
    final BookMenuPopup popup;

    EditModeClickListener(BookMenuPopup popupRef) {
        this.popup = popupRef;
    }

    @Override
    public void onClick(View view) {
        this.popup.editLink.setVisibility(View.GONE);
        this.popup.nameText.setVisibility(View.GONE);
        this.popup.editLayout.setVisibility(View.VISIBLE);
        this.popup.contentFrame.setVisibility(View.GONE);
        this.popup.nameEdit.setText(popup.nameText.getText());
        this.popup.confirmButton.setVisibility(View.VISIBLE);
    }
}
