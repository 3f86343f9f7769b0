/*
 * Scrolls the contact list when a letter is picked on the side bar: to that letter's section, else
 * to the nearest earlier letter section, else to the top. Example: if D is absent and C starts at
 * row 5, row 5 is selected.
 */
package com.velvinor.readgroup.contact;

import com.velvinor.contactview.LetterChangeListener;

class  LetterSelectListener implements LetterChangeListener{
	final ContactActivity activity;
	LetterSelectListener(ContactActivity activity){
		this.activity=activity;
	}
	@Override
	public void onLetterChanged(String sec) {
		if (activity.positionIndex.get(sec) != null) {
            activity.listView.setSelection((Integer)activity.positionIndex.get(sec));
        } else if(activity.findPreviousSection(sec) != null){
        	activity.listView.setSelection(
        			(Integer)activity.positionIndex.get(activity.findPreviousSection(sec)));
        }else{
        	activity.listView.setSelection(0);
        }
		
	}

}
