/*
 * Handles messages posted to the client-to-web activity, choosing the action by msg.what. A
 * network error or upload success shows a status text and schedules an auto refresh, and upload
 * progress shows a percentage. What = 100 clears the status text. The two large codes carry
 * contact-list and message-send results, and after them it runs JavaScript functions in the
 * current tab's web view. It reads the activity's progressDialog and tabController, so both must
 * exist before those messages arrive.
 */
package com.velvinor.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

import com.velvinor.readgroup.contact.Contact;
import com.velvinor.readgroup.contact.JsonUtils;

import java.util.ArrayList;
import java.util.List;

class CustomClientHandler extends Handler
{
    final CustomClientToWeb activity;

    CustomClientHandler(CustomClientToWeb activity)
    {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg)
    {
        // Each case reads its inputs from the Message: arg1 as a flag or a percentage, and obj as
        // JSON text where one is needed.
        switch (msg.what)
        {
            case -1:
                try
                {
                    activity.showProgress(activity.getResources().getString(R.string.str_neterror));
                    activity.scheduleAutoRefresh();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 1:
                try
                {
                    activity.showProgress(activity.getResources().getString(R.string.str_common_uploadingsuc));
                    activity.scheduleAutoRefresh();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 2:
                // arg1 is a percentage here. 100 switches to the plain uploading text; otherwise,
                // for example, arg1 = 42 shows the later-upload text followed by "42%".
                if (msg.arg1 == 100)
                {
                    activity.showProgress(activity.getResources().getString(R.string.str_usercenter_uploading));
                }
                else
                {
                    activity.showProgress(activity.getResources().getString(R.string.str_usercenter_uploadinglater) + msg.arg1 + "%");
                }
                break;
            case 100:
                // Passing null to showProgress clears the status text. MessageTimerTask posts this
                // code to the activity's uiHandler.
                activity.showProgress(null);
                break;
			case 176666:
				// arg1 == 1 means obj holds the contacts JSON. The list is passed to the activity
				// first, then activeStatus picks the page function to run: 1 calls contactsList(),
				// and any other value calls bindMobile().
				if(msg.arg1 == 1){
					String str = (String) msg.obj;
					com.google.gson.JsonParser jp  = new com.google.gson.JsonParser();
					com.google.gson.JsonObject jo = jp.parse(str).getAsJsonObject();
					int code = jo.get("activeStatus").getAsInt();
					List<Contact> tasklist = new ArrayList<Contact>();
					for (com.google.gson.JsonElement task : (Iterable<com.google.gson.JsonElement>) jo.getAsJsonArray("contacts")) {
						Contact item = (Contact) JsonUtils.fromJson(task, Contact.class);
						tasklist.add(item);
					}
					activity.updateContacts(tasklist);
					if(code == 1){
						activity.tabController.getCurrentItem().getWebView().loadUrl("javascript:contactsList()");
					}else{
						activity.tabController.getCurrentItem().getWebView().loadUrl("javascript:bindMobile()");
					}
				}else{
					ToastHelper.makeText(activity, activity.getResources().getString(R.string.str_loading_contact_faild), Toast.LENGTH_SHORT).show();
				}
				// The progress dialog is dismissed on both the success path and the failure path.
				activity.progressDialog.dismiss();
				break;
            case 199998:
                activity.tabController.getCurrentItem().getWebView().loadUrl("javascript:reloadData()");
                activity.tabController.getCurrentItem().getWebView().loadUrl("javascript:scroll()");
                break;
            case 199999: 
				activity.progressDialog.dismiss();
				// On success the current page reloads its data and then scrolls; on failure only a
				// toast is shown.
				boolean flag = msg.arg1 == 1;
				if(!flag){
					ToastHelper.makeText(activity, activity.getResources().getString(R.string.readgroup_send_msg_faild), Toast.LENGTH_SHORT).show();
				}
				if(msg.arg1 == 1){
					activity.tabController.getCurrentItem().getWebView().loadUrl("javascript:reloadData()");
					activity.tabController.getCurrentItem().getWebView().loadUrl("javascript:scroll()");
				}
				break;
            default:
                break;
        }
    }
        
}
