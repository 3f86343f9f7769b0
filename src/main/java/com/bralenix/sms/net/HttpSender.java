package com.bralenix.sms.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bralenix.sms.tools.DeviceUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpSender {
	private Context context;
	private Handler handler;

	public HttpSender(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	private DefaultHttpClient createHttpClient(int type) {
		HttpParams basicHttpParams = new BasicHttpParams();
		DefaultHttpClient readClient = new DefaultHttpClient(basicHttpParams);
		readClient.getParams().setParameter("http.connection.timeout", 20000);
		readClient.getParams().setParameter("http.socket.timeout", 20000);


		return readClient;
	}

	private void sendResult(Handler handler, String data, int responseType) {
		Message msg = new Message();
		if (data != null) {
			msg.obj = data;
		}
		msg.what = responseType;
		handler.sendMessage(msg);
	}

	public String getLocalIpAddress() {
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return null;
	}

	public boolean post(String url, List paraArray, int streamType) {

		HttpPost httpPost = null;
		HttpResponse httpResponse = null;
		DefaultHttpClient httpClient = null;
		try {
			httpPost = new HttpPost(url);
			httpPost.addHeader("x-forwarded-for", getLocalIpAddress());

			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(paraArray, "UTF-8"); //$NON-NLS-1$
			httpPost.setEntity(urlEncodedFormEntity);
			httpClient = createHttpClient(streamType);
			httpResponse = httpClient.execute(httpPost);

			if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
				sendResult(handler, EntityUtils.toString(httpResponse
						.getEntity()), streamType);
				return true;
			}

		} catch (ConnectTimeoutException ctex) {
			DeviceUtils.logVerbose("GCSDK", ctex.getMessage());
			if (streamType == 0) {
				sendResult(handler, "", 1002);
			} else {
				sendResult(handler, "", 1003);
			}
		} catch (SocketTimeoutException soex) {
			DeviceUtils.logVerbose("GCSDK", soex.getMessage());
			if (streamType == 0) {
				sendResult(handler, "", 1002);
			} else {
				sendResult(handler, "", 1003);
			}
		} catch (Exception ex) {
			DeviceUtils.logVerbose("GCSDK", ex.getMessage());
			if (streamType == 0) {
				sendResult(handler, "", 1002);
			} else {
				sendResult(handler, "", 1003);
			}
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return false;
	}
}
