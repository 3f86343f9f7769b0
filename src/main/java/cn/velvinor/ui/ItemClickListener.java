/*
 * Applies the tapped tag to the popup's single book or, when none is set, to its batch book list,
 * then closes the popup and refreshes the shelf page out of selection mode.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.cloud.sync.BookShelfPage;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final TagManagerPopup owner;

	ItemClickListener(TagManagerPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int which, long itemId) {
        if (this.owner.tags != null) {
            String selectedTag = ((CategoryItem)this.owner.tags.get(which)).title;
            if(selectedTag != null ){
            	// Picking the "all" entry clears the tag by writing the fixed "未分类" value instead
            	// of the display label.
            	if(selectedTag.contentEquals(this.owner.context.getString(R.string.all_textview))){
            		selectedTag = "未分类";
            	}

                // A single book takes precedence, and the batch list is used only when book is
                // null; an empty or null batch closes the popup with a toast and changes nothing.
                if(this.owner.book!=null)
                {
                    this.owner.updateBookTag(selectedTag, this.owner.book);
                }
                else
                {
                    if(this.owner.books==null||this.owner.books.size()==0)
                    {
                        ToastHelper.makeText(this.owner.context, R.string.must_have_books, 1000).show();
                        this.owner.popup.dismiss();
                        return;
                    }
                    this.owner.addTagToAllBooks(selectedTag);
                }

                //刷新界面
                this.owner.popup.dismiss();
                BookShelfPage.currentInstance.selectionMode=false;
                BookShelfPage.currentInstance.onUpdate();
            }
        }
	} 
}
