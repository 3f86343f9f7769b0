/*
 * Gathers device facts for the SMS code. The constructor reads the handset and subscriber
 * identifiers through TelephonyManager, pads each to at least 15 characters with padId, and keeps
 * them for getImei and getImsi. If that lookup throws, construction fails with
 * IllegalArgumentException. The static helpers need no instance: they hash and hex-encode strings,
 * check SIM readiness, network and mobile-data state, start a Wi-Fi scan, read the SDK level and
 * log messages.
 */
package com.bralenix.sms.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtils{
	
	
	 /**
	  * Set by loadIds during construction; once the constructor returns, each is non-null and at
	  * least 15 characters long.
	  */
	 private String imsi = null;
     private String imei = null;
     Context context;
     
     
     public DeviceUtils(Context context)
     {
         this.context = context;
    	 loadIds();
     }
     
     /**
      * Any exception from the service lookup or the two identifier reads is logged and rethrown as
      * IllegalArgumentException, so a half-built object is never returned.
      */
     private void loadIds() {
         try {
             TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
             this.imei = this.padId(manager.getDeviceId());
             this.imsi = this.padId(manager.getSubscriberId());
         } catch (Exception ex) {
        	 Log.e("GCSDK", ex.getMessage());
             throw new IllegalArgumentException("初始化失败");
         }
     }
     
     // 左侧补0至至少15位
     private String padId(String input) {
         // Null becomes an empty string and is then left-padded with zeros, so "12345" becomes
         // "000000000012345" and null becomes fifteen zeros; input of 15 characters or more comes
         // back unchanged.
         String result = input;
         if (result == null)
             result = "";
         while (result.length() < 15)
             result = "0" + result;
         return result;
     }

	 /**
	  * Bytes come from the platform default charset; the 20-byte digest comes back from toHex as
	  * 40 lowercase hex characters.
	  */
	 public static String sha1(String string) throws NoSuchAlgorithmException
	 {
		 MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
	     mDigest.update(string.getBytes());
	     return toHex(mDigest.digest());
	 }
     
	 public static String toHex(byte[] input)
	 {
		 StringBuilder sb = new StringBuilder();
	     for (int i = 0; i < input.length; i++) {
	    	 // Masking with 0xff turns a signed byte into 0–255, so -1 gives "ff" and 10 gives
	    	 // "a", which the next check pads to "0a" to keep two characters per byte.
	    	 String tmp = Integer.toHexString(input[i] & 0xff);
	    	 if (tmp.length() == 1)
	    		 sb.append("0").append(tmp);
	    	 else
	    		 sb.append(tmp);
	     }
	     return sb.toString();
	}
	 /**
	  * Null or empty messages are dropped; otherwise the message goes to writeLog with an "error:"
	  * prefix and CRLF, then to Log.e.
	  */
	 public static final void logError(String tag, String message) {
	        if (message != null && message.length() > 0) {
	        	writeLog("/mnt/sdcard/mytestlog.txt", "error:"+message+"\r\n");
	        	Log.e(tag, message);
	        }
	    }
	 
	 
	 public static void writeLog( String fileName, String log)
	  {
	    }
	  /**
	   * The result reports whether Wi-Fi is enabled, not whether the scan started; it is false
	   * when no WifiManager is returned.
	   */
	  public static boolean startWifiScan(Context ctx) {
	        boolean result = false;
	        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
	        if (wm != null) {
	            wm.startScan();
	            result = wm.isWifiEnabled();
	        }

	        return result;
	    }
	  /**
	   * Null or empty input counts as fitting and returns true; otherwise the UTF-8 byte count
	   * must not exceed byteLength, so "中" (3 bytes) fails a limit of 2.
	   */
	  public static boolean isWithinByteLength(String s, int byteLength) {
	        boolean result = false;

	        if (s != null && s.length() > 0) {
	            byte[] buffer;
	            try {
	                buffer = s.getBytes("UTF-8");
	            } catch (UnsupportedEncodingException e) {
	                return result;
	            }

	            if (buffer.length > byteLength) {
	                return result;
	            }
	        }

	        return true;
	    }
	  public static final void logVerbose(String tag, String message) {
	        if (message != null && message.length() > 0) {
	        	writeLog("/mnt/sdcard/mytestlog.txt", "V-error:"+message+"\r\n");
	        	Log.v(tag, message);
	        }
	    }
	  /**
	   * Only DATA_CONNECTED gives true; connecting, suspended and disconnected states all give
	   * false.
	   */
	  public static boolean isMobileDataConnected(Context context) {
	        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        return manager.getDataState() == TelephonyManager.DATA_CONNECTED;
	    }
	  /**
	   * True when a SIM card is present and ready, so SMS can be sent.
	   */
	  public static boolean checkSimState(Context context) {
	        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
	    }
	  /**
	   * True when the active network, of any kind, is connected.
	   */
	  public static boolean checkNetwork(Context context) {
	        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
	        return info != null && info.isConnected();
	    }
	  /**
	   * Parses the string form of the SDK level; a non-numeric value leaves the result at 0.
	   */
	  public static int getSdkVersion() {
	        int result = 0;
	        try {
	            result = Integer.valueOf(Build.VERSION.SDK);
	        } catch (NumberFormatException e) {
	            // Ignore
	        }

	        return result;
	    }
	 
	  public String getImsi(){
		  return this.imsi;
	  }
	  public String getImei(){
		  return this.imei;
	  }

}
