/*
 * Shares text or an image to Tencent Weibo, reusing a serialized OAuth object from the private
 * file "txwb_oauth" when one exists. With a cached credential, onCreate starts a text or image
 * thread at once; otherwise startOAuth opens the authorize WebView with request code 1.
 * onActivityResult saves the returned credential and then publishes or reports. Worker threads
 * report through postResult, which queues a ShareResultRunnable on the handler made in onCreate,
 * so the result is handled on that thread. A failure while usingCachedToken is set triggers one
 * fresh sign-in.
 */
package cn.velvinor.service.sharemgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class ShareTXWBActivity extends Activity {
	/**
	 * Static, so every instance posts to the handler created by the most recent onCreate.
	 */
	private static Handler handler;
	private boolean authorizeOnly;
	/**
	 * Set only while a cached credential is being tried; startOAuth clears it, which limits the
	 * automatic re-authorization to once.
	 */
	boolean usingCachedToken;
	com.tencent.weibo.f.a_2 oAuth;
	private String appId;
	private String appSecret;
	private String redirectUri;
	String context; // 分享的内容
	String imagePath; // 图片URL或本地路径
	
	/**
	 * Returns the first non-loopback address found across all interfaces, which may be IPv6.
	 * Returns null when none is found or enumeration throws SocketException.
	 */
	public String getLocalIp(){  
        try{  
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();en.hasMoreElements();)   
            {  
                NetworkInterface nif = en.nextElement();  
                for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements();){  
                   InetAddress ip = inet.nextElement();  
                   if (!ip.isLoopbackAddress()){ 
                      return ip.getHostAddress().toString(); 
                   } 
                } 
           } 
        } catch (SocketException ex){
            ex.printStackTrace();
        }
        return null;  
    }  
	
	final void startOAuth(){
		usingCachedToken = false;
		// 如果进入OAuth授权页面
		Intent intent = new Intent(this, OAuthV2AuthorizeWebView.class);    
		intent.putExtra("oauth", oAuth);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Safe to call from worker threads, since it only queues the runnable on the handler.
	 */
	final void postResult(int resultCode, String message){
		handler.post(new ShareResultRunnable(this, resultCode, message));
	}

	private void publishTextAsync(com.tencent.weibo.a.c apiClient) {
		new TextPublishThread(this, apiClient).start();
	}
	
	/**
	 * Failures are only printed, so the next launch simply goes through sign-in again. The finally
	 * block closes streams left open when writing throws part-way.
	 */
	private void saveOAuth(com.tencent.weibo.f.a_2 oAuthV2) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// 存储OAuth信息
	        fos = openFileOutput("txwb_oauth",Context.MODE_PRIVATE);    
	        
	        oos = new ObjectOutputStream(fos);      
	        oos.writeObject(oAuthV2);    
	        oos.close();    
	        fos.close();    
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { if (oos != null) oos.close(); } catch (Exception e) { }
			try { if (fos != null) fos.close(); } catch (Exception e) { }
		}
	}

	private void publishImageAsync(com.tencent.weibo.a.c apiClient) {
		new ImagePublishThread(this, apiClient).start();
	}
	
	/**
	 * Returns null when the file is missing or reading or casting fails, which onCreate treats as
	 * having no cached credential.
	 */
	private com.tencent.weibo.f.a_2 loadOAuth() {
		com.tencent.weibo.f.a_2 oauth = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = openFileInput("txwb_oauth");
	         ois = new ObjectInputStream(fis);
	         oauth = (com.tencent.weibo.f.a_2) ois.readObject();
	         ois.close();
	         fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { if (ois != null) ois.close(); } catch (Exception e) { }
			try { if (fis != null) fis.close(); } catch (Exception e) { }
		}
		return oauth;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1){
			// Only result code 2 carries an "oauth" extra. Any other result reports the failed
			// sign-in; another request code just closes the activity.
			if (resultCode == 2){
				// Replaces the oAuth built in onCreate with the authorized object returned by the
				// WebView.
				oAuth = (com.tencent.weibo.f.a_2) data.getExtras().getSerializable("oauth");
				saveOAuth(oAuth);
				if (authorizeOnly){
					postResult(0, ShareTexts.getMessage(14));
					finish();
				}
				else{
					com.tencent.weibo.a.c apiClient = new com.tencent.weibo.a.c("2.a"); 
					// usingCachedToken is already false here, so any failure from this publish is
					// reported instead of retried.
					if (imagePath == null) publishTextAsync(apiClient);
					else{
						publishImageAsync(apiClient);
					}
				}
			}else postResult(1, ShareTexts.getMessage(15));
		}else finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bd = getIntent().getExtras();
		appId = bd.getString("id");
		appSecret = bd.getString("secret");
		redirectUri = bd.getString("redirectUri");
		authorizeOnly = bd.getBoolean("authorize", false);
		context = bd.getString("context");
		imagePath = bd.getString("image");
		oAuth = new com.tencent.weibo.f.a_2(redirectUri);
		oAuth.e(appId);
		oAuth.f(appSecret);
		handler = new Handler();
		com.tencent.weibo.f.a_2 cachedOAuth = loadOAuth();
		// authorizeOnly skips the cache so that the user always sees the sign-in page.
		if (cachedOAuth != null && !authorizeOnly) {
			// 先尝试使用已有的凭证
			usingCachedToken = true;
			oAuth = cachedOAuth;
			// 尝试发微博
			com.tencent.weibo.a.c apiClient = new com.tencent.weibo.a.c("2.a"); 
			if (imagePath == null) publishTextAsync(apiClient);
			else publishImageAsync(apiClient);
		}else startOAuth();
	}

}
