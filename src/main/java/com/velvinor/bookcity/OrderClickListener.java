/*
 * Stores the clicked chapter and order on the panel, then starts a download for the whole book
 * when the fee type is 1, and otherwise for this order's number.
 */
package com.velvinor.bookcity;

import android.view.View;

class OrderClickListener implements View.OnClickListener {
	final BookChapterPanel owner;
	int order;
	String chapterId;
	
	public OrderClickListener(BookChapterPanel aPanel, int order, String chapterId){
		this.owner = aPanel;
		this.order = order;
		this.chapterId = chapterId;
	}
	
	@Override
	public void onClick(View v) {
	    owner.pendingChapterId = chapterId;
	    owner.selectedOrder = order;
	    owner.startDownload((owner.feeType == 1) ? "all" : order + "");
	}

}
