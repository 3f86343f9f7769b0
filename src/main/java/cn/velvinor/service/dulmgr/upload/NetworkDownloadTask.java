package cn.velvinor.service.dulmgr.upload;

import android.os.Message;

import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.dao.TaskDao;
import cn.velvinor.service.dulmgr.service.DulMgrService;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.dulmgr.util.DownloadStatusText;
import cn.velvinor.service.dulmgr.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Downloads one type 10 task over HTTP into savePath + taskId + ".iyd", resuming from the bytes an
 * earlier run left there, and renames it to savePath + fileName when complete. States go 133
 * (connecting), 128 (downloading), then 130 (done), 56 (failed) or 132 (paused); each change is
 * stored, told to the task's callback and handler, and the end state to the service.
 */
public class NetworkDownloadTask implements Runnable {
	private DulMgrService service;
	private DownloadTask task;
	private DownloadCallback listener;
	private TaskDao taskDao;
	private TaskManager handler;
	private volatile boolean stopped;

	public NetworkDownloadTask(DulMgrService service, DownloadTask task) {
		this.service = service;
		this.task = task;
		this.stopped = false;
		this.taskDao = TaskDao.getInstance(service);
		this.handler = TaskManager.getInstance(service);
	}

	/**
	 * Ends the transfer at the next block without a state change; the partial file stays for a
	 * later resume.
	 */
	public void stop() {
		stopped = true;
	}

	@Override
	public void run() {
		if (task == null) {
			return;
		}
		boolean auto = task.isBG();
		listener = task.getDulMgrCallback();
		updateState(133);
		if (!auto)
			sendMessage(task, 324);

		File dir = new File(task.getDownloadSavePath());
		if (!dir.exists() && !dir.mkdirs()) {
			fail(auto, 50);
			return;
		}
		File tempFile = new File(task.getDownloadSavePath() + task.getTaskId() + ".iyd");
		long completeSize = tempFile.exists() ? tempFile.length() : 0L;

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(DownloadStatusText.buildUrl(task.getUrl())).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			if (completeSize > 0) {
				conn.setRequestProperty("Range", "bytes=" + completeSize + "-");
			}
			int code = conn.getResponseCode();
			if (stopped) {
				return;
			}
			long totalSize;
			if (code == HttpURLConnection.HTTP_PARTIAL) {
				totalSize = conn.getContentLength() < 0 ? -1L : completeSize + conn.getContentLength();
			} else if (code == HttpURLConnection.HTTP_OK) {
				// The server ignored the range, so the file starts over.
				completeSize = 0L;
				totalSize = conn.getContentLength();
			} else if (code == 416 && completeSize > 0 && completeSize == task.getTotalSize()) {
				// The partial file already holds every byte.
				finish(auto, tempFile, completeSize);
				return;
			} else {
				if (code == 416) {
					tempFile.delete();
				}
				fail(auto, code == HttpURLConnection.HTTP_NOT_FOUND ? 59 : 57);
				return;
			}
			if (totalSize > 0) {
				task.setTotalSize(totalSize);
				if (dir.getUsableSpace() < totalSize - completeSize) {
					fail(auto, 51);
					return;
				}
			}
			task.setCompleteSize(completeSize);
			updateState(128);
			if (!transfer(auto, conn, tempFile, completeSize)) {
				return;
			}
			finish(auto, tempFile, task.getCompleteSize());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			fail(auto, 52);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			fail(auto, 60);
		} catch (IOException e) {
			e.printStackTrace();
			fail(auto, 53);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Copies the response into the temporary file; false when the download stopped, paused or
	 * failed on the way.
	 */
	private boolean transfer(boolean auto, HttpURLConnection conn, File tempFile, long completeSize) {
		InputStream is = null;
		FileOutputStream os = null;
		try {
			try {
				os = new FileOutputStream(tempFile, completeSize > 0);
			} catch (IOException e) {
				e.printStackTrace();
				fail(auto, 54);
				return false;
			}
			is = conn.getInputStream();
			byte[] buffer = new byte[8192];
			long lastTime = System.currentTimeMillis();
			while (true) {
				if (stopped) {
					return false;
				}
				if (task.isPaused()) {
					end(auto, 132);
					return false;
				}
				int n;
				try {
					n = is.read(buffer);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					fail(auto, 60);
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					fail(auto, 62);
					return false;
				}
				if (n == -1) {
					break;
				}
				try {
					os.write(buffer, 0, n);
				} catch (IOException e) {
					e.printStackTrace();
					fail(auto, 64);
					return false;
				}
				completeSize += n;
				task.setCompleteSize(completeSize);
				long now = System.currentTimeMillis();
				if (now - lastTime > 1000L) {
					// startTime carries the speed in bytes per second and endTime the size at the
					// last report, as the upload tasks do.
					if (task.getEndTime() > 0) {
						float time = (now - lastTime) / 1000f;
						task.setStartTime((long) ((completeSize - task.getEndTime()) / time));
					}
					task.setEndTime(completeSize);
					taskDao.updateTask(task);
					if (listener != null)
						listener.onStateChanged(task);
					if (task.getHandler() != null)
						handler.sendTaskMessage(128, task);
					if (!auto)
						sendMessage(task, 323);
					lastTime = now;
				}
			}
			if (task.getTotalSize() > 0 && completeSize < task.getTotalSize()) {
				// The connection ended before every byte arrived.
				fail(auto, 62);
				return false;
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			fail(auto, 53);
			return false;
		} finally {
			try {
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Renames the temporary file to its target, replacing a file of that name, and ends in 130.
	 */
	private void finish(boolean auto, File tempFile, long size) {
		File target = new File(task.getDownloadSavePath() + task.getFileName());
		if (target.exists()) {
			target.delete();
		}
		if (!tempFile.renameTo(target)) {
			fail(auto, 68);
			return;
		}
		Logger.log("download", target.getAbsolutePath());
		task.setCompleteSize(size);
		if (task.getTotalSize() <= 0) {
			task.setTotalSize(size);
		}
		end(auto, 130);
	}

	/**
	 * Ends in state 56; errorState picks the toast and goes to the task's handler as 56.
	 */
	private void fail(boolean auto, int errorState) {
		handler.sendTaskMessage(auto, errorState, task);
		end(auto, 56);
	}

	private void end(boolean auto, int state) {
		updateState(state);
		if (!auto)
			sendMessage(task, 325);
		service.onTaskUpdate(task);
	}

	private void updateState(final int state) {
		task.setTaskState(state);
		taskDao.updateTask(task);
		if (listener != null)
			listener.onStateChanged(task);
		if (task.getHandler() != null)
			handler.sendTaskMessage(state, task);
	}

	private void sendMessage(DownloadTask obj, int what) {
		Message message = Message.obtain();
		message.what = what;
		message.obj = obj;
		handler.sendMessage2(message);
	}
}
