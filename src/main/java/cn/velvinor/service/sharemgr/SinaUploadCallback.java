package cn.velvinor.service.sharemgr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Reports the result of an image share from SinaShare.postStatus with the same mapping as the text
 * callback: any reply, stream or string, is code 0 whatever its body, and either failure type is
 * code 1. The listener is read from the share at callback time and skipped when null.
 */
class SinaUploadCallback implements com.sina.weibo.sdk.net.g{
	final SinaShare share;

    SinaUploadCallback ( SinaShare share ) {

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
