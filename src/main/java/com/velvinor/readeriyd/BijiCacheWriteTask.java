/*
 * Writes the note cache for biijiDir plus /iydbiji.iyd through FileUtils.writeCache on its own
 * thread; gotoChapter starts it.
 */
package com.velvinor.readeriyd;

import com.velvinor.readeriyd.util.FileUtils;

import java.io.File;

class BijiCacheWriteTask implements Runnable {
	final BookView view;

	BijiCacheWriteTask(BookView view) {
		this.view=view;
	}

	@Override
	public void run() {
		FileUtils.writeCache(new File(new StringBuilder()
				.append(AppSettings.biijiDir).append("/iydbiji.iyd")
				.toString()));
	}
}
