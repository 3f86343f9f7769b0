/*
 * Timer task that posts what = 100 to the setting's mainHandler so the loading view is hidden on
 * that handler's thread rather than on the timer thread.
 */
package cn.velvinor.ui.softwaresetting;

import android.os.Message;

import java.util.TimerTask;

class SoftWareSettingTimerTask extends TimerTask {
	
    final SoftWareSetting setting;
    
    SoftWareSettingTimerTask(SoftWareSetting def) {
        this.setting = def;
    }

    /**
     * @see TimerTask#run()
     */
    @Override
    public void run() {
        Message message = new Message();
        message.what = 100;
        setting.mainHandler.sendMessage(message);
    }	
}
