/*
 * Timer task that puts the quick screen's deadline one millisecond in the past, so expiry checks
 * succeed, then posts 524546 to its handler from the timer thread.
 */
package com.velvinor.recharge;

import java.util.TimerTask;

class QueryTimerTask extends TimerTask
{

    @Override
    public void run()
    {
        quick.deadline = System.currentTimeMillis() - 1L;
        quick.handler.sendEmptyMessage(524546);
    }

    final RechargeActivityQuick quick;

    QueryTimerTask(RechargeActivityQuick rechargeactivityquick)
    {
        super();
        quick = rechargeactivityquick;
    }
}
