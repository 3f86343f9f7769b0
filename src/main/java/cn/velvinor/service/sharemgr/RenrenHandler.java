/*
 * Main-thread dispatch for BaseRequest replies tagged with RenrenShare's request codes: publish
 * replies go to onPublishResponse, token replies to onTokenResponse, and other what values are
 * dropped.
 */
package cn.velvinor.service.sharemgr;

import android.os.Handler;
import android.os.Message;

class RenrenHandler extends Handler{
	final RenrenShare renren;
	
	RenrenHandler ( RenrenShare renren ) {
        this.renren = renren;
    }
	
	@Override
    public void handleMessage ( Message msg ) {
		if ( msg.what == RenrenShare.HANDLE_PUBLISH_REQUEST ) {

	          String body = (String) msg.obj;

	          renren.onPublishResponse( body );
	      }
	      else if ( msg.what == RenrenShare.HANDLE_TOKEN_REQUEST ) {

	          String json = (String) msg.obj;

	          renren.onTokenResponse( json );
	      }
    }
}
