package cn.velvinor.webreader.ui;

/** Runnable for a deferred open call. */
class DeferredOpenRunnable implements Runnable {
    /**
     * Helper and target are read from the trigger when run, not when this is built.
     */
    final DeferredOpenTrigger source;
    DeferredOpenRunnable(DeferredOpenTrigger source) { this.source = source; }
    @Override
    public void run() { ReaderPageHelper.access$1200(source.helper, source.target); }
}
