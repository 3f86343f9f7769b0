/*
 * Validates the name typed into the popup's input panel, saves it as a new tag, closes the panel
 * and reloads the tag list.
 */
package cn.velvinor.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.velvinor.cloud.sync.BookShelfPage;

class SearchClickListener implements View.OnClickListener {
	final TagManagerPopup owner;
	final View anchor;
	
	SearchClickListener(TagManagerPopup owner, View anchor){
		this.owner = owner;
		this.anchor =  anchor;
	}
	
	@Override
	public void onClick(View view) {
		String tagName = this.owner.tagNameInput.getText().toString();
		// isReservedTagName also returns true for null or empty text, so empty input stops here
		// with the forbidden-name toast.
		boolean isReserved = true==owner.isReservedTagName(tagName);
		if(isReserved){
			ToastHelper.makeText(this.owner.context, R.string.tag_contain_forbidden_char, 1000).show();
			return;
		}

		boolean tagExists = true==this.owner.tagExists(tagName);
		if(tagExists){
			ToastHelper.makeText(this.owner.context, R.string.tag_already_exists, 1000).show();
			return;
		}

		// Once validation passes, the panel closes and the add button returns, undoing
		// AddTagClickListener, whether or not the insert succeeds.
		this.owner.inputPanel.setVisibility(View.GONE);
		((InputMethodManager)this.owner.context.getSystemService("input_method")).hideSoftInputFromWindow(anchor.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		this.owner.addTagButton.setVisibility(View.VISIBLE);
		if ((tagName != null) && (!(tagName.equals("")))) {

			boolean status = this.owner.insertTag(tagName);// 插入新的分类
			if (status) {
				ToastHelper.makeText(this.owner.context, R.string.add_classification_succeeded, 1000).show();
				// Reloading re-reads every stored tag and sorts the list again, so the new tag
				// appears in its sorted place.
				this.owner.tags = this.owner.loadTags();
				this.owner.tagAdapter.setItems(this.owner.tags);
				if (BookShelfPage.currentInstance != null) {
					BookShelfPage.currentInstance.onUpdate();
				}
			} else {
				ToastHelper.makeText(this.owner.context, R.string.add_classification_failed, 1000).show();
			}

		} else {
			ToastHelper.makeText(this.owner.context, R.string.classification_name_cannot_be_null, 1000).show();
		}
	}
}
