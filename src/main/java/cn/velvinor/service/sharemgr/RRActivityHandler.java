/*
 * Routes network replies back to the owning ShareRRActivity on the handler's thread: what 1
 * carries a share response body, what 2 a token response, and any other value is ignored.
 */
package cn.velvinor.service.sharemgr;

import android.os.Handler;
import android.os.Message;

class RRActivityHandler extends Handler{
	final ShareRRActivity activity;
	
	RRActivityHandler ( final ShareRRActivity activity ) {
        this.activity = activity;
    }
	
	@Override
    public void handleMessage ( Message msg ) {

        if ( msg.what == 1 ) {

            String body = (String) msg.obj;

            activity.onShareResponse( body );
        }

        else if( msg.what == 2 ) {

            String body = (String) msg.obj;

            activity.onTokenResponse( body );
        }
    }
}
