package cn.velvinor.service.sharemgr;

import android.os.Bundle;

/**
 * Every outcome closes the activity. Cancel reports code 2, where SinaAuthListener reports 1. Code
 * 0 is sent only when the token passes a() and is saved; otherwise code 1 is sent.
 */
class SinaWebAuthListener implements com.sina.weibo.sdk.a.d{
	final ShareSinaWBActivity activity;

    SinaWebAuthListener ( ShareSinaWBActivity activity ) {

        this.activity = activity;
    }
    
	@Override
	public void a() {
		System.out.println( "onCancel()" );

        SinaShare.dispatchResult( 2, ShareTexts.getMessage(15) );
        activity.finish( );
	}

	@Override
	public void a(Bundle bundle) {
		System.out.println( "onComplete()" );

        com.sina.weibo.sdk.a.a_2 token = com.sina.weibo.sdk.a.a_2.a( bundle );

        if ( token != null && token.a( ) ) {

            WeiboTokenStore.saveToken( ShareHelper.context, token );
            SinaShare.dispatchResult( 0, ShareTexts.getMessage(14) );
        } else {
            SinaShare.dispatchResult( 1, ShareTexts.getMessage(15) );
        }
        activity.finish( );
	}

	@Override
	public void a(com.sina.weibo.sdk.b.c exception) {
		SinaShare.dispatchResult( 1, ShareTexts.getMessage(15) );
        activity.finish( );
	}

}
