/*
 * Toggles one group of the panel's expandable list on click. It collapses an expanded group or
 * expands a collapsed one, then records the new state in the adapter, whose rebuild keeps expanded
 * volumes open. Nothing happens before the list is set.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.ImageButton;

 class GroupToggleListener implements View.OnClickListener {

	final BookChapterPanel owner;
	ImageButton toggleButton;
	int groupPosition;
	
	
	public GroupToggleListener(BookChapterPanel aPanel, ImageButton aButton, int pGroupPosition){
		this.owner = aPanel;
		this.toggleButton = aButton;
		this.groupPosition = pGroupPosition;
	}
	
	@Override
	public void onClick(View v) {
		//收缩列表状态
		if(owner.expandableList != null){
			boolean expanded = false;
			if(owner.expandableList.isGroupExpanded(groupPosition)){
				owner.expandableList.collapseGroup(groupPosition);
				expanded = false;
			}else{
				owner.expandableList.expandGroup(groupPosition);
				expanded = true;
			}
			if(owner.expandableAdapter != null)
				owner.expandableAdapter.setGroupExpanded(groupPosition, expanded);
		}
	
	}

}
