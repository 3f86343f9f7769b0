/*
 * Sorts error codes from the payment callback. Codes 5, 6 and 7 count as handled, and 6 also sets
 * umpayFailed. Codes 1, 2 and 4, and any code not listed, show msg through showError and return
 * false.
 */
package cn.velvinor.paymgr.core;

class PayErrorCallback implements com.paysdk.api.client.core.callback.OnErrorListener
{
	final IydpayActivity activity;

    PayErrorCallback(IydpayActivity activity)
    {
        this.activity = activity;
    }

    public boolean onError(int code, String msg)
    {
        boolean handled = true;
        activity.log("onError:" + code + "," + msg);
        switch(code)
        {
        default:
        case 1:
        case 2:
        case 4:
            handled = false;
            break;
        case 5:
        case 7:
            handled = true;
            break;
        case 6:
            activity.umpayFailed = true;
            handled = true;
            break;
        }
        if(!handled)
        {
            activity.showError(msg);
        }
        return handled;
    }
}
