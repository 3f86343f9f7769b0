/*
 * Receives sync-status messages from CloudSyncManager2, which SoftWareSettingPage registers as its
 * handler, and updates that page's last-backup text. Only messages with what == 0 are handled;
 * arg1 picks the case.
 */
package cn.velvinor.ui.softwaresetting;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastHelper;
import com.velvinor.cloud.CloudSyncManager2;
import com.velvinor.tabview.util.DateFormatter;
import com.velvinor.tabview.util.SoundPlayer;

class CloudTimeHandler extends Handler {
	final SoftWareSettingPage page;

	CloudTimeHandler(SoftWareSettingPage def) {
		this.page = def;
	}    

	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 0){
			switch (msg.arg1) {                                                                                                                                   
				// Case 1 applies only once the manager says it is no longer syncing. It stores the
				// current time under "cloud_now_time", shows that time in relative form, then
				// shows a toast and plays a sound.
				case 1:
					if(CloudSyncManager2.getInstance().isSyncing() == false){
						String timeDate=DateFormatter.formatRelative(System.currentTimeMillis());
						ReadingJoyApp.iydSys.putLong("cloud_now_time",System.currentTimeMillis());
						
						page.lastSyncText.setText(page.activity.getResources().getString(R.string.setting_recent_backup_time)+timeDate);
              	  		ToastHelper.makeText(page.activity,page.activity.getResources().getString(R.string.settings_st_tip1),Toast.LENGTH_SHORT).show();
						SoundPlayer.playSound(page.context);
							
					}
	            
	                break;
	            case 2:
	         	 	// Case 2 reads the stored time back; 0 is the default and means no backup was
	         	 	// ever recorded, so the "no backup" text is shown instead. The toast appears
	         	 	// in either case.
	         	 	long nowTimeDate =ReadingJoyApp.iydSys.getLong("cloud_now_time",0L);
	                 
	         	 	if(nowTimeDate!=0){   
	         	 		 String timeDate=DateFormatter.formatRelative(nowTimeDate);
	         	 		 
	         	 		 page.lastSyncText.setText(page.activity.getResources().getString(R.string.setting_recent_backup_time)+timeDate);
	         	 	}else
	              		page.lastSyncText.setText(page.activity.getResources().getString(R.string.setting_recent_backup_time_no));
	            	
	            	ToastHelper.makeText(page.activity,page.activity.getResources().getString(R.string.settings_st_tip2),Toast.LENGTH_SHORT).show();
	                 
	            	break;
	                 
	            default:
	         	   break;
			}
		}
	}
}
