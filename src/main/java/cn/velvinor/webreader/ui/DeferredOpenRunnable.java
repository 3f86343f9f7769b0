package cn.velvinor.webreader.ui;

/** Runnable for the deferred font tip. */
class DeferredOpenRunnable implements Runnable {
    /**
     * Helper and target are read from the trigger when run, not when this is built.
     */
    final FontTipsThread source;
    DeferredOpenRunnable(FontTipsThread source) { this.source = source; }
    @Override
    public void run() { source.helper.showFontTips(source.target); }
}
