/*
 * Turns a tap on a book-source row into a selection. The position goes through ItemSelectThread to
 * the owner's handler, while the popup is closed at once.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

class BookSourceItemClickListener implements AdapterView.OnItemClickListener {

	final BookSourcePopupWindow owner;
	
	BookSourceItemClickListener(BookSourcePopupWindow owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The thread only posts back to the handler, so onItemSelected runs later, after the
		// dismiss below has already happened.
		new ItemSelectThread(this, position).start();
		owner.popup.dismiss();
	}

}
