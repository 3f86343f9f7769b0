/*
 * Shares through an SDK token that is loaded from WeiboTokenStore at construction. authorize uses
 * SSO through ShareSinaWBActivity when both ssoHandler checks pass, and otherwise the web flow,
 * whose listener stores the token on this object. Text shares, image shares, user info and revoke
 * each build an SDK request object from the token and pass a callback class that reports to the
 * listener.
 */
package cn.velvinor.service.sharemgr;

import android.content.Intent;

public class SinaShare extends ShareBase implements TextShareable{
	private String appKey;
    private String redirectUri;
    private String scope = "";

    com.sina.weibo.sdk.a.b_2 authInfo;

    com.sina.weibo.sdk.a.a_2 token;

    
    com.sina.weibo.sdk.api.a.i ssoHandler;
    
    public SinaShare ( String appKey, String redirectUri ) {

        this.appKey = appKey;
        this.redirectUri = redirectUri;
        this.token = loadToken( );

        ssoHandler = com.sina.weibo.sdk.api.a.r.a( ShareHelper.context, appKey );
        authInfo = new com.sina.weibo.sdk.a.b_2( ShareHelper.context, appKey, redirectUri, scope );
    }
    
    private com.sina.weibo.sdk.a.a_2 loadToken () {

        com.sina.weibo.sdk.a.a_2 token = WeiboTokenStore.loadToken( ShareHelper.context );

        // A stored token whose b() or c() is empty is treated as absent.
        if ( token == null || token.b().equals( "" ) || token.c().equals( "" ) ) {
            return null;
        }

        return token;
    }
    
    void saveToken ( com.sina.weibo.sdk.a.a_2 token ) {

        // Only tokens that pass a() are written; anything else leaves the store as it was.
        if ( token != null && token.a( ) ) {

            WeiboTokenStore.saveToken( ShareHelper.context, token );
        }
    }
    
    /**
     * Resets both the store and the field, so isAuthorized is false afterward.
     */
    final void clearToken () {

        WeiboTokenStore.clearToken( ShareHelper.context );
        token = null;
    }
    
    private boolean isSsoAvailable () {

        return ssoHandler.a( ) && ssoHandler.b( );
    }

    private void startSsoLogin () {
        Intent i = new Intent( );

        i.setClass( ShareHelper.context, ShareSinaWBActivity.class );
        i.putExtra( "appkey", appKey );
        i.putExtra( "redirectUrl", redirectUri );
        i.putExtra( "scope", scope );

        ShareHelper.context.startActivity( i );
    }
    
    private void startAuthorize () {

        authInfo.a( new SinaAuthListener( this ) );
    }
    
    /**
     * Sends content through the SDK object built from the token, with SinaStatusCallback reporting
     * the result; shareText uses this method for text shares.
     */
    private void requestUserInfo ( com.sina.weibo.sdk.a.a_2 token, String content ) {

        SinaStatusCallback callback = new SinaStatusCallback( this );

        com.sina.weibo.sdk.c.g status = new com.sina.weibo.sdk.c.g ( token );

        status.a( content, callback );
    }
    
    private void postStatus ( com.sina.weibo.sdk.a.a_2 token, String content, String uri ) {
        // A null uri reports code 1 without sending a request; otherwise content and uri go
        // through a second SDK object with SinaUploadCallback.
        if ( uri == null ) {

            if ( listener != null ) {
                listener.onResult( 1, ShareTexts.getMessage(1) );
            }
        }
        else {

        	SinaUploadCallback callback = new SinaUploadCallback( this );

            com.sina.weibo.sdk.c.f status = new com.sina.weibo.sdk.c.f ( token );

            status.a( content, uri, callback );
        }
    }
    
    @Override
	public void shareText(String text) {
    	// Checks a(), where isAuthorized checks only for non-null. On failure the store and the
    	// token field are cleared.
    	if ( token != null && token.a() ) {

            requestUserInfo( token, text );
        }
        else {

            clearToken( );

            if ( listener != null ) {
                listener.onResult( 1, ShareTexts.getMessage(1) );
            }
        }
	}

	public void shareImage(String url, String text) {
		// Same token check as shareText; a failed check also clears the stored token.
		if ( token != null && token.a( ) ) {

            postStatus( token, text, url );
        }
        else {

            clearToken( );

            if ( listener != null ) {
                listener.onResult( 1, ShareTexts.getMessage(1) );
            }
        }
	}

	/**
	 * Only null-tests the field, so this can be true for a token that the share methods reject
	 * through a().
	 */
	public boolean isAuthorized() {
		return token != null;
	}

	public void fetchUserInfo() {
		if ( !isAuthorized( ) ) {

            if ( listener != null ) {

                listener.onResult( 1, ShareTexts.getMessage(1) );
            }

            return;
        }

        SinaUserInfoCallback callback = new SinaUserInfoCallback( this );
        
        com.sina.weibo.sdk.c.d user = new com.sina.weibo.sdk.c.d ( token );
        
        // Long.valueOf parses b() as a long and throws NumberFormatException if b() is not a
        // decimal number.
        user.a( Long.valueOf( token.b() ), callback );
	}

	public void authorize() {
		if ( isSsoAvailable( ) ) {

            startSsoLogin( );
        }
        else {

            startAuthorize( );
        }
	}
	
	public void revokeAuth () {

        // Does nothing when no token is held; the callback clears the token only after the SDK
        // replies.
        if ( isAuthorized( ) ) {

            SinaRevokeCallback callback = new SinaRevokeCallback( this );
            
            com.sina.weibo.sdk.c.e revoke = new com.sina.weibo.sdk.c.e( token );
            
            revoke.a( callback );
        }
    }
}
