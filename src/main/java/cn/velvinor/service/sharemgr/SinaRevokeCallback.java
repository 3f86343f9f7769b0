/*
 * Completion callback for SinaShare.revokeAuth. Either reply form clears the saved token and the
 * in-memory token, while both error forms only print the stack trace, so the token and the
 * listener are left untouched.
 */
package cn.velvinor.service.sharemgr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class SinaRevokeCallback implements com.sina.weibo.sdk.net.g{
	final SinaShare share;

    SinaRevokeCallback ( SinaShare share ) {

        this.share = share;
    }
    
	@Override
	public void a(ByteArrayOutputStream stream) {
		share.clearToken( );
	}

	@Override
	public void a(String response) {
		share.clearToken( );
	}

	@Override
	public void a(IOException e) {
		e.printStackTrace( );
	}

	@Override
	public void a(com.sina.weibo.sdk.b.c exception) {
		exception.printStackTrace( );
	}

}
