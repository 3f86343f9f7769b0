/*
 * Closes the contact screen by finishing ContactActivity when the back area in its title bar is
 * tapped.
 */
package com.velvinor.readgroup.contact;

import android.view.View;

class  CloseClickListener implements View.OnClickListener{
	final ContactActivity activity;
	CloseClickListener(ContactActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
		
	}
}
