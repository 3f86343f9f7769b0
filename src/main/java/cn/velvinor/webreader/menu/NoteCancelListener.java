/*
 * Cancels a note edit: it hides the soft keyboard opened for the comment field, then closes the
 * edit fragment without saving anything.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class NoteCancelListener implements View.OnClickListener {
	final NoteEditFragment owner;

	NoteCancelListener(NoteEditFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		InputMethodManager imm = (InputMethodManager) owner.commentEdit.getContext().getSystemService("input_method");
		imm.hideSoftInputFromWindow(owner.commentEdit.getWindowToken(), 0);
		owner.closeNoteModify();
	}
}
