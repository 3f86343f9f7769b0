/*
 * Kills the current process by its own pid when run; IydBaseActivity.exitApp posts it 500 ms after
 * finishing.
 */
package cn.velvinor.app;

class ProcessKillRunnable implements Runnable {
    final IydBaseActivity activity;

    ProcessKillRunnable(IydBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
