/*
 * Reports the result of a text share started by SinaShare.requestUserInfo. Either reply form
 * counts as success, code 0, without its contents being examined, and an IOException or SDK
 * exception reports code 1. Every path reads the listener from the share when the callback fires
 * and skips it when null.
 */
package cn.velvinor.service.sharemgr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class SinaStatusCallback implements com.sina.weibo.sdk.net.g{
	final SinaShare share;

    SinaStatusCallback ( SinaShare share ) {

        this.share = share;
    }
	
    @Override
	public void a(ByteArrayOutputStream stream) {
    	if ( share.listener != null ) {
            share.listener.onResult( 0, ShareTexts.getMessage(0) );
        }
	}

	@Override
	public void a(String response) {
		if ( share.listener != null ) {
            share.listener.onResult( 0, ShareTexts.getMessage(0) );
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
