/*
 * Each run sends message 100 to the activity's handler, moving the poll step off the timer thread.
 */
package cn.velvinor.paymgr.core;

import java.util.TimerTask;

class PollTimerTask extends TimerTask {
	final IydpayActivity activity;

    PollTimerTask(IydpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    	activity.handler.obtainMessage(100).sendToTarget();
    }
}
