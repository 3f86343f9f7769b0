/*
 * Shares text or an image using a token kept in private preferences. When a token exists,
 * shareText and shareImage store the payload in fields, then refreshToken reads the refresh token
 * from the stored token JSON and posts a refresh. That reply arrives through RenrenHandler at
 * onTokenResponse, which keeps the new JSON and calls postShare; the publish reply reaches
 * onPublishResponse, which saves the token on success. Without a token, ShareRRActivity is started
 * with the text and credentials instead. Results reach the listener through dispatchResult, with 0
 * for success.
 */
package cn.velvinor.service.sharemgr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.net.BaseRequest;

public class RenrenShare extends ShareBase implements TextShareable{
	BaseRequest client;
	String appKey;
	String appSecret;
	String redirectUri;
	private Handler handler;
	/**
	 * Holds the whole JSON body of the last token reply, not just the access token; refreshToken
	 * and fetchUserInfo parse it, and isAuthorized only tests it for null.
	 */
	private String token;
	/**
	 * text and imageUrl carry the pending payload across the asynchronous refresh until
	 * onTokenResponse reads them; a null imageUrl selects a plain status post.
	 */
	String text;
	String imageUrl;
	
	 /**
	  * Request codes passed to BaseRequest.postPage, which RenrenHandler matches to route each
	  * reply.
	  */
	 final static int HANDLE_TOKEN_REQUEST = 0x02;
	 final static int HANDLE_PUBLISH_REQUEST = 0x01;
	 
	/**
	 * The handler is created first so the BaseRequest client can receive it; ShareHelper.context
	 * must be non-null before construction, because loadToken and the client both use it.
	 */
	public RenrenShare(String appKey, String appSecret, String redirectUri){
		  handler = new RenrenHandler( this );
		
		  this.appKey = appKey;
	      this.appSecret = appSecret;
	      this.redirectUri = redirectUri;
	
	      this.token = loadToken( );
	      
	      client = new BaseRequest( ShareHelper.context, handler );
	}
    
	private String loadToken () {
	      // The file name and key must match saveToken and clearToken.
	      SharedPreferences settings = ShareHelper.context.getSharedPreferences( "sharerr", Context.MODE_PRIVATE );
	
	      // Returns null when nothing was saved, which leaves isAuthorized false.
	      return settings.getString( "token", null );
	}
	
	private void saveToken ( String token ) {

        // A null token is ignored, so this method never removes a stored entry.
        if ( token != null ) {

            SharedPreferences settings = ShareHelper.context.getSharedPreferences( "sharerr", Context.MODE_PRIVATE );
            SharedPreferences.Editor editor = settings.edit( );

            editor.putString( "token", token );
            editor.commit( );
        }
    }
	
	void onTokenResponse ( String json ) {
        // The raw reply is stored before parsing, including a reply that carries an error, so
        // isAuthorized is true from here on.
        this.token = json;

        try {

            JSONObject jo = new JSONObject( json );
            String error = jo.optString( "error" );

            // optString returns an empty string for a missing key, so a reply without an error
            // field takes the success branch.
            if ( error != null && !error.equals( "" ) ) {

                // An error reply that lacks error_code or error_description throws here, and the
                // catch reports code 1.
                int code = jo.getInt( "error_code" );
                String errorMsg = jo.getString( "error_description" );

                dispatchResult( code, errorMsg );
            }
            else {

                String accessToken = jo.getString( "access_token" );

                // Uses the text and imageUrl stored by shareText or shareImage before the refresh
                // was sent.
                postShare( accessToken, text, imageUrl );
            }
        }
        catch ( JSONException e ) {
            e.printStackTrace( );
            dispatchResult( 1, ShareTexts.getMessage(1) );
        }
    }
	
	void onPublishResponse ( String body ) {

        if ( body != null ) {
            try {
                JSONObject jo = new JSONObject( body );

                // optInt gives 0 when error_code is missing, so a body without it counts as
                // success.
                int code = jo.optInt( "error_code" );
                String errorMsg = jo.optString( "error_msg" );

                // Success here rests on code being 0, because optString yields an empty string,
                // not null, for a missing key.
                if ( code == 0 || errorMsg == null ) {
                    // The token is persisted only after a successful publish, so a refreshed token
                    // whose post fails stays in memory but is not written.
                    saveToken( token );

                    dispatchResult( 0, ShareTexts.getMessage(0) );
                } else {
                    dispatchResult( code, errorMsg );
                }
            } catch ( JSONException e ) {
                e.printStackTrace( );
                // An unparseable body and a null body both report -1 with message 1.
                dispatchResult( -1, ShareTexts.getMessage(1) );
            }
        }
        else {
            dispatchResult( -1, ShareTexts.getMessage(1) );
        }
    }
	
	 /**
	  * Picks the endpoint from url: null posts a status with content; a url starting with http,
	  * which includes one starting with https, shares a link with comment; any other value is
	  * passed as the file of an upload through TaskManager. The upload reply comes back through
	  * RenrenUploadCallback, not the handler.
	  */
	 private void postShare ( String token, String text, String url ) {

        if ( url != null ) {

            if ( url.startsWith( "http" ) ) {

                List params = new ArrayList();

                params.add( new BasicNameValuePair( "access_token", token ) );
                params.add( new BasicNameValuePair( "comment", text ) );
                params.add( new BasicNameValuePair( "url", url ) );

                client.postPage( "https://api.renren.com/v2/share/url/put", params, HANDLE_PUBLISH_REQUEST );
            }
            else {
                Map params = new HashMap();

                params.put( "access_token", token );
                params.put( "description", text );

                Map files = new HashMap();

                files.put( "file", url );

                TaskManager m = TaskManager.getInstance( ShareHelper.context );

                m.addFileTask2( 14, files, "https://api.renren.com/v2/photo/upload", params, new RenrenUploadCallback( this ) );
            }
        }
        else {

            List params = new ArrayList();

            params.add( new BasicNameValuePair( "access_token", token ) );
            params.add( new BasicNameValuePair( "content", text ) );

            client.postPage( "https://api.renren.com/v2/status/put", params, HANDLE_PUBLISH_REQUEST );
        }
    }
	 
	 /**
	  * Takes the stored token JSON, not a bare token string. A non-empty error field stops here
	  * with code 1, and a missing refresh_token throws and also reports code 1, both without
	  * sending a request.
	  */
	 private void refreshToken ( String json ) {

        String refreshToken;

        try {

            JSONObject jo = new JSONObject( json );
            String error = jo.optString( "error" );

            if ( error == null || error.equals( "" ) ) {
                refreshToken = jo.getString( "refresh_token" );
            }
            else {
                dispatchResult( 1, error );

                return;
            }
        }
        catch ( JSONException e ) {

            e.printStackTrace( );
            dispatchResult( 1, ShareTexts.getMessage(1) );

            return;
        }

        // The refresh POST carries the app key and secret with the refresh token; its reply is
        // tagged HANDLE_TOKEN_REQUEST and so reaches onTokenResponse.
        List params = new ArrayList();

        params.add( new BasicNameValuePair( "grant_type", "refresh_token" ) );
        params.add( new BasicNameValuePair( "client_id", appKey ) );
        params.add( new BasicNameValuePair( "client_secret", appSecret ) );
        params.add( new BasicNameValuePair( "refresh_token", refreshToken ) );

        client.postPage( "https://graph.renren.com/oauth/token", params, HANDLE_TOKEN_REQUEST );
    }
	 
	@Override
	public void shareText(String text) {
		this.text = text;
        // Clears any image left from an earlier shareImage, so postShare takes the status branch.
        this.imageUrl = null;
        
        if ( isAuthorized( ) ) {

            refreshToken( token );
        }
        else {

            Intent i = new Intent( );

            i.setClass( ShareHelper.context, ShareRRActivity.class );
            // The activity receives the text under the key "context"; unlike shareImage, this
            // launch adds no image extra.
            i.putExtra( "context", text );
            i.putExtra( "id", appKey );
            i.putExtra( "secret", appSecret );

            ShareHelper.context.startActivity( i );
        }
	}
	
	public void shareImage(String url, String text) {
		  this.text = text;
	      this.imageUrl = url;

	      if ( isAuthorized( ) ) {

	          refreshToken( token );
	      }
	      else {

	          Intent i = new Intent( );

	          i.setClass( ShareHelper.context, ShareRRActivity.class );
	          i.putExtra( "context", text );
	          i.putExtra( "image", url );
	          i.putExtra( "id", appKey );
	          i.putExtra( "secret", appSecret );

	          ShareHelper.context.startActivity( i );
	      }
	}

	/**
	 * Tests only that some token JSON is held in memory; expiry and contents are not checked.
	 */
	public boolean isAuthorized() {
		return token != null;
	}

	/**
	 * Reads the user object from the stored token JSON without making a request, and reports it as
	 * a string with code 0.
	 */
	public void fetchUserInfo() {
		 if ( isAuthorized( ) ) {

	          try {
	              JSONObject jo = new JSONObject( token );
	              String error = jo.optString( "error" );

	              if ( error == null || error.equals( "" ) ) {

	                  JSONObject user = jo.getJSONObject( "user" );

	                  dispatchResult( 0, user.toString( ) );
	              }
	              else {
	                  dispatchResult( 1, error );
	              }
	          }
	          catch ( JSONException e ) {
	              e.printStackTrace( );
	              dispatchResult( 1, ShareTexts.getMessage(1) );
	          }
	      }
	      else {
	          dispatchResult( 1, ShareTexts.getMessage(1) );
	      }
		
	}

	/**
	 * Starts ShareRRActivity with authorize set and no text, unlike the share launches.
	 */
	public void authorize() {
		Intent i = new Intent( );

        i.setClass( ShareHelper.context, ShareRRActivity.class );
        i.putExtra( "authorize", true );
        i.putExtra( "id", appKey );
        i.putExtra( "secret", appSecret );

        ShareHelper.context.startActivity( i );
	}

	public void clearToken() {
		SharedPreferences settings = ShareHelper.context.getSharedPreferences( "sharerr", Context.MODE_PRIVATE );
	      SharedPreferences.Editor editor = settings.edit( );

	      // Putting null for the key removes the stored token, so the next construction loads
	      // null.
	      editor.putString( "token", null );
	      editor.commit( );
	}

}
