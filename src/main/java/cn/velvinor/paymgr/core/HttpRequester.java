/*
 * Sends form-encoded POST requests over HTTP or HTTPS, with a fresh connection manager for each
 * call, and returns the response body as text, optionally together with the response headers and
 * status. Both post methods merge duplicate form params before sending. They route through a fixed
 * proxy when the active network's extra info contains "cmwap", "uniwap" or "3gwap", and they try
 * to gunzip the body up to twice. They log the exchange through logRequest at log level 1 or 2.
 */
package cn.velvinor.paymgr.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import cn.velvinor.paymgr.util.Logger;

public class HttpRequester
{
    HttpHost defaultHost;
    Context context;
    /**
     * Holds 30000 ms connect and socket timeouts and is passed to both the connection manager and
     * the client of every request.
     */
    BasicHttpParams params;

    public HttpRequester(Context ctx) {
        context = ctx;
        params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
    }

    private HttpHost getProxyHost(Context context) {
        HttpHost httpHost = null;
        String extraInfo = getNetworkExtraInfo(context);
        if(extraInfo != null && (extraInfo.indexOf("cmwap") > -1 || extraInfo.indexOf("uniwap") > -1 || extraInfo.indexOf("3gwap") > -1)) {
            httpHost = defaultHost = new HttpHost("10.0.0.172", 80);
        }
        return httpHost;
    }

    /**
     * Reads the stream to its end in 20 KB chunks and returns the bytes only if fileSize is -1 or
     * equals the count read. Example: with fileSize 1000, reading 1000 bytes returns them, while
     * reading 900 returns null.
     */
    private byte[] readStream(InputStream inStream, int fileSize)
        throws IOException
    {
        OutputStream os = new ByteArrayOutputStream();
        int bufferSize = 20 * 1024;
        byte buffer[] = new byte[bufferSize];
        int len = 0;
        int rcvLen = 0;
        do {
            len = inStream.read(buffer);
            if(len <= 0) {
                break;
            }
            rcvLen += len;
            os.write(buffer, 0, len);
        } while(true);
        byte in_b[];
        // fileSize comes from the entity's content length cast to int, so -1 means the entity
        // reported no length.
        if(-1 == fileSize || rcvLen == fileSize) {
            in_b = ((ByteArrayOutputStream)os).toByteArray();
            os.close();
        } else {
            in_b = null;
        }
        return in_b;
    }

    /**
     * Inflates gzip data into a new array. It returns null for null input or input above 0x80000
     * (524,288) bytes, and the GZIPInputStream constructor throws an IOException when the data has
     * no gzip header.
     */
    private byte[] gunzip(byte zipData[])
        throws IOException
    {
        byte buf[] = null;
        if(zipData == null || zipData.length > 0x80000)
            return buf;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(zipData);
        GZIPInputStream gzip = new GZIPInputStream(inputStream);
        byte[] bt = new byte[4096];
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        int num;
        for(;;) 
        {
        	num = gzip.read(bt);
        	if (num == -1) {
        		break;
        	}        	
            out.write(bt,0,num);
        }

        buf = byteOut.toByteArray();
        out.close();
        byteOut.close();
        gzip.close();
        inputStream.close();
        return buf;
    }

    /**
     * Gives the extra info of the active network, or null when there is none or it is not
     * available.
     */
    private String getNetworkExtraInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
        String extraInfo = null;
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isAvailable()) {
            extraInfo = networkInfo.getExtraInfo();
        }
        return extraInfo;
    }

    /**
     * Posts the params as a UTF-8 form and returns the body of a 200 response; any other status or
     * any exception returns null.
     */
    public String postForm(String url, List params) {
        // Pairs with duplicate names collapse to one here, before encoding.
        List<NameValuePair> nvps = mergeParams(params);
        HttpPost httpost = new HttpPost(url);
        String s = null;
        ThreadSafeClientConnManager cm = null;
        try {
            // Compression is then detected by trying gunzip on the body, not by reading
            // Content-Encoding.
            httpost.addHeader("Accept-Encoding", "deflate, gzip");
            httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", new SslSocketFactory(), 443));
            // A new manager is created for each call and shut down in the finally block, so
            // connections are not reused across requests.
            cm = new ThreadSafeClientConnManager(this.params, schemeRegistry);
            DefaultHttpClient httpclient = new DefaultHttpClient(cm, this.params);
            httpclient.getParams().setParameter("http.connection.timeout", 30000);
            // Checked on every call, so a network change takes effect on the next request.
            HttpHost proxy = getProxyHost(context);
            if(proxy != null) {
                httpclient.getParams().setParameter("http.route.default-proxy", proxy);
            }
            HttpResponse response = httpclient.execute(httpost);
            if(response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                try {
	                byte buf[] = readStream(entity.getContent(), (int)entity.getContentLength());
	                // Allows up to two gunzip passes. A plain body throws on the first pass and
	                // stays as read. A body gzipped once succeeds once, then stops on the second
	                // pass.
	                int retry = 2;
	                int bufLen = buf.length;
                    for(int i = 1; i <= retry; i++)
                    {
                        try
                        {
                            buf = gunzip(buf);
                            Log.i("", "_httpPostResponse_ unzip [" + i + "");
                        }
                        catch(Exception ex)
                        {
                            break;
                        }
                    }
	                Logger.logDebug("", "_httpPostResponse_ down:" + bufLen + "" + buf.length + "(byte)");
	                // Decoded with the platform default charset, unlike the UTF-8 fallback below.
	                s = new String(buf);
                } catch (Exception e) {
                	// Fallback used when any step of the read-and-decode block above throws.
                	s = EntityUtils.toString(entity, "UTF-8");
				}
                // Logged only on the 200 path; other statuses return null without a request log.
                logRequest(url, nvps, s);
                return s;
            } else {
                Log.d("", "post error " + response.getStatusLine().getStatusCode() + " " + url);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            if(cm != null) {
                cm.shutdown();
            }
        }
        return null;
    }

    /**
     * Collapses pairs that share a name into one, with the last value winning, and returns them in
     * HashMap order rather than input order. Example: a=1, b=2, a=3 gives a=3 and b=2, and the
     * warning reports 1 repeat. A null or empty list is returned unchanged.
     */
    List mergeParams(List params) {
        if(params == null || params.size() == 0) {
            return params;
        }
        Map<String, String> vals = new HashMap<String, String>();
        NameValuePair nvp;
        for(Object localNvp : params) {
        	nvp = (NameValuePair) localNvp;
        	vals.put(nvp.getName(), nvp.getValue());
		}
        
        List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        for(Object local : vals.entrySet()) {
        	Map.Entry<String, String> localMap = (Map.Entry<String, String>)local;
        	BasicNameValuePair bnvp = new BasicNameValuePair(localMap.getKey(), localMap.getValue());
        	nvps.add(bnvp);
        }
        if(params.size() != nvps.size()) {
            Logger.logDebug("", "WARNING !!! ," + (params.size() - nvps.size()) + " params repeat !");
        }
        return nvps;
    }

    /**
     * Works like postForm but adds the caller's headers. It returns a map of all response headers
     * plus "code" (the status as an Integer) and, on 200, "data" holding the body. The map stays
     * null if an exception occurs before the response arrives.
     */
    public Map postFormWithHeaders(String url, List params, Map headers) {
    	List<NameValuePair> nvps = mergeParams(params);
        HttpPost httpost = new HttpPost(url);
        Map map = null;
        String s = null;
        ThreadSafeClientConnManager cm = null;
        try {
            Logger.info(nvps.toString());
            httpost.addHeader("Accept-Encoding", "deflate, gzip");
            if(headers != null) {
            	Set<Map.Entry<String, String>> set = headers.entrySet();
            	String k,v;
                // The update clause calls addHeader after the body has read k and v, so each entry
                // adds exactly one header.
                for(Iterator iterator = set.iterator(); iterator.hasNext(); httpost.addHeader(k, v)) {
                	Map.Entry<String, String> map2header = (Map.Entry)iterator.next();
                	k = map2header.getKey();
                	v = map2header.getValue();
                }
            }
            httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", new SslSocketFactory(), 443));
            cm = new ThreadSafeClientConnManager(this.params, schemeRegistry);
            DefaultHttpClient httpclient = new DefaultHttpClient(cm, this.params);
            httpclient.getParams().setParameter("http.connection.timeout", 30000);
            HttpHost proxy = getProxyHost(context);
            if(proxy != null) {
                httpclient.getParams().setParameter("http.route.default-proxy", proxy);
            }
            HttpResponse response = httpclient.execute(httpost);
            map = new HashMap();
            org.apache.http.Header h[] = response.getAllHeaders();
            if(h != null) {
                org.apache.http.Header hh;
                for(int i = 0; i < h.length; i++) {
                    hh = h[i];
                    // Repeated response header names keep only their last value, and "code" and
                    // "data" are written afterward, so they override headers with those names.
                    map.put(hh.getName(), hh.getValue());
                }

            }
            map.put("code", response.getStatusLine().getStatusCode());
            if(response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                try {
	                byte buf[] = readStream(entity.getContent(), (int)entity.getContentLength());
	                int retry = 2;
	                int bufLen = buf.length;
                    for(int i = 1; i <= retry; i++)
                    {
                        try
                        {
                            buf = gunzip(buf);
                            Logger.logInfo("", "_httpPostResponse_ unzip [" + i + "");
                        }
                        catch(Exception ex)
                        {
                            break;
                        }
                    }
                    Logger.logDebug("", "_httpPostResponse_(MAP) down:" + bufLen + "" + buf.length + "(byte)");
	                s = new String(buf);
	                map.put("data", s);
                } catch (Exception e) {
                	s = EntityUtils.toString(entity, "UTF-8");
                    map.put("data", s);
				}
            } else if(response.getStatusLine().getStatusCode() == 304) {
                s = null;
            } else {
                Logger.logDebug("", "post error status:" + response.getStatusLine().getStatusCode() + " url:" + url);
                s = null;
            }
        } catch (Exception e) {
			e.printStackTrace();
		} finally {
            if(cm != null) {
                cm.shutdown();
            }
        }
        // Runs on every path after finally, with s null unless a 200 body was read.
        logRequest(url, nvps, s);
        return map;
    }

    /**
     * Writes the url, params and response only at level 1 (logInfo) or level 2 (writeLog); other
     * levels do nothing, and any exception is swallowed. Params are shown as one JSON object.
     */
    void logRequest(String url, List<NameValuePair> params, String resultMsg) {
        try {
            int loglevel = Logger.getLevel();
            if (1 == loglevel || 2 == loglevel) {
            	JSONObject jobj = new JSONObject();
                for (NameValuePair ent : params) {
                    jobj.put(ent.getName(), ent.getValue());
                }
                try {
                    // A response that does not parse as a JSON object, null included, is kept as
                    // raw text.
                    JSONObject jobjr = new JSONObject(resultMsg);
                    resultMsg = "" + jobjr.toString();
                } catch (Exception e) {
                }
                
                String msg = "\nurl:" + url + "\nparams:"
                        + jobj.toString() + "\nbsResult:" + resultMsg;

                switch (loglevel) {
                    case 1:
                        Logger.logInfo("", msg);
                        break;
                    case 2:
                        Logger.writeLog(msg);
                        break;
                }
    
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

}
