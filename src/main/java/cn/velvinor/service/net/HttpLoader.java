/*
 * Performs one HTTP request per load() call and reports it to an Android Handler. load() first
 * looks in PaymentCache and, if the stored Expires date is still ahead, answers from the cache.
 * Otherwise it sends a GET when params is null or a UTF-8 form POST when it is not, through a WAP
 * proxy when the active network calls for one. postRequest and getRequest share the same steps:
 * send, gunzip the body, cache replies that carry Expires, and map failures to ErrorMessages
 * texts. They leave the outcome in resultCode, statusCode, body and errorMessage for load() to
 * send, so the setters must be called before load().
 */
package cn.velvinor.service.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpLoader {
	private List<NameValuePair> params;
	private String url;
	private Handler handler;
	private int messageWhat;
	/**
	 * 1 on success or 304, -1 on any failure; sent as arg1 of the result message.
	 */
	private int resultCode;
	/**
	 * Keeps its previous value (0 on a fresh loader) when no response arrives; sent as arg2.
	 */
	private int statusCode;
	private String body;
	private int priority;
	private boolean cancelled = false;
	/**
	 * Never changed in this class, so load() consults PaymentCache before every request.
	 */
	private boolean useCache = true;
	/**
	 * Entry read in load(): its "expires" decides whether the network is skipped, and its "data"
	 * becomes the body on a 304 reply.
	 */
	private Map<String, ?> cachedData = null;
	BasicHttpParams httpParams;
	/**
	 * Applied only when resolveProxy matches a WAP access point name.
	 */
	HttpHost proxyHost = new HttpHost("10.0.0.172", 80);
	private String errorMessage;
	Context context;

	/**
	 * Connect and socket read timeouts both come from BaseRequest.getTimeout(), in milliseconds as
	 * HttpConnectionParams expects.
	 */
	public HttpLoader(Context context) {
		this.context = context;
		this.httpParams = new BasicHttpParams();

		final int timeout = BaseRequest.getTimeout();

		HttpConnectionParams.setConnectionTimeout(this.httpParams, timeout);
		HttpConnectionParams.setSoTimeout(this.httpParams, timeout);
	}

	/**
	 * Joins params as name=value pairs with &, e.g. "u" with a=1, b=2 gives "u?a=1&b=2", and an
	 * empty list gives "u?". The result is the POST cache key both when storing and in load(), so
	 * the two uses must stay identical.
	 */
	private String buildUrl(String url, List<NameValuePair> params) {
		if (params == null || url == null)
			return url;
		String query = "";
		for (int i = 0; i < params.size(); i++) {
			NameValuePair param = params.get(i);
			if (i == 0)
				query += param.getName() + "=" + param.getValue();
			else
				query += "&" + param.getName() + "=" + param.getValue();
		}
		return url + "?" + query;
	}

	// WAP 接入点时使用代理
	private HttpHost resolveProxy(Context context) {
		// Extra info is the access point name on mobile networks; null (no active network) means
		// no proxy.
		String extra = getNetworkExtraInfo(context);

		if (extra != null
				&& (extra.indexOf("cmwap") > -1 || extra.indexOf("uniwap") > -1 || extra
						.indexOf("3gwap") > -1)) {
			return proxyHost;
		}

		return null;
	}

	/**
	 * Returns nothing: it fills statusCode, resultCode, body and errorMessage for load(), and
	 * turns every exception into resultCode -1.
	 */
	private void postRequest(String url, List<NameValuePair> params,
			Map<String, String> headers) {
		HttpPost request = new HttpPost(url);

		HttpResponse response = null;
		HttpEntity entity = null;
		String responseBody = null;
		Map<String, String> responseHeaders = null;
		String charSet = "UTF-8";
		DefaultHttpClient httpClient = null;

		try {
			// Asks for compressed content, which is why the body goes through gunzip below.
			request.addHeader("Accept-Encoding", "deflate, gzip");
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					request.addHeader(entry.getKey(), entry.getValue());
				}
			}

			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params,
					"UTF-8");
			request.setEntity(formEntity);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https",
					new TlsSocketFactory(), 443));
			httpClient = new DefaultHttpClient(this.httpParams);

			// This local shadows the field; a non-null result routes this client through the WAP
			// proxy.
			HttpHost proxyHost = resolveProxy(context);
			if (proxyHost != null) {
				httpClient.getParams().setParameter("http.route.default-proxy",
						proxyHost);
			}

			response = httpClient.execute(request);
			// 解析响应头
			responseHeaders = new HashMap<String, String>();
			Header[] allHeaders = response.getAllHeaders();
			if (allHeaders != null) {
				for (int i = 0; i < allHeaders.length; i++) {
					responseHeaders.put(allHeaders[i].getName(),
							allHeaders[i].getValue());
				}
			}

			this.statusCode = response.getStatusLine().getStatusCode();

			// 根据状态码来分别处理
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				entity = response.getEntity();
				try {
					// Content length is -1 when unknown, and readStream then accepts any length; a
					// length mismatch gives null data.
					byte[] data = readStream(entity.getContent(),
							(int) entity.getContentLength());
					// 尝试解压两次，失败则保留已有数据
					try {
						data = gunzip(data);
						data = gunzip(data);
					} catch (OutOfMemoryError e) {

					} catch (Exception ee) {
					}
					responseBody = new String(data);
				} catch (OutOfMemoryError mem) {
					// If reading or decoding fails, the entity is read as UTF-8 text instead.
					responseBody = EntityUtils.toString(entity, charSet);
				} catch (Exception oom) {
					responseBody = EntityUtils.toString(entity, charSet);
				}
				this.body = responseBody;
				this.resultCode = 1;

				if (responseHeaders != null) {
					// 如果有缓存参数,保存缓存
					String lastModified = responseHeaders.get("Last-Modified");
					String etag = responseHeaders.get("ETag");
					String expires = responseHeaders.get("Expires");
					// Only replies with an Expires header are cached, keyed by buildUrl(url,
					// params) so load() finds the same entry; ETag and Last-Modified are stored
					// alongside.
					if (expires != null) {
						PaymentCache cache = new PaymentCache(context);
						cache.put(buildUrl(url, params), responseBody, etag,
								expires, lastModified);
					}

				}
			} else if (this.statusCode == HttpStatus.SC_NOT_MODIFIED) {
				// A 304 counts as success and reuses the body load() found in the cache; body is
				// left unchanged if no entry was found.
				this.resultCode = 1;

				if (this.cachedData != null) {
					Log.i("Examplepay-cache", "http:" + HttpStatus.SC_NOT_MODIFIED);
					this.body = (String) this.cachedData.get("data");
				}
			} else if (this.statusCode >= 400 && this.statusCode < 500) {
				// Client errors use the status's own text when it is listed, else code 2's text;
				// e.g. 418 is not listed, so "Request Error" is used under en.
				this.resultCode = -1;
				errorMessage = ErrorMessages.getMessage(this.statusCode);
				if (errorMessage.equals("")) {
					errorMessage = ErrorMessages.getMessage(2);
				}
			} else if (this.statusCode >= 500 && this.statusCode < 600) {
				// Server errors likewise fall back to code 3's text for an unlisted status such as
				// 599.
				this.resultCode = -1;
				// 服务器错误
				errorMessage = ErrorMessages.getMessage(this.statusCode);
				if (errorMessage.equals("")) {
					errorMessage = ErrorMessages.getMessage(3);
				}
			} else {
				// 未知错误
				this.resultCode = -1;
				this.errorMessage = ErrorMessages.getMessage(0);
			}
		} catch (OutOfMemoryError mem) {
			// Failures before or during execute end here with code 0's text; only connect timeouts
			// get code 1's.
			this.resultCode = -1;
			this.errorMessage = ErrorMessages.getMessage(0);
			mem.printStackTrace();
		} catch (ConnectTimeoutException e) {
			this.resultCode = -1;
			// 连接超时
			this.errorMessage = ErrorMessages.getMessage(1);
			e.printStackTrace();
		} catch (Exception e) {
			this.resultCode = -1;
			// 联网失败
			this.errorMessage = ErrorMessages.getMessage(0);
			e.printStackTrace();
		} finally {
			// A client is created for each call, so its connection manager is shut down every
			// time, even after a failure.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Same flow as postRequest but without a body. resultCode is set before reading, the body is
	 * trimmed, and the cache key is the bare url.
	 */
	private void getRequest(String url, Map<String, String> headers) {

		DefaultHttpClient httpClient = null;

		try {

			HttpGet request = new HttpGet(url);

			HttpResponse response = null;
			HttpEntity entity = null;
			String responseBody = null;
			Map<String, String> responseHeaders = null;
			String charSet = "UTF-8";

			request.addHeader("Accept-Encoding", "deflate, gzip");

			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					request.addHeader(entry.getKey(), entry.getValue());
				}
			}

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https",
					new TlsSocketFactory(), 443));
			httpClient = new DefaultHttpClient(this.httpParams);

			HttpHost proxyHost = resolveProxy(context);
			if (proxyHost != null) {
				httpClient.getParams().setParameter("http.route.default-proxy",
						proxyHost);
			}

			response = httpClient.execute(request);

			// 解析响应头
			responseHeaders = new HashMap<String, String>();
			Header[] allHeaders = response.getAllHeaders();
			if (allHeaders != null) {
				for (int i = 0; i < allHeaders.length; i++) {
					responseHeaders.put(allHeaders[i].getName(),
							allHeaders[i].getValue());
				}
			}

			this.statusCode = response.getStatusLine().getStatusCode();

			// 根据状态码来分别处理
			if (this.statusCode == HttpStatus.SC_OK) {
				this.resultCode = 1;
				entity = response.getEntity();

				try {
					byte[] data = readStream(entity.getContent(),
							(int) entity.getContentLength());
					// 尝试解压两次，失败则保留已有数据
					try {
						data = gunzip(data);
						data = gunzip(data);
					} catch (OutOfMemoryError e) {

					} catch (Exception ee) {
					}
					responseBody = new String(data);
				} catch (OutOfMemoryError mem) {
					responseBody = EntityUtils.toString(entity, charSet);
				} catch (Exception oom) {
					responseBody = EntityUtils.toString(entity, charSet);
				}
				// Trimmed before caching, so the cached copy and the reported body match.
				this.body = responseBody.trim();

				if (responseHeaders != null) {
					// 如果有缓存参数,保存缓存
					String lastModified = responseHeaders.get("Last-Modified");
					String etag = responseHeaders.get("ETag");
					String expires = responseHeaders.get("Expires");
					if (expires != null) {
						PaymentCache cache = new PaymentCache(context);

						cache.put(url, this.body, etag, expires, lastModified);
					}

				}
			} else if (this.statusCode == HttpStatus.SC_NOT_MODIFIED) {
				this.resultCode = 1;

				if (this.cachedData != null) {
					Log.i("Examplepay-cache", "http:" + HttpStatus.SC_NOT_MODIFIED);
					this.body = (String) this.cachedData.get("data");
				}
			} else if (this.statusCode >= 400 && this.statusCode < 500) {
				this.resultCode = -1;

				errorMessage = ErrorMessages.getMessage(this.statusCode);
				if (errorMessage.equals("")) {
					errorMessage = ErrorMessages.getMessage(2);
				}
			} else if (this.statusCode >= 500 && this.statusCode < 600) {
				this.resultCode = -1;
				// 服务器错误
				errorMessage = ErrorMessages.getMessage(this.statusCode);
				if (errorMessage.equals("")) {
					errorMessage = ErrorMessages.getMessage(3);
				}
			} else {
				// 未知错误
				this.resultCode = -1;
				this.errorMessage = ErrorMessages.getMessage(0);
			}
		} catch (OutOfMemoryError mem) {
			this.resultCode = -1;
			this.errorMessage = ErrorMessages.getMessage(0);
			mem.printStackTrace();
		} catch (ConnectTimeoutException e) {
			this.resultCode = -1;
			// 连接超时
			this.errorMessage = ErrorMessages.getMessage(1);
			e.printStackTrace();
		} catch (Exception e) {
			this.resultCode = -1;
			// 联网失败
			this.errorMessage = ErrorMessages.getMessage(0);
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * 分批读取输入流，读取长度与 size 不一致时返回 null
	 */
	private static byte[] readStream(InputStream strInputStream, int size)
			throws IOException {

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Reads in 20 KiB (20480-byte) chunks until end of stream; e.g. size 50000 returns the
		// bytes only if exactly 50000 were read.
		int j = 20 * 1024;
		int nTestInt = 0;
		int i = 0;
		byte[] byteBuf = new byte[j];
		while ((nTestInt = strInputStream.read(byteBuf)) > 0) {
			i += nTestInt;
			output.write(byteBuf, 0, nTestInt);
		}

		byte[] rearray = null;

		if (-1 == size || i == size) {
			rearray = output.toByteArray();
			output.close();
		}

		return rearray;
	}

	/**
	 * Returns null for null and leaves inputs over 512 KiB (524288 bytes) untouched; otherwise
	 * inflates fully and throws IOException on non-gzip data, which lets callers keep their
	 * previous bytes.
	 */
	private byte[] gunzip(byte[] inputbyte) throws IOException {

		if (null == inputbyte) {
			return null;
		}

		if (inputbyte.length > 512 * 1024) {
			return inputbyte;
		}

		ByteArrayInputStream byteInput = new ByteArrayInputStream(inputbyte);
		GZIPInputStream zipInput = new GZIPInputStream(byteInput);
		byte[] buffer = new byte[4096];
		int offset = -1;
		ByteArrayOutputStream outputObj = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(outputObj);
		while ((offset = zipInput.read(buffer)) != -1) {
			output.write(buffer, 0, offset);
		}
		byte[] oBytes = outputObj.toByteArray();

		output.close();
		outputObj.close();
		zipInput.close();
		byteInput.close();

		return oBytes;
	}

	/**
	 * Converts an HTTP date string to epoch milliseconds with the legacy Date.parse; null or
	 * unparseable input yields 0, which load() treats as not fresh.
	 */
	private long parseExpires(String expires) {
		long ret = 0;
		try {
			ret = Date.parse(expires);
		} catch (Exception e) {
		}
		return ret;

	}

	/**
	 * Returns null when there is no active network or it is not available.
	 */
	private String getNetworkExtraInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		String ret = null;
		if (networkinfo != null && networkinfo.isAvailable()) {
			ret = networkinfo.getExtraInfo();
		}
		return ret;
	}

	public int getPriority() {
		return this.priority;
	}

	public void setPriority(int value) {
		this.priority = value;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setParams(List<NameValuePair> params) {
		this.params = params;
	}

	public Handler getHandler() {
		return this.handler;
	}

	public void setMessageWhat(int what) {
		this.messageWhat = what;
	}

	public int getMessageWhat() {
		return this.messageWhat;
	}

	/**
	 * Only sets a flag: a request already running still completes, but load() then reports arg1 0
	 * with no body instead of its result.
	 */
	public void cancel() {
		this.cancelled = true;
	}

	/**
	 * Blocks the calling thread during network I/O. The message carries what=messageWhat,
	 * arg1=resultCode (0 when cancelled), arg2=statusCode (-1 for cache hits and cancellations),
	 * obj=body, and the error text under "errorStr" in its data bundle.
	 */
	public void load() {
		if (this.cancelled) {
			if (this.handler != null) {
				this.handler.obtainMessage(this.messageWhat, 0, -1, null)
						.sendToTarget();
			}
		} else {

			if (this.url != null) {
				// The lookup key must match what the request methods store: the bare url for GET,
				// buildUrl(url, params) for POST.
				if (this.useCache) {
					// 优先取缓存
					PaymentCache cache = new PaymentCache(context);
					if (this.params == null) {
						this.cachedData = cache.get(this.url);
					} else {
						this.cachedData = cache.get(buildUrl(this.url,
								this.params));
					}
					if (this.cachedData != null) {
						String expires = (String) this.cachedData.get("expires");
						Log.i("Examplepay-cache", "expires:" + expires);
						String data = (String) this.cachedData.get("data");
						long realExpires = parseExpires(expires);
						// An entry that expires later than now, e.g. one hour ahead, answers at
						// once with arg1 1 and no network call. Otherwise a request is made, and
						// cachedData is kept for a possible 304.
						if (realExpires != 0
								&& realExpires > System.currentTimeMillis()) {
							if (this.handler != null) {
								this.handler
										.obtainMessage(this.messageWhat, 1, -1,
												data).sendToTarget();
							}
							return;
						}
					}
				}
				// 缓存没命中或已过期
				Map<String, String> headers = null;

				// A null list selects GET; any list, even an empty one, selects POST.
				if (this.params == null) {
					getRequest(this.url, headers);
				} else {
					postRequest(this.url, this.params, headers);
				}
			} else {
				// With no url, nothing is sent, but the handler still gets arg1 -1.
				this.resultCode = -1;
			}
			if (this.handler != null) {
				// Checked again so that a cancel() made while the request ran replaces the result
				// with arg1 0.
				if (this.cancelled) {
					this.handler.obtainMessage(this.messageWhat, 0, -1, null)
							.sendToTarget();
				} else {
					Message msg = this.handler.obtainMessage(this.messageWhat,
							this.resultCode, this.statusCode, this.body);
					Bundle bundle = new Bundle();
					if (this.errorMessage != null) {
						bundle.putString("errorStr", this.errorMessage);
					}
					msg.setData(bundle);
					msg.sendToTarget();
				}
			}
		}
	}
}
