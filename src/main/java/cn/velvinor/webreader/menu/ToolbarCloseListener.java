/*
 * A click on the toolbar button finishes the activity hosting the owning NoteMenu.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class ToolbarCloseListener implements View.OnClickListener {

	final NoteMenu owner;

	ToolbarCloseListener(NoteMenu owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.getActivity().finish();
	}
}
