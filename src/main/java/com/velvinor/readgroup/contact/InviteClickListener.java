/*
 * Sends the invitation: when the network is up and at least one contact is checked, it posts their
 * JSON with the invite query parameters. Then, in every case, it opens the SMS composer and closes
 * the activity.
 */
package com.velvinor.readgroup.contact;

import android.view.View;

import com.miverel.sunshinereader.logo.BookPaths;

import java.util.List;

class InviteClickListener implements View.OnClickListener{
	final ContactActivity activity;
	InviteClickListener(ContactActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View view) {
		if (BookPaths.isNetworkAvailable() && activity.checkedContacts!=null&&activity.checkedContacts.size()>0) {
            String json = activity.buildJsonContacts();
            List param = activity.buildParams(json);
            String url = "http://s.reader.example/mobile/reader/bs/group/inviteSMS?" + activity.inviteParam;
	        activity.requestService.postPage(url, param, 0);
        }
		activity.sendSms(activity.checkedContacts);
		activity.finish();
	}

}
