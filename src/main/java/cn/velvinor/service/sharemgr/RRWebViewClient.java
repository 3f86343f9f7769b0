/*
 * Drives the authorization page in the activity's WebView. Each finished page URL is checked for a
 * code, which starts the token request, and each navigation is first checked for an error, which
 * reports code -1 and closes the activity.
 */
package cn.velvinor.service.sharemgr;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class RRWebViewClient extends WebViewClient{
	final ShareRRActivity activity;
	 
    RRWebViewClient ( ShareRRActivity activity ) {

        this.activity = activity;
    }
    
    @Override
    public void onPageFinished ( WebView view, String url ) {

        String code = activity.parseCode( url );

        if ( code != null ) {

            activity.requestAccessToken( code );
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading ( WebView view, String url ) {
        String errorString = activity.parseError( url );

        if ( errorString != null ) {

        	RenrenShare.dispatchResult( -1, errorString );
        	activity.finish( );
        }
        else {
            view.loadUrl( url );
        }

        // Returning true keeps the WebView from loading the URL itself; the explicit loadUrl above
        // covers the case with no error.
        return true;
    }

}
