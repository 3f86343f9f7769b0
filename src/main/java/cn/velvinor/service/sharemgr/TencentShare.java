/*
 * Shares text or images with an OAuth object deserialized from the private file txwb_oauth at
 * construction. With a token, each share builds an SDK helper and runs the request on a new
 * thread, SingleParamRequestThread for text and TwoParamRequestThread for an image with text.
 * Without a token, ShareTXWBActivity is started with the payload and credentials. fetchUserInfo
 * likewise runs a TokenRequestThread, and clearToken deletes the file and resets the field
 * together.
 */
package cn.velvinor.service.sharemgr;

import android.content.Intent;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class TencentShare extends ShareBase implements TextShareable{
	private String appKey;
	private String appSecret;
	private String redirectUri;
	 
	/**
	 * Non-null only when txwb_oauth could be read at construction and clearToken has not run since.
	 * isAuthorized depends on nothing else.
	 */
	com.tencent.weibo.f.a_2 oauthToken;
	 
	public TencentShare(String appKey, String appSecret, String redirectUri){
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.redirectUri = redirectUri;
			
		this.oauthToken = loadOauthToken();
	}
	 
	private void postStatusAsync ( com.tencent.weibo.a.c helper, String text ) {

        // Returns right after the thread starts; this method reports nothing itself.
        Thread th = new SingleParamRequestThread( this, helper, text );

        th.start( );
    }
	
	private void postImageAsync ( com.tencent.weibo.a.c helper, String url, String text ) {

        // The thread takes text before url, the reverse of this method's parameter order.
        Thread th = new TwoParamRequestThread( this, helper, text, url );

        th.start( );
    }
	
	/**
	 * Any exception, including a missing file, failed deserialization or a wrong class, is printed
	 * and yields null. The two streams are closed in separate try blocks, so a failure while
	 * closing ois still lets fis close.
	 */
	private com.tencent.weibo.f.a_2 loadOauthToken ( ) {
        com.tencent.weibo.f.a_2 token = null;

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = ShareHelper.context.openFileInput( "txwb_oauth" );
            ois = new ObjectInputStream( fis );
            token = (com.tencent.weibo.f.a_2) ois.readObject( );
        }
        catch ( Exception e ) {
            e.printStackTrace( );
        }
        finally {
            try {
                if ( ois != null ) ois.close( );
            }
            catch ( Exception e ) {
                e.printStackTrace( );
            }
            try {
                if ( fis != null ) fis.close( );
            }
            catch ( Exception e ) {
                e.printStackTrace( );
            }
        }

        return token;
    }
	
	/**
	 * Scans interfaces and their addresses in enumeration order and returns the host address of
	 * the first non-loopback one, which may be IPv4 or IPv6; returns null when none is found or
	 * the interface listing throws SocketException.
	 */
	final String localIpAddress () {
        try {
        	
        	Enumeration nis = NetworkInterface.getNetworkInterfaces();

        	while (nis.hasMoreElements()) {
    		    NetworkInterface ni = (NetworkInterface) nis.nextElement();
    		    Enumeration ias = ni.getInetAddresses();

    			while (ias.hasMoreElements()) {
    				InetAddress ia = (InetAddress) ias.nextElement();

    				if (!ia.isLoopbackAddress()) {
    					return ia.getHostAddress().toString();
    				}
    			}
    		}
        } catch (SocketException e) {
        e.printStackTrace( );
        }
		return null;
	}

	@Override
	public void shareText(String text) {
		if ( isAuthorized( ) ) {

	          com.tencent.weibo.a.c helper = new com.tencent.weibo.a.c( "2.a" );

	          postStatusAsync( helper, text );
	      }
	      else {

	          Intent i = new Intent( );

	          i.setClass( ShareHelper.context, ShareTXWBActivity.class );
	          // Text goes under the key "context", the same key RenrenShare uses for its activity.
	          i.putExtra( "context", text );
	          i.putExtra( "id", appKey );
	          i.putExtra( "secret", appSecret );
	          i.putExtra( "redirectUri", redirectUri );

	          ShareHelper.context.startActivity( i );
	      }
	}

	public void shareImage(String url, String text) {
		if ( isAuthorized( ) ) {

	          com.tencent.weibo.a.c helper = new com.tencent.weibo.a.c( "2.a" );

	          postImageAsync( helper, url, text );
	      }
	      else {

	          Intent i = new Intent( );

	          i.setClass( ShareHelper.context, ShareTXWBActivity.class );
	          i.putExtra( "context", text );
	          i.putExtra( "image", url );
	          i.putExtra( "id", appKey );
	          i.putExtra( "secret", appSecret );
	          i.putExtra( "redirectUri", redirectUri );

	          ShareHelper.context.startActivity( i );
	      }
	}

	public boolean isAuthorized() {
		return oauthToken != null;
	}

	public void authorize() {
		// Uses the same extras as the share launches, minus the payload, with authorize set true.
		Intent i = new Intent( );

        i.setClass( ShareHelper.context, ShareTXWBActivity.class );
        i.putExtra( "authorize", true );
        i.putExtra( "id", appKey );
        i.putExtra( "secret", appSecret );
        i.putExtra( "redirectUri", redirectUri );

        ShareHelper.context.startActivity( i );
	}

	public void fetchUserInfo() {
		// Unauthorized calls report code 1 at once; otherwise the request runs on a
		// TokenRequestThread, and this method returns without reporting a result.
		if ( !isAuthorized( ) ) {

	          dispatchResult( 1, ShareTexts.getMessage(1) );
	      }
	      else {

	          com.tencent.weibo.a.d client = new com.tencent.weibo.a.d( "2.a" );
	
	          Thread th = new TokenRequestThread( this, client );
	
	          th.start( );
	      }
	}

	public void clearToken() {
		// The boolean from deleteFile is ignored, so this can run when no file exists; the field
		// is reset either way.
		ShareHelper.context.deleteFile( "txwb_oauth" );
		oauthToken = null;
	}

}
