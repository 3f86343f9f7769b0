/*
 * Toggles whether the owner's book is on the shelf. Its inShelf flag decides whether addToShelf or
 * removeFromShelf is called, and only a true result flips the flag and the button label. On
 * failure, both stay as they were.
 */
package cn.velvinor.ui;

import android.view.View;

class ShelfToggleListener implements View.OnClickListener {
	final SubscribeMenuFragment owner;

	ShelfToggleListener(SubscribeMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		boolean success = false;
		if (!owner.inShelf) {
			success = owner.addToShelf();
			if(success) {
				owner.shelfButton.setText("移除");
				owner.inShelf = true;
			}
			
		} else {
			success = owner.removeFromShelf();
			if (success) {
				owner.shelfButton.setText("添加");
				owner.inShelf = false;
			}
		}
	}
}
