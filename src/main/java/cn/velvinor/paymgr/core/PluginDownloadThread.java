/*
 * Runs one job on its own thread and records the outcome in the shared binding's resultCode. run
 * calls download to fetch the file and report progress, then reads the saved archive through the
 * PackageManager. It tells the messenger first and the listener after that.
 */
package cn.velvinor.paymgr.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.os.Messenger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One IydpayService job: downloads binding.args[0] to binding.args[1], then compares the APK with
 * the installed package of the same name. The result code is ActivityUpdateHandler's: 1 ready to
 * install, 2 already installed at that version, 3 older than the installed one, 4 failed (the
 * message says why). Progress goes to the listener in tenths, then 10 when done.
 */
class PluginDownloadThread extends Thread {
	final IydpayService service;
	private final ServiceBinding binding;
	private final Messenger messenger;
	private final ProgressListener listener;

	PluginDownloadThread(IydpayService service, ServiceBinding binding, Messenger messenger,
			ProgressListener listener) {
		this.service = service;
		this.binding = binding;
		this.messenger = messenger;
		this.listener = listener;
	}

	@Override
	public void run() {
		String message = null;
		try {
			download(binding.args[0], binding.args[1]);
			PackageManager pm = service.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(binding.args[1], 0);
			if (archive == null) {
				binding.resultCode = 4;
				message = "插件文件无效";
			} else {
				// Starts at 1, so an archive whose package is not installed, or is newer than the
				// installed one, stays ready to install.
				binding.resultCode = 1;
				try {
					PackageInfo installed = pm.getPackageInfo(archive.packageName, 0);
					if (archive.versionCode < installed.versionCode) {
						binding.resultCode = 3;
					} else if (archive.versionCode == installed.versionCode) {
						binding.resultCode = 2;
					}
				} catch (PackageManager.NameNotFoundException e) {
					// not installed yet
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			binding.resultCode = 4;
			message = "插件下载失败";
		}
		// The messenger is optional; without it only the listener learns the outcome.
		if (messenger != null) {
			try {
				messenger.send(Message.obtain(null, binding.resultCode, message));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached after success and failure alike, with a null message on success.
		listener.onProgress(10, message);
	}

	private void download(String url, String path) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);
		InputStream in = null;
		FileOutputStream out = null;
		try {
			if (connection.getResponseCode() != 200) {
				throw new Exception("http " + connection.getResponseCode());
			}
			File file = new File(path);
			file.getParentFile().mkdirs();
			// getContentLength returns -1 when the length is unknown, and then no tenths are
			// reported.
			int total = connection.getContentLength();
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			long done = 0;
			int reported = -1;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done += read;
				if (total > 0) {
					// Example: 3000 of 8000 bytes gives 30000 / 8000 = 3. Because done is a long,
					// done * 10 does not overflow int.
					int tenth = (int) (done * 10 / total);
					// Tenth 10 is left for run's final call. Each tenth is sent once, even when it
					// spans many reads.
					if (tenth < 10 && tenth != reported) {
						reported = tenth;
						listener.onProgress(tenth, null);
					}
				}
			}
			out.flush();
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			connection.disconnect();
		}
	}
}
