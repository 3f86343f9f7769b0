/*
 * Handles the poll result that PushRequestThread posts as message 2. A non-null response marks the
 * poll time. When flag is 1, each item in list is forwarded as an explicit broadcast to
 * ClientPushReceiver, and a changed server interval reschedules the polling alarm.
 */
package cn.velvinor.service.pushmgr;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PushMessageHandler extends Handler {
    final PushService pushService;

    PushMessageHandler(PushService pushservice) {
        pushService = pushservice;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
	        case 2: //处理服务器上拉取到的新信息   
	        	try {
	        		// obj is null after a failed or non-200 request. Then no time is saved, so the
	        		// next alarm polls again.
	        		String result = (String) message.obj;
	        		PushService.writeLog(result);
	        		if (result != null) {
	        			pushService.saveLastMessageTime(System.currentTimeMillis());
		        		JSONObject jo = new JSONObject(result);
		        		// flag and interval_second are required; if either is missing, the
		        		// exception skips both forwarding and the interval update.
		        		int flag = jo.getInt("flag"); 
		        		long time = jo.getInt("interval_second") * 1000;
		        		if (1 == flag) {
		        			JSONArray ja = jo.optJSONArray("list");
		        			if (ja != null) {
			        			for (int i = 0; i < ja.length(); i++) {
				                    // A missing noti_mode, ct_hdlr or content throws out of the
				                    // whole loop, skipping later items and the interval update.
				                    // Missing alert fields only leave the alert extras out.
				                    String noti_mode = ja.getJSONObject(i).getString("noti_mode");
				                    String ct_hdlr = ja.getJSONObject(i).getString("ct_hdlr");
				                    String pushMessage = ja.getJSONObject(i).getString("content");
				                    String msgTitle = null;
				                    String msgContent = null;
				                    try {
				                        JSONObject jot = ja.getJSONObject(i).getJSONObject("aps");
				                        JSONObject joAlert = jot.getJSONObject("alert");
				                        msgTitle = joAlert.getString("action_loc_key");
				                        msgContent = joAlert.getString("loc_key");
				                    } catch (JSONException je) {
				                        je.printStackTrace();
				                    }
				                    Intent intent = new Intent(pushService,ClientPushReceiver.class);
				                    intent.setPackage(pushService.getPackageName());
				                    intent.putExtra("msg", pushMessage);
				                    intent.putExtra("noti_mode", noti_mode);
				                    intent.putExtra("ct_hdlr", ct_hdlr); 
				                    if (msgContent != null)
				                        intent.putExtra("alerttext", msgContent); // 通知显示的内容
				                    if (msgTitle != null)
				                        intent.putExtra("alerttitle", msgTitle);
				                    pushService.sendBroadcast(intent);
			        			}
		        			}
		        		}
		        		// Only intervals above 5 s that differ from the stored one are kept, e.g.
		        		// interval_second 300 gives 300000 ms, which is saved and re-arms the
		        		// alarm at that period.
		        		if ((time > 5000) && (time != pushService.getInterval())) {
		        			pushService.saveInterval(time);
		        			pushService.scheduleAlarm();
		        		}
	        		}	        		
				} catch (Exception e) {
					e.printStackTrace();
				}	        	
	            break;
        }
       
        super.handleMessage(message);
    }
}
