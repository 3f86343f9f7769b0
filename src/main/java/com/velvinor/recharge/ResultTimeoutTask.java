/*
 * Runs on the Timer's thread and marks the deadline as passed by setting it one millisecond before
 * now. It then posts 524546 so the handler redraws on its own thread.
 */
package com.velvinor.recharge;

import java.util.TimerTask;

class ResultTimeoutTask extends TimerTask {

    final RechargeActivityResult result;

    ResultTimeoutTask ( RechargeActivityResult act ) {
        result = act;
    }

    public void run ( ) {
        result.deadline = System.currentTimeMillis ( ) - 1L;
        result.handler.sendEmptyMessage ( 524546 );
    }
}
