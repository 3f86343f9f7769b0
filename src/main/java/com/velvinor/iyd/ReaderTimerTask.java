/*
 * Timer task that releases the reader's wake lock when it runs, on the timer's thread.
 */
package com.velvinor.iyd;

import java.util.TimerTask;

class ReaderTimerTask extends TimerTask {

    final ReaderActivity reader;

    ReaderTimerTask(ReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        reader.releaseWakeLock();
    }

}
