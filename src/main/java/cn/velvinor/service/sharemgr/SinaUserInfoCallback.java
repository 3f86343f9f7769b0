/*
 * Passes the user-info reply from SinaShare.fetchUserInfo to the listener. A string reply is
 * delivered raw with code 0, a stream reply is ignored and produces no result, and either failure
 * reports code 1 with message 1.
 */
package cn.velvinor.service.sharemgr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class SinaUserInfoCallback implements com.sina.weibo.sdk.net.g{
	final SinaShare share;

    SinaUserInfoCallback ( SinaShare share ) {

        this.share = share;
    }
    
	@Override
	public void a(ByteArrayOutputStream stream) {
		
	}

	@Override
	public void a(String response) {
		if ( share.listener != null ) {
            share.listener.onResult( 0, response );
        }
	}

	@Override
	public void a(IOException e) {
		e.printStackTrace( );

        if ( share.listener != null ) {
            share.listener.onResult( 1, ShareTexts.getMessage(1) );
        }
	}

	@Override
	public void a(com.sina.weibo.sdk.b.c exception) {
		exception.printStackTrace( );

        if ( share.listener != null ) {
            share.listener.onResult( 1, ShareTexts.getMessage(1) );
        }
	}

}
