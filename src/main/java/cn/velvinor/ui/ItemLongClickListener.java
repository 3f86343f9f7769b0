/*
 * Marks a long-pressed tag row as the only checked row in the adapter, skipping the "未分类" entry.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final TagManagerPopup owner;
	
	ItemLongClickListener(TagManagerPopup owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView adapterView, View view, int which, long itemId) {
		
		if(owner.tags != null){
			String selectedTag = ((CategoryItem) owner.tags.get(which)).title;
			if(selectedTag != null &&!"未分类".contentEquals(((CategoryItem) owner.tags.get(which)).title) ){
				// Clearing every row first keeps at most one row checked.
				for (int i = 0; i < this.owner.tags.size(); i++) {
					owner.tagAdapter.setChecked(i, false);
				}
				owner.tagAdapter.setChecked(which, true);
				owner.tagAdapter.notifyDataSetChanged();
			}
		}
		// Returning false reports the long click as not consumed.
		return false;
	}
}
