/*
 * Switches the tag popup into entry mode: it shows the name panel, pre-fills a suggested name,
 * focuses the input and hides the add button.
 */
package cn.velvinor.ui;

import android.view.View;

class AddTagClickListener implements View.OnClickListener {
	final TagManagerPopup owner;
	
	AddTagClickListener(TagManagerPopup owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {

		owner.inputPanel.setVisibility(View.VISIBLE);
		//auto input tagName
		this.owner.generateNewTagName();
		this.owner.tagNameInput.setFocusable(true);
		owner.tagNameInput.requestFocus();
		this.owner.addTagButton.setVisibility(View.GONE);
	}
}
