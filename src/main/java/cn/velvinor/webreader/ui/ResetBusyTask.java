/*
 * Posted through the menu handler two seconds after show(); it clears busy so that show() works
 * again.
 */
package cn.velvinor.webreader.ui;

import java.util.TimerTask;

class ResetBusyTask extends TimerTask {
    final WebReaderMenu outer;
    ResetBusyTask(WebReaderMenu host) { super(); outer=host; }
    @Override
    public void run() { outer.busy = false; }
}
