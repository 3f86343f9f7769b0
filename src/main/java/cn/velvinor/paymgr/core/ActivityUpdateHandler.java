/*
 * Turns update-check results, sent as Message codes, into feedback on the payment activity. It
 * first closes the update dialog, then shows the security dialog for code 1, or a toast for codes
 * 2, 3 and 4.
 */
package cn.velvinor.paymgr.core;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ActivityUpdateHandler extends Handler { 
    
    /**
     * A weak reference means a pending message does not keep a finished activity alive;
     * handleMessage drops the message once the activity has been collected.
     */
    private WeakReference activityRef; 
   
    public ActivityUpdateHandler(IydpayActivity activity) 
    { 
        activityRef = new WeakReference(activity); 
    } 
   
    @Override
	public void handleMessage(Message msg) {
		IydpayActivity pactivity = (IydpayActivity) activityRef.get();
		if (pactivity == null) {
			return;
		}
		int msgType = msg.what;
		// Dismissed for every code, including unknown ones that show nothing else.
		pactivity.dismissUpdateDialog();
		if (msgType == 1) {
			pactivity.showSecurityDialog(pactivity);
		} else if (msgType == 3) {
			// 已经下载的版本太低
			Toast.makeText(pactivity, "下载的版本过低", Toast.LENGTH_SHORT).show();
		} else if (msgType == 2) {
			// 已经是最新的版本了
			Toast.makeText(pactivity, "已经是最新的版本了", Toast.LENGTH_SHORT).show();
		} else if (msgType == 4) {
			// 报错
			if (msg.obj != null)
			{
				Toast.makeText(pactivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
