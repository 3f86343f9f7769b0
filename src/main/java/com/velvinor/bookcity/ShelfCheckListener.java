/*
 * Copies a shelf checkbox's checked state into its BookItem on each click. Because getView reads
 * that flag when rebinding, selections survive scrolling.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.CheckBox;

import cn.velvinor.ui.shelf.BookItem;

 class ShelfCheckListener implements View.OnClickListener {
	 final int position;
	 final CheckBox checkBox;
	 final BookShelfAdapter adapter;

	 ShelfCheckListener(  BookShelfAdapter adapter, int position, CheckBox checkBox ) {
		this.adapter= adapter;  
		this.position= position;  
		this.checkBox= checkBox;  
	  }

	@Override
	public void onClick(View v) {
			// position is an adapter position, so the book sits one index lower because of the add
			// tile.
			BookItem bookItem=((BookItem)adapter.books.get(position-1));
			bookItem.checked = checkBox.isChecked(); 
	}
	 
  }
