/*
 * Runnable that closes the quick screen's loading dialog and scrolls its scroll view back to the
 * top, reaching the screen through the callback's quick field.
 */
package com.velvinor.recharge;

import com.velvinor.bookcity.LayoutUtils;

class DismissDialogRunnable
    implements Runnable
{

    final QuickPayCallback callback;

    @Override
    public void run()
    {
        // The null check lets this run even when no loading dialog was ever created.
        if(callback.quick.loadingDialog != null)
            callback.quick.loadingDialog.dismiss();
        LayoutUtils.scrollToTop(callback.quick.scrollView);
    }

    DismissDialogRunnable(QuickPayCallback quickpaycallback)
    {
        callback = quickpaycallback;
    }
}
