/*
 * Receives the outcome of the web authorization started by SinaShare.startAuthorize. The token
 * built from the bundle is assigned to the share before it is checked, and it is saved only when
 * a() accepts it. Success reports 0 with message 14; cancel, error and a rejected token report 1
 * with message 15.
 */
package cn.velvinor.service.sharemgr;

import android.os.Bundle;

class SinaAuthListener implements com.sina.weibo.sdk.a.d{
	final SinaShare share;

    SinaAuthListener ( SinaShare share ) {

        this.share = share;
    }
    
	@Override
	public void a() {
		SinaShare.dispatchResult( 1, ShareTexts.getMessage(15) );
	}

	@Override
	public void a(Bundle bundle) {
		share.token = com.sina.weibo.sdk.a.a_2.a( bundle );

        if ( share.token.a( ) ) {

            share.saveToken( share.token );

            SinaShare.dispatchResult( 0, ShareTexts.getMessage(14) );
        }
        else {
            SinaShare.dispatchResult( 1, ShareTexts.getMessage(15) );
        }
	}

	@Override
	public void a(com.sina.weibo.sdk.b.c exception) {
		exception.printStackTrace( );

        SinaShare.dispatchResult( 1, ShareTexts.getMessage(15) );
	}

}
