/*
 * Coordinates one combined sync over three sources: a ShelfMenuSync, a ShelfSync and a
 * BookmarkSync. buildDownloadParams and buildUploadParams pack each source's payload into the form
 * fields data, data1 and data2. The two payload methods split a server reply of back-to-back JSON
 * objects, pick pieces by tag number, and hand three pieces to a worker thread that feeds one to
 * each source.
 */
package com.velvinor.cloud;

import android.os.Handler;
import android.os.Message;

import com.miverel.sunshinereader.logo.BookApiParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 同步管理协调器
 * 
 */
public class SyncCoordinator {
	ShelfMenuSync profileData = null;
	ShelfSync bookmarkData = null;
	BookmarkSync chapterData = null;

	public SyncCoordinator(ShelfMenuSync profile, ShelfSync bookmark,
			BookmarkSync chapter) {
		this.profileData = profile;
		this.bookmarkData = bookmark;
		this.chapterData = chapter;
	}

	/**
	 * 发送信息
	 */
	final void sendSyncMessage(Handler handler) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			// what 123 with arg1 1 and arg2 0 is the completion signal that SyncNotifyThread sends
			// after all three sources are done.
			msg.what = 123;
			msg.arg1 = 1;
			msg.arg2 = 0;
			msg.sendToTarget();
		}
	}

	/**
	 * 将各同步数据 进行分离处理
	 */
	public boolean pullSyncPayload(String preResult, Handler handler) {
		boolean isOK = false;
		if (preResult != null) {
			String bookmarkResult = "";
			String chapterResult = "";
			String listResult = "";
			String[] strArr = BookApiParams.splitString(preResult, "}{");
			for (String str : strArr) {
				String bookmarkResultTemp = str;
				// A piece that lost its leading or trailing brace at a }{ join gets it back, so
				// each piece is a whole object again.
				if (!bookmarkResultTemp.startsWith("{")) {
					bookmarkResultTemp = "{" + bookmarkResultTemp;
				}
				if (!bookmarkResultTemp.endsWith("}")) {
					bookmarkResultTemp += "}";
				}
				// This is a plain substring test, so a later piece with the same tag replaces an
				// earlier one, and any tag not found leaves an empty string.
				if (bookmarkResultTemp.indexOf("\"tag\":177") != -1) {
					bookmarkResult = bookmarkResultTemp;
				}
				if (bookmarkResultTemp.indexOf("\"tag\":147") != -1) {
					chapterResult = bookmarkResultTemp;
				}
				if (bookmarkResultTemp.indexOf("\"tag\":153") != -1) {
					listResult = bookmarkResultTemp;
				}
			}
			// The tag-177 piece is passed as the profile argument, tag 147 as the bookmark
			// argument and tag 153 as the chapter argument.
			startSyncThread(bookmarkResult, chapterResult, listResult, handler);
			isOK = true;
		}
		return isOK;
	}

	/**
	 * 启动各数据的处理线程
	 */
	private boolean startSyncThread(String profileResult,
			String bookmarkResult, String chapterResult, Handler handler) {
		boolean isStart = false;
		// Nothing starts when all three pieces are empty; the caller still reports true.
		if (profileResult.equals("") && bookmarkResult.equals("")
				&& chapterResult.equals("")) {
			return isStart;
		}
		// The work runs on a new thread, so this method returns before any data is applied.
		SyncThread3 pptHd = new SyncThread3(this, profileResult,
				bookmarkResult, handler, chapterResult);
		pptHd.start();
		isStart = true;
		return isStart;
	}

	public List buildDownloadParams() {
		List params = new ArrayList();
		// This differs from buildUploadParams only in data1, which here comes from the ShelfSync's
		// buildPushRequest.
		String profileSync = profileData.buildSyncPayload();
		String bookmarkSync = bookmarkData.buildPushRequest();
		String chapterSync = chapterData.buildUploadPayload();
		params.add(new BasicNameValuePair("data", profileSync));
		params.add(new BasicNameValuePair("data1", bookmarkSync));
		params.add(new BasicNameValuePair("data2", chapterSync));
		return params;
	}

	/**
	 * 将各同步数据 进行分离处理
	 */
	public boolean pushSyncPayload(String syncResult, Handler handler) {
		boolean isOK = false;
		if (syncResult != null) {
			String bookmarkResult = "";
			String chapterResult = "";
			String listResult = "";
			String[] strArr = BookApiParams.splitString(syncResult, "}{");
			for (String str : strArr) {
				String bookmarkResultTemp = str;
				if (!bookmarkResultTemp.startsWith("{")) {
					bookmarkResultTemp = "{" + bookmarkResultTemp;
				}
				if (!bookmarkResultTemp.endsWith("}")) {
					bookmarkResultTemp += "}";
				}
				if (bookmarkResultTemp.indexOf("\"tag\":177") != -1) {
					bookmarkResult = bookmarkResultTemp;
				}
				// This path picks tag 140 where pullSyncPayload picks 147; the other two tags are
				// the same.
				if (bookmarkResultTemp.indexOf("\"tag\":140") != -1) {
					chapterResult = bookmarkResultTemp;
				}
				if (bookmarkResultTemp.indexOf("\"tag\":153") != -1) {
					listResult = bookmarkResultTemp;
				}
			}
			startSyncNotifyThread(bookmarkResult, chapterResult, listResult,
					handler);
			isOK = true;
		}
		return isOK;
	}

	/**
	 * 启动各数据的处理,和推送数据回调一致
	 */
	private boolean startSyncNotifyThread(String profileResult,
			String bookmarkResult, String chapterResult, Handler handler) {
		boolean isStart = false;
		if (profileResult.equals("") && bookmarkResult.equals("")
				&& chapterResult.equals("")) {
			return isStart;
		}
		// Unlike the pull path, this thread also posts the completion message once it finishes.
		SyncNotifyThread pptHd = new SyncNotifyThread(this, profileResult,
				bookmarkResult, handler, chapterResult);
		pptHd.start();
		isStart = true;
		return isStart;
	}

	/**
	 * 累计上传各项数据
	 */
	public List buildUploadParams() {
		List params = new ArrayList();
		String profileSync = profileData.buildSyncPayload();
		String bookmarkSync = bookmarkData.buildPullRequest();
		String chapterSync = chapterData.buildUploadPayload();
		params.add(new BasicNameValuePair("data", profileSync));
		params.add(new BasicNameValuePair("data1", bookmarkSync));
		params.add(new BasicNameValuePair("data2", chapterSync));
		return params;
	}
}
