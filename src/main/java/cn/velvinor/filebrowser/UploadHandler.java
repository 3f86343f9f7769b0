/*
 * Shows the string payload of each message it receives as a short toast. As a Handler built
 * without a Looper argument, it runs on the thread that created it.
 */
package cn.velvinor.filebrowser;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

class UploadHandler extends Handler {
    final UploadFragment owner;

    UploadHandler(UploadFragment uploadFragment) {
        this.owner = uploadFragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
        String word = (String)msg.obj;

        ToastHelper.makeText(owner.activity, word, Toast.LENGTH_SHORT).show();
        
    }
}
