/*
 * Deletes the notes file iydbiji.iyd inside the AppSettings.biijiDir folder when run, as a
 * Runnable that can be handed to a background thread.
 */
package com.velvinor.iyd.bookdb;

import com.velvinor.readeriyd.AppSettings;
import com.velvinor.readeriyd.util.FileUtils;

import java.io.File;

/**
 * 删除笔记文件的后台线程
 */
class BijiFileDeleter implements Runnable {
	final BookmarkDatabase database;

	BijiFileDeleter(BookmarkDatabase bookmarkdatabase) {
		super();
		database = bookmarkdatabase;
	}

	@Override
	public void run() {
		FileUtils.deleteFile(new File((new StringBuilder())
				.append(AppSettings.biijiDir).append("/iydbiji.iyd").toString()));
	}
}
