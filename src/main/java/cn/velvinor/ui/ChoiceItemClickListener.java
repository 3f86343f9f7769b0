/*
 * Reports a tapped choice row straight to onItemSelected and then dismisses the popup, both on the
 * calling UI thread.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

class ChoiceItemClickListener implements AdapterView.OnItemClickListener {

	final ChoicePopupWindow owner;
	
	ChoiceItemClickListener(ChoicePopupWindow owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The callback runs before the dismiss, so if it throws, the popup stays open.
		owner.onItemSelected(position);
		owner.popup.dismiss();
	}

}
