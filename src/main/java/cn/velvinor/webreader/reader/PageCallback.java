package cn.velvinor.webreader.reader;

/**
 * Declares two no-argument notifications, onShow and onHide, for implementers to handle.
 */
public interface PageCallback {
    public void onShow();
    public void onHide();
}
