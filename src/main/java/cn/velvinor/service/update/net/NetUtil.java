/*
 * Talks to the update server over HTTP and describes the device to it. buildParams and
 * buildModuleParams collect device, network and app details into name/value pairs. post sends such
 * a list as a UTF-8 form body and returns the response text. The connectivity helpers classify the
 * active network for the apn field, and all of them go through
 * ConnectivityManager.getActiveNetworkInfo, which needs the ACCESS_NETWORK_STATE permission.
 */
package cn.velvinor.service.update.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.message.UpdateUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetUtil {

    public static String getApn(Context context) {
        String s;
        // The result is "wlan" on Wi-Fi and "none" when no network is available. Otherwise it is
        // the network's extra info, which may also be null.
        if (isNetworkAvailable(context)) {
            if (isWifi(context)) {
                s = "wlan";
            } else {
                s = getNetworkExtraInfo(context);
            }
        } else {
            s = "none";
        }
        return s;
    }

    /**
     * Returns the body only for HTTP 200 and null for any other status, so callers such as
     * PatchParser must treat null as a failed request; network errors surface as IOException.
     */
    public static String post(String s, List list) throws IOException {
        StringBuffer stringbuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            NameValuePair namevaluepair = (NameValuePair) list.get(i);
            stringbuffer.append(namevaluepair.getName()).append('=').append(namevaluepair.getValue()).append(';');
        }

        HttpPost httppost = new HttpPost(s);
        // The pairs are form-encoded in list order as the POST body.
        httppost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
        HttpParams httpparams = httppost.getParams();
        // Connecting may take up to 10 seconds, and each read may wait up to 20 seconds, before a
        // timeout exception is thrown.
        HttpConnectionParams.setConnectionTimeout(httpparams, 10000);
        HttpConnectionParams.setSoTimeout(httpparams, 20000);
        httppost.setParams(httpparams);
        // A new client is built for each call, and the finally block shuts down its connection
        // manager after a success, a non-200 status or an exception.
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpResponse httpresponse = httpclient.execute(httppost);
            if (httpresponse.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toString(httpresponse.getEntity(), "UTF-8");
            } else {
                return null;
            }
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * Builds the pairs for an app update query. s becomes channel_type and i becomes the build
     * number as a decimal string. version carries the channel number from InfoFacade, while
     * clientVersion carries the app version.
     */
    public static List buildParams(Context context, String s, String channelId, String appId, int i) {
        List list = new ArrayList();
        list.add(new BasicNameValuePair("version", InfoFacade.getChannelNum(context)));
        list.add(new BasicNameValuePair("build", (new StringBuilder()).append(i).toString()));
        list.add(new BasicNameValuePair("apn", getApn(context)));
        list.add(new BasicNameValuePair("channel_type", s));
        list.add(new BasicNameValuePair("channel_id", channelId));
        list.add(new BasicNameValuePair("app_id", appId));
        try {
            // These three values are URL-encoded here and encoded again by UrlEncodedFormEntity in
            // post. A model of "A B" therefore arrives as "A%2BB", and the server must decode
            // twice.
            list.add(new BasicNameValuePair("model_name", URLEncoder.encode(Build.PRODUCT, "utf-8")));
            list.add(new BasicNameValuePair("brand", URLEncoder.encode(Build.MANUFACTURER, "utf-8")));
            list.add(new BasicNameValuePair("model", URLEncoder.encode(Build.MODEL, "utf-8")));
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            unsupportedencodingexception.printStackTrace();
        }
        list.add(new BasicNameValuePair("os", "android"));
        list.add(new BasicNameValuePair("os_version", (new StringBuilder()).append(android.os.Build.VERSION.SDK_INT).toString()));
        list.add(new BasicNameValuePair("screenW", (new StringBuilder()).append(UpdateUtils.getScreenWidth(context)).toString()));
        list.add(new BasicNameValuePair("screenH", (new StringBuilder()).append(UpdateUtils.getScreenHeight(context)).toString()));
        list.add(new BasicNameValuePair("picType", "jpg"));
        list.add(new BasicNameValuePair("other", ""));
        list.add(new BasicNameValuePair("clientVersion", InfoFacade.getAppVersion(context)));
        list.add(new BasicNameValuePair("bookStore", ""));
        return list;
    }

    /**
     * Gives the same pairs as buildParams, plus module_name inserted after build.
     */
    public static List buildModuleParams(Context context, String s, String channelId, String appId, String moduleName, int i) {
        List list = new ArrayList();
        list.add(new BasicNameValuePair("version", InfoFacade.getChannelNum(context)));
        list.add(new BasicNameValuePair("build", (new StringBuilder()).append(i).toString()));
        list.add(new BasicNameValuePair("module_name", moduleName));
        list.add(new BasicNameValuePair("apn", getApn(context)));
        list.add(new BasicNameValuePair("channel_type", s));
        list.add(new BasicNameValuePair("channel_id", channelId));
        list.add(new BasicNameValuePair("app_id", appId));
        try {
            list.add(new BasicNameValuePair("model_name", URLEncoder.encode(Build.PRODUCT, "utf-8")));
            list.add(new BasicNameValuePair("brand", URLEncoder.encode(Build.MANUFACTURER, "utf-8")));
            list.add(new BasicNameValuePair("model", URLEncoder.encode(Build.MODEL, "utf-8")));
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            unsupportedencodingexception.printStackTrace();
        }
        list.add(new BasicNameValuePair("os", "android"));
        list.add(new BasicNameValuePair("os_version", (new StringBuilder()).append(android.os.Build.VERSION.SDK_INT).toString()));
        list.add(new BasicNameValuePair("screenW", (new StringBuilder()).append(UpdateUtils.getScreenWidth(context)).toString()));
        list.add(new BasicNameValuePair("screenH", (new StringBuilder()).append(UpdateUtils.getScreenHeight(context)).toString()));
        list.add(new BasicNameValuePair("picType", "jpg"));
        list.add(new BasicNameValuePair("other", ""));
        list.add(new BasicNameValuePair("clientVersion", InfoFacade.getAppVersion(context)));
        list.add(new BasicNameValuePair("bookStore", ""));
        return list;
    }

    public static String getNetworkExtraInfo(Context context) {
        // Starts as an empty string, so an absent or unavailable network yields "" rather than
        // null.
        String s = "";
        ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
        if (networkinfo != null && networkinfo.isAvailable()) {
            s = networkinfo.getExtraInfo();
        }
        return s;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService("connectivity");
        // True only when there is an active network and it reports itself as available.
        return connectivitymanager.getActiveNetworkInfo() != null && connectivitymanager.getActiveNetworkInfo().isAvailable();
    }

    public static boolean isWifi(Context context) {
        boolean flag = false;
        ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
        if (networkinfo != null && networkinfo.isAvailable()) {
            // Mobile and other network types give false, as does having no network.
            flag = networkinfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return flag;
    }
}
