/*
 * Saves the edited comment for one excerpt id to the bookmark store, to the bookmark database when
 * the id is numeric, and to the reader activity. It then closes the editor.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

import cn.velvinor.webreader.bookmark.BookmarkStore;
import cn.velvinor.webreader.ui.WebReaderNote;
import com.velvinor.iyd.bookdb.BookmarkDatabase;

class NoteSaveListener implements View.OnClickListener {
	final NoteEditFragment owner;
	final String operateId;

	NoteSaveListener(NoteEditFragment owner, String operateId) {
		this.owner = owner;
		this.operateId = operateId;
	}

	@Override
	public void onClick(View v) {
		String comment = owner.commentEdit.getEditableText().toString();
		BookmarkStore.getInstance().updateNoteText(operateId, comment);
		// Only numeric ids reach the database. For example, "42" updates row 42, while a
		// non-numeric id skips this step and the other updates still run.
		try {
			int id = Integer.valueOf(operateId).intValue();
			BookmarkDatabase.getInstance().updateRemark(id,  comment);
		} catch (NumberFormatException e) {
		}
		((WebReaderNote) owner.getActivity()).syncComment(operateId, comment);
		owner.closeNoteModify();
	}
}
