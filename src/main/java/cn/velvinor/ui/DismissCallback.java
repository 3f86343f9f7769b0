/*
 * Hook that DismissablePopupWindow calls just before the window closes.
 */
package cn.velvinor.ui;

public interface DismissCallback {

    void onDismiss();

}
