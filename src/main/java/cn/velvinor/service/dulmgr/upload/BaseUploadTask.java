/*
 * Uploads the files named in a DownloadTask as one multipart/form-data POST over
 * HttpURLConnection, reporting state and progress along the way. run checks the network, upload
 * turns the task's field-to-path map into existing files, and uploadMultipart computes
 * Content-Length, opens the connection, writes the JSON "data" part and then each file part via
 * writeBody, and reads the response. Each state change is saved through TaskDao and passed to the
 * task's callback and TaskManager, and failures go through failWith/finishWithError with state 63.
 * cancel sets a flag that the loops and the steps of uploadMultipart poll, ending the upload at
 * the next check without a failure report.
 */
package cn.velvinor.service.dulmgr.upload;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.dao.TaskDao;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.dulmgr.util.DownloadStatusText;
import cn.velvinor.service.dulmgr.util.FileUtils;
import cn.velvinor.service.dulmgr.util.Logger;
import cn.velvinor.service.dulmgr.util.NetworkChecker;
import cn.velvinor.service.dulmgr.util.StringUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUploadTask implements Runnable {
	private Context context;
	private DownloadTask task;
	/**
	 * Taken from the task in run, so it is null until run starts.
	 */
	private DownloadCallback listener;
	private boolean cancelled;
	private TaskDao taskDao;
	/**
	 * Shared TaskManager instance used to post task states and UI messages.
	 */
	private TaskManager handler;
	/**
	 * Set only for certain APN names; when non-null, connections go through an HTTP proxy and
	 * carry an X-Online-Host header.
	 */
	private String serverHost = null;

	public BaseUploadTask(Context context, DownloadTask task) {
		this.context = context;
		this.task = task;
		this.cancelled = false;
		this.taskDao = TaskDao.getInstance(context);
		this.handler = TaskManager.getInstance(context);
		String apn = NetworkChecker.getApnName(context);
		if ((apn != null) && (apn.indexOf("") > -1)) {
			if (apn.equals("")) {
				serverHost = "http://10.0.0.172:80";
			} else if (apn.equals("uniwap") || apn.equals("")) {
				serverHost = "http://10.0.0.172:80";
			}
		}
	}

	// map文件的总字节数
	private int countPartBytes(Map<String, File> fileMap, String BOUNDARY) {
		if (fileMap != null && !fileMap.isEmpty()) {
			StringUtils.isNotEmpty(BOUNDARY);
		}
		// Sums the UTF-8 size of each file part's header plus the file's length, so
		// uploadMultipart can add the data part and closing delimiter to get Content-Length; e.g.
		// a 150-byte header and a 10,000-byte file add 10,150. A cancel stops the sum early.
		StringBuilder sb = new StringBuilder();
		int countLength = 0;
		Iterator<Map.Entry<String, File>> iter = fileMap.entrySet().iterator();
		while (iter.hasNext()) {
			if (cancelled == true)
				break;
			sb.setLength(0);
			Map.Entry<String, File> entry = iter.next();
			File file = entry.getValue();
			String filename = file.getName();
			try {
				filename = new String(file.getName().getBytes(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			sb.append("--")
					.append(BOUNDARY)
					.append("\r\n")
					.append("Content-Disposition: form-data;name=\""
							+ entry.getKey() + "\";filename=\"" + filename
							+ "\"" + "\r\n")
					.append("Content-Type: " + getContentType(file) + "\r\n"
							+ "\r\n").append("\r\n");
			try {
				countLength = countLength
						+ sb.toString().getBytes("UTF-8").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (file != null) {
				countLength = (int) (countLength + file.length());
			}
		}
		return countLength;
	}

	/**
	 * Writes the prepared data part, then a part header for each file and the file contents in
	 * 4096-byte chunks, and returns the still-open stream so the caller can append the closing
	 * delimiter. Returns null after failing with state 63 if any input is missing or empty.
	 */
	private DataOutputStream writeBody(boolean auto, DownloadTask task,
			Map<String, File> fileMap, String boundary, StringBuilder sb,
			HttpURLConnection conn) throws IOException {
		if (task == null || fileMap == null || fileMap.isEmpty()
				|| !StringUtils.isNotEmpty(boundary) || sb == null || sb.length() == 0
				|| conn == null) {
			failWith(auto, 63);
			return null;
		}

		DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
		ds.write(sb.toString().getBytes("UTF-8"));

		Iterator<Map.Entry<String, File>> iter = fileMap.entrySet().iterator();
		while (iter.hasNext()) {
			if (cancelled == true)
				break;
			StringBuilder partHeader = new StringBuilder();
			Map.Entry<String, File> entry = iter.next();
			File file = entry.getValue();
			String filename = file.getName();
			if (file != null) {
				partHeader.append("--")
						.append(boundary)
						.append("\r\n")
						.append("Content-Disposition: form-data;name=\""
								+ entry.getKey() + "\";filename=\"" + filename
								+ "\"" + "\r\n")
						.append("Content-Type: " + getContentType(file)
								+ "\r\n" + "\r\n");
				byte[] b = partHeader.toString().getBytes("UTF-8");
				ds.write(b);

				final FileInputStream is = new FileInputStream(file);
				int lastSize = 0;
				long lastTime = 0L;
				byte[] buffer = new byte[4096];
				int l = 0;
				// Every chunk updates completeSize and saves the task, but the callback,
				// TaskManager and UI message 323 fire at most once per second.
				updateState(129);
				while ((l = is.read(buffer)) != -1) {
					if (cancelled == true)
						break;
					task.setTaskState(129);
					final long now = System.currentTimeMillis();
					ds.write(buffer, 0, l);
					ds.flush();
					lastSize = lastSize + l;
					task.setCompleteSize(lastSize);
					taskDao.updateTask(task);
					// endTime holds the byte count at the previous report, so speed is the bytes
					// since then divided by the elapsed seconds, stored in startTime; e.g. 40960
					// then 90112 after 1.2 s gives 49152 / 1.2 = 40960 bytes/s.
					if (now - lastTime > 1000L) {
						if (task.getEndTime() > 0) {
							float time = (now - lastTime) / 1000f;
							long downLoadSpeed = (long) ((task
									.getCompleteSize() - task.getEndTime()) / time);
							task.setStartTime(downLoadSpeed);
						}
						task.setEndTime(task.getCompleteSize());
						if (listener != null)
							listener.onStateChanged(task);
						if (task.getHandler() != null)
							handler.sendTaskMessage(
									129, task);
						if (!auto)
							sendMessage(task, 323);
						lastTime = System.currentTimeMillis();
					}
				}
				// On cancel the stream goes back without the part's closing CRLF, and
				// uploadMultipart sees the flag and stops before the final delimiter; otherwise a
				// CRLF ends each file part.
				if (cancelled == true) {
					return ds;
				}

				// 写结束符号
				ds.write("\r\n".getBytes());
				is.close();
			}
		}
		return ds;
	}

	// 为上传设置请求头
	private void setRequestHeaders(String url, HttpURLConnection conn,
			String BOUNDARY, int countLength) throws ProtocolException {
		// Content-Length is declared from the count uploadMultipart computed before any body bytes
		// are written. Connect timeout is 20 s, read timeout 30 s.
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(30000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("connection", "keep-alive");
		conn.setRequestProperty("user-agent",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Charsert", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="
				+ BOUNDARY);
		conn.setRequestProperty("Content-Length", String.valueOf(countLength));
		// The target host travels in X-Online-Host when the request goes through the proxy.
		if (StringUtils.isNotEmpty(serverHost)) {
			String host = getHost(url);
			Logger.debug("host", host);
			conn.setRequestProperty("X-Online-Host", host);
		}
	}

	private HttpURLConnection openConnection2(boolean auto, String url,
			String finalURLString, String BOUNDARY, int countLength) {
		// MalformedURLException reports error 52, and protocol or other I/O errors report 53. conn
		// stays null only when opening the connection threw.
		HttpURLConnection conn = null;
		try {
			conn = openUrlConnection(finalURLString);
			setRequestHeaders(url, conn, BOUNDARY, countLength);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			failWith(auto, 52);
		} catch (ProtocolException e) {
			e.printStackTrace();
			failWith(auto, 53);
		} catch (IOException e) {
			e.printStackTrace();
			failWith(auto, 53);
		}
		return conn;
	}

	private HttpURLConnection openUrlConnection(String urlString)
			throws IOException {
		HttpURLConnection conn;
		// With serverHost set, the connection goes through an HTTP proxy on port 80; otherwise it
		// opens directly.
		if (StringUtils.isNotEmpty(serverHost)) {
			Proxy p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("", 80));
			conn = (HttpURLConnection) new URL(urlString).openConnection(p);
			Logger.debug("proxyConn", "..........");
		} else {
			conn = (HttpURLConnection) new URL(urlString).openConnection();
		}
		return conn;
	}

	private String getHost(String url) {
		String temp = "";
		if (url.startsWith("http")) {
			temp = url.substring(7);
			String[] s = temp.split("/");
			temp = s[0];
		}
		return temp;
	}

	private String getContentType(File file) {
		String type = "";
		String nameType = FileUtils.getExtension(file.getAbsolutePath());
		if (StringUtils.isNotEmpty(nameType)) {
			if (nameType.equals("jpg")) {
				type = "";
			} else if (nameType.equals("png")) {
				type = "";
			} else if (nameType.equals("gif")) {
				type = "";
			} else if (nameType.equals("")) {
				type = "";
			} else if (nameType.equals("bmp")) {
				type = "";
			}
		}
		Log.e("contentType", type);
		return type;
	}

	/**
	 * Runs the whole request: state 133 (and UI code 324 unless background), boundary, length,
	 * URL, connection, body, closing delimiter and response. Returns the response text, or null on
	 * failure; a cancel returns null before the body is written and "" after it.
	 */
	private String uploadMultipart(boolean auto, Context context,
			DownloadTask task, Map<String, File> fileMap) throws IOException {

		if (task == null) {
			return failWith(auto, 63);
		}
		updateState(133);
		if (!auto)
			sendMessage(task, 324);
		// A random UUID serves as the boundary. BOUNDARY_END is "--" + boundary + "--" + CRLF, the
		// final multipart delimiter.
		String BOUNDARY = "";
		BOUNDARY = BOUNDARY + UUID.randomUUID().toString();
		String BOUNDARY_END = "--";
		BOUNDARY_END = BOUNDARY_END + BOUNDARY + "--" + "\r\n";
		int countLength = countPartBytes(fileMap, BOUNDARY);
		StringBuilder sb = buildDataPart(task, BOUNDARY);
		if (sb == null || sb.length() == 0) {
			return failWith(auto, 63);
		}
		// Content-Length is the file parts plus the data part plus the closing delimiter, all
		// measured as UTF-8 bytes.
		countLength = countLength
				+ sb.toString().getBytes("UTF-8").length
				+ BOUNDARY_END.getBytes("UTF-8").length;
		if (countLength == 0) {
			return failWith(auto, 63);
		}

		if (!StringUtils.isNotEmpty(task.getUrl())) {
			return failWith(auto, 63);
		}
		String url = task.getUrl();
		String finalURLString = null;
		try {
			finalURLString = resolveUrl(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return failWith(auto, 61);
		}

		updateState(133);
		HttpURLConnection conn = openConnection2(auto, url, finalURLString,
				BOUNDARY, countLength);

		if (conn == null)
			return failWith(auto, 63);

		if (cancelled == true) {
			return null;
		}
		DataOutputStream ds = writeBody(auto, task, fileMap, BOUNDARY, sb, conn);
		if (ds == null) {
			return failWith(auto, 63);
		}
		if (cancelled == true) {
			return "";
		}
		// 写结束符号
		ds.write(BOUNDARY_END.getBytes("UTF-8"));
		ds.flush();
		ds.close();
		String res = "";
		// HttpURLConnection.getInputStream throws IOException for 4xx/5xx statuses, which run
		// catches and reports as 63, so the non-200 branch below handles the remaining statuses.
		BufferedReader br = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));
		if (conn.getResponseCode() == 200) {
		} else {
			return failWith(auto, 63);
		}
		String line = null;
		// Lines are joined without separators, so line breaks in the response are dropped.
		while ((line = br.readLine()) != null) {
			res += line;
		}
		br.close();

		// The joined body becomes the task's upload result before state 134 is saved and UI code
		// 325 is sent.
		task.setUploadResult(res);
		updateState(134);
		if (!auto)
			sendMessage(task, 325);
		return res;
	}

	/**
	 * Builds the single form field "data" that holds the task parameters as a JSON object; it goes
	 * first in the body, ahead of the files.
	 */
	private StringBuilder buildDataPart(DownloadTask task, final String BOUNDARY) {
		StringBuilder sb = new StringBuilder();
		String body = "";
		Map<String, String> p = task.getParameters();
		body = toJson(p);
		sb.append("--").append(BOUNDARY).append("\r\n")
				.append("Content-Disposition: form-data; name=\"data\"")
				.append("\r\n").append("\r\n").append(body)
				.append("\r\n");
		return sb;
	}

	private String toJson(final Map<String, String> p) {
		// An entry rejected by JSONObject.put is logged and left out, and the remaining entries
		// still serialize.
		JSONObject tmpPropMap = new JSONObject();
		Set<Map.Entry<String, String>> entrySet = p.entrySet();
		Iterator<Map.Entry<String, String>> it = entrySet.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> me = it.next();
			try {
				tmpPropMap.put(me.getKey(), me.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tmpPropMap.toString();
	}

	/**
	 * Sets and saves the state and notifies the callback. It posts to TaskManager only if the task
	 * has a handler.
	 */
	private void updateState(final int state) {
		task.setTaskState(state);
		taskDao.updateTask(task);
		if (listener != null)
			listener.onStateChanged(task);
		if (task.getHandler() != null)
			handler.sendTaskMessage(state, task);
	}

	/**
	 * Posts a pooled Message through TaskManager, with the code as what and the task as obj.
	 */
	private void sendMessage(DownloadTask obj, int what) {
		Message message = Message.obtain();
		message.what = what;
		message.obj = obj;
		handler.sendMessage2(message);
	}

	private String rewriteUrl(String url) {
		if (url.startsWith("http")) {
			int secondSlash = url.indexOf("/", 7);
			url = serverHost + url.substring(secondSlash);
		}
		return url;
	}

	/**
	 * Marks the task 63 and saves it, and sends UI code 325 unless the task runs in background. It
	 * then passes the specific error code (such as 52, 53 or 320) to TaskManager and notifies the
	 * callback.
	 */
	private void finishWithError(final boolean auto, final int errorState) {
		if (task != null) {
			task.setTaskState(63);
			taskDao.updateTask(task);
		}
		if (!auto) {
			sendMessage(task, 325);
		}
		handler.sendTaskMessage(auto, errorState, task);
		if (listener != null)
			listener.onStateChanged(task);
	}

	/**
	 * Applies state 63 through updateState and then finishWithError, so the callback hears of the
	 * failure twice. Returns null so callers can return its result directly.
	 */
	private String failWith(final boolean auto, final int errorState) {
		updateState(63);
		finishWithError(auto, errorState);
		return null;
	}

	/**
	 * The proxy-rewritten URL is only logged; the returned URL comes from
	 * DownloadStatusText.buildUrl either way.
	 */
	private String resolveUrl(String url) throws UnsupportedEncodingException {
		if (StringUtils.isNotEmpty(serverHost)) {
			Logger.debug("wapurl", rewriteUrl(url));
		}
		return DownloadStatusText.buildUrl(url);
	}

	/**
	 * Fails with 63 when there is no task or no file paths. Otherwise it collects the existing
	 * files keyed by form field and hands them to uploadMultipart.
	 */
	private void upload(boolean auto, DownloadTask task) throws IOException {
		if (task == null) {
			finishWithError(auto, 63);
		} else {
			Map<String, String> path = task.getFilePath();
			if (path == null || path.size() == 0) {
				finishWithError(auto, 63);
			} else {
				// 文件集合
				Map<String, File> fileMap = new HashMap<String, File>();

				Set<Map.Entry<String, String>> entrySet = path.entrySet();
				Iterator<Map.Entry<String, String>> it = entrySet.iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> me = it.next();
					final String fieldName = me.getKey();
					final String pathName = me.getValue();

					// Entries with an empty field or path, or a file that does not exist, are
					// skipped silently. If none remain, the empty map reaches writeBody, which
					// fails with state 63.
					if (StringUtils.isNotEmpty(pathName)
							&& StringUtils.isNotEmpty(fieldName)) {
						File file = new File(pathName);
						if (file != null && file.exists())
							fileMap.put(fieldName, file);
					}
				}
				uploadMultipart(auto, context, task, fileMap);
			}
		}
	}

	/**
	 * Only sets the flag. Work stops at the next check in the counting loop, the copy loop or
	 * between the steps of uploadMultipart.
	 */
	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		if (task != null) {
			// Background tasks skip UI codes 323–325. Network state 320 ends the task at once with
			// error 320, and an IOException from the upload becomes error 63.
			boolean auto = task.isBG();
			listener = task.getDulMgrCallback();
			if (320 == NetworkChecker
					.getNetworkState(context)) {
				finishWithError(auto,
						320);
			} else {
				try {
					upload(auto, task);
				} catch (IOException e) {
					finishWithError(auto, 63);
					e.printStackTrace();
				}
			}
		}
	}
}
