/*
 * Runnable that splits a reply of back-to-back JSON objects at '}{' and restores each piece's
 * missing braces. It passes chapter data (tag 45) and chapter responses (tag 151) to the
 * downloader.
 */
package com.velvinor.bookcity;

import com.velvinor.cloud.BookmarkSync;
import com.miverel.sunshinereader.logo.BookApiParams;

// 接口返回解析
final class ResponseParseTask implements Runnable {

	private final BookDownLoad downloader;
	private final String content;
	
	ResponseParseTask(BookDownLoad downloader, String content) {
		this.downloader = downloader;
		this.content = content;
	}
	
	@Override
	public void run() {
		// 解析内容
		if (content != null) {
			String[] rs = BookApiParams.splitString(content, "}{");
			for (String json : rs) {
				if (!json.startsWith("{")) {
					json = "{" + json;
				}
				if (!json.endsWith("}")) {
					json = json + "}";
				}

				if (json.indexOf("\"tag\":45") != -1) {
					downloader.handleChapterData(json.getBytes());
				}
				
				if (json.indexOf("\"tag\":151") != -1) {
					downloader.handleChapterResponse(json);
				}
			}
			// Runs only for non-null content, after all pieces are handled: the shelf status is
			// saved first, then the cloud state for this book is reset.
			downloader.saveShelfStatus();
			// 重置云端逻辑
			BookmarkSync.reset(BookDownLoad.bookId);
		}
	}
}
