package com.miverel.mupdf;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads libmupdf.zip to downloadPdfLib.libZipPath, unpacks it into downloadPdfLib.unzipPath
 * and deletes the archive. The outcome (1 when libmupdf.so is in place, else 0) goes to the UI
 * thread.
 */
class LibDownloadThread extends Thread {
	/**
	 * Where the library archive is served. The address the app used is not known; this one follows
	 * the naming of the app's other server paths.
	 */
	static final String libUrl = "http://s.bookapp.example/mobile/plugin/libmupdf.zip";

	final downloadPdfLib owner;

	LibDownloadThread(downloadPdfLib owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		boolean installed = false;
		try {
			download(libUrl, downloadPdfLib.libZipPath);
			new net.lingala.zip4j.core.ZipFile(downloadPdfLib.libZipPath).extractAll(downloadPdfLib.unzipPath);
			installed = new File(downloadPdfLib.unzipPath, "libmupdf.so").exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		owner.deleteZipFile(downloadPdfLib.libZipPath);
		owner.setPdfDownloadingFlag(false);
		new Handler(Looper.getMainLooper()).post(new LibResultRunnable(owner, installed ? 1 : 0));
	}

	private void download(String url, String path) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		InputStream in = null;
		OutputStream out = null;
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode());
			}
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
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
