/*
 * Uploads a task's parameters and files as a multipart POST through Apache HttpClient rather than
 * the inherited HttpURLConnection path. It keeps its own task, DAO, TaskManager, callback and
 * cancel flag, which ProgressOutputStream reads through package access while
 * ProgressMultipartEntity is written. run checks the network and calls upload, which builds text
 * parts from getParameters and file parts from getFilePath, then executes the request. A 200
 * response with a non-empty body is stored as the upload result with state 134, and anything else
 * fails with 63.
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

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class UploadTask extends BaseUploadTask implements Runnable {
	private Context context;
	DownloadTask task;
	/**
	 * Set in run from the task; ProgressOutputStream notifies it directly.
	 */
	DownloadCallback listener2;
	/**
	 * Polled by upload between steps and by ProgressOutputStream on every write. This class's
	 * cancel leaves the base class flag untouched.
	 */
	boolean cancelled2;
	TaskDao taskDao;
	TaskManager handler;
	private String serverHost2 = null;

	/**
	 * The base constructor already resolves its own proxy host; this repeats the APN check to set
	 * serverHost2.
	 */
	public UploadTask(Context context, DownloadTask task) {
		super(context, task);
		this.context = context;
		this.task = task;
		this.cancelled2 = false;
		this.taskDao = TaskDao.getInstance(context);
		this.handler = TaskManager.getInstance(context);
		String apn = NetworkChecker.getApnName(context);
		if ((apn != null) && (apn.indexOf("") > -1)) {
			if (apn.equals("")) {
				serverHost2 = "http://10.0.0.172:80";
			} else if (apn.equals("uniwap") || apn.equals("")) {
				serverHost2 = "http://10.0.0.172:80";
			}
		}
	}

	/**
	 * Defaults to application/octet-stream and maps the jpg, png, gif and bmp extensions to image
	 * types. The chosen type is logged.
	 */
	private String getContentType(File file) {
		String type = "application/octet-stream";
		String nameType = FileUtils.getExtension(file.getAbsolutePath());
		if (StringUtils.isNotEmpty(nameType)) {
			if (nameType.equals("jpg")) {
				type = "image/jpg";
			} else if (nameType.equals("png")) {
				type = "image/png";
			} else if (nameType.equals("gif")) {
				type = "image/gif";
			} else if (nameType.equals("")) {
				type = "image/tif";
			} else if (nameType.equals("bmp")) {
				type = "image/bmp";
			}
		}
		Log.e("contentType", type);
		return type;
	}

	// 重写URL
	private String rewriteUrl(String url) {
		// The same rewrite as the base class but with serverHost2. resolveUrl uses it only for
		// logging.
		if (url.startsWith("http")) {
			int secondSlash = url.indexOf("/", 7);
			url = serverHost2 + url.substring(secondSlash);
		}
		return url;
	}

	/**
	 * Unlike the base version, posts nothing to TaskManager; it is reached only through failWith.
	 */
	private void updateState(final int state) {
		task.setTaskState(state);
		taskDao.updateTask(task);
		if (listener2 != null)
			listener2.onStateChanged(task);
	}

	/**
	 * Each early return on cancelled2 leaves the task in its current state without reporting a
	 * failure.
	 */
	private void upload(final boolean auto, final DownloadTask task)
			throws IOException {
		Log.e("upload", "upload1");
		if (task == null) {
			failWith(auto, 63);
			return;
		}
		if (cancelled2 == true)
			return;
		String url = resolveUrl(task.getUrl());
		// Connect timeout 20 s, socket read timeout 30 s, 8 KB socket buffers, UTF-8 for content
		// and header elements, and redirects followed.
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		// 设置user agent
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

		HttpProtocolParams.setHttpElementCharset(params, HTTP.UTF_8);

		HttpProtocolParams
				.setUserAgent(params,
						"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		HttpClientParams.setRedirecting(params, true);
		HttpClient client = new DefaultHttpClient(params);
		try {
			client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);

			HttpPost httppost = new HttpPost(url);
			ProgressMultipartEntity entity = new ProgressMultipartEntity(
					this, HttpMultipartMode.BROWSER_COMPATIBLE);

			// Each parameter becomes a text form part named by its key, added before the files.
			for (Map.Entry<String, String> entry : ((Map<String, String>) task.getParameters())
					.entrySet()) {
				entity.addPart(entry.getKey(), new StringBody(entry
						.getValue()));
			}
			if (cancelled2 == true)
				return;
			Map<String, String> filePath = task.getFilePath();
			if (filePath != null && filePath.size() != 0) {

				Set<Map.Entry<String, String>> entrySet = filePath.entrySet();
				Iterator<Map.Entry<String, String>> it = entrySet.iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> me = it.next();
					// Paths whose file is missing are skipped, and a null or empty file map sends
					// the parameters alone.
					File file = new File(me.getValue());
					if (file.exists())
						entity.addPart(
								me.getKey(),
								new FileBody(file, getContentType(file)));
				}
			} else {
				if (cancelled2 == true)
					return;
			}

			if (cancelled2 == true)
				return;
			httppost.setEntity(entity);
			System.out.println("executing request "
					+ httppost.getRequestLine());
			// execute writes the entity through ProgressOutputStream, so progress reports and
			// cancel checks happen during this call.
			HttpResponse response = client.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			if (cancelled2 == true)
				return;
			System.out.println(response.getStatusLine());
			// Any status other than 200 fails with 63 before the body is read.
			if (response.getStatusLine().getStatusCode() == 200) {

			} else {
				failWith(auto, 63);
				return;
			}
			if (resEntity != null) {
				String strResult = EntityUtils.toString(resEntity, "utf-8");
				Log.e("upload", strResult + "............");
				// An empty response body counts as a failure even with status 200.
				if (StringUtils.isNotEmpty(strResult)) {
					task.setUploadResult(strResult);
					task.setTaskState(134);
					taskDao.updateTask(task);

					if (listener2 != null)
						listener2.onStateChanged(task);

					if (task.getHandler() != null)
						handler.sendTaskMessage(134, task);

					if (!auto)
						sendMessage(task, 325);

				} else {
					failWith(auto, 63);
				}
			} else {
				Log.e("upload", "resEntity=NULL............");
				failWith(auto, 63);
			}

			// Consuming the entity releases the connection. The finally block then shuts down the
			// client's connection manager on every exit, including early returns and exceptions.
			if (resEntity != null) {
				resEntity.consumeContent();
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * As in the base class, the rewritten URL is only logged, and buildUrl's result is what gets
	 * requested.
	 */
	private String resolveUrl(String url) {
		if (StringUtils.isNotEmpty(serverHost2)) {
			Logger.debug("wapurl", rewriteUrl(url));
		}
		return DownloadStatusText.buildUrl(url);
	}

	private void uploadOrFail(final boolean auto, final DownloadTask task)
			throws IOException {
		if (task == null) {
			finishWithError(auto, 63);
		} else {
			upload(auto, task);
		}
	}

	void sendMessage(DownloadTask obj, int what) {
		Message message = Message.obtain();
		message.what = what;
		message.obj = obj;
		handler.sendMessage2(message);
	}

	/**
	 * Same steps as the base version, but notifies listener2.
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
		if (listener2 != null)
			listener2.onStateChanged(task);
	}

	/**
	 * Calls updateState and then finishWithError, so state 63 is saved twice and listener2 is told
	 * twice.
	 */
	private String failWith(final boolean auto, final int errorState) {
		updateState(63);
		finishWithError(auto, errorState);
		return null;
	}

	@Override
	public void cancel() {
		cancelled2 = true;
	}

	@Override
	public void run() {

		// Without a task nothing is reported. Network state 320 fails with 320, and any
		// IOException from upload fails with 63.
		if (task == null)
			return;
		boolean auto = task.isBG();
		listener2 = task.getDulMgrCallback();
		if (320 == NetworkChecker
				.getNetworkState(context)) {
			finishWithError(auto,
					320);
		} else {
			try {
				uploadOrFail(auto, task);
			} catch (IOException e) {
				finishWithError(auto, 63);
				e.printStackTrace();
			}
		}
	}
}
