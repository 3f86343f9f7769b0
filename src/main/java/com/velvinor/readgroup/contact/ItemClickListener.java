/*
 * Toggles a tapped contact in and out of the checked list and redraws the rows so the check icons
 * match.
 */
package com.velvinor.readgroup.contact;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener{
	final ContactActivity activity;
	ItemClickListener(ContactActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
    	Contact contact=(Contact)activity.contacts.get(position);
		if(contact.isChecked()){
			// Removal stops at the first phone match, since continuing the for-each after a
			// removal would throw ConcurrentModificationException. remove drops the tapped contact
			// object itself.
			for(Object tempObj:activity.checkedContacts){
				if(((Contact)tempObj).getPhone().equals(contact.getPhone())){
					activity.checkedContacts.remove(contact);
					break;
				}
			}
    		if(activity.checkedContacts.size() == 0){
            }
			contact.setChecked(false);
		}else{
			activity.checkedContacts.add(contact);
    		if(activity.checkedContacts.size()>0){
            }
			contact.setChecked(true);
		}
		activity.adapter.notifyDataSetChanged();
	}

}
