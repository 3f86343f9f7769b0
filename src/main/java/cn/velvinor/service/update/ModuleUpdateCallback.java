/*
 * Installs an updated module when a protocol-7 result arrives. For module id 0, 1 or 2, it renames
 * the downloaded .iydm file in that module's directory to a .zip name and unzips it into the same
 * directory. If the unzip succeeds, it stores the new version under that module's key in
 * ReadingJoyApp.iydSys. Any other protocol type or module id is ignored, and productId is not
 * read.
 */
package cn.velvinor.service.update;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.update.callback.ResultCallback;
import cn.velvinor.service.util.CommonUtils;

import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;

class ModuleUpdateCallback implements ResultCallback {

	final UpdateRequester outer;

	ModuleUpdateCallback(UpdateRequester updateRequester) {
		this.outer = updateRequester;
	}

	@Override
	public void onResult(int moduleId, int productId, int protocolType, int version) {
		switch (protocolType) {
			case 7:
				switch (moduleId) {
					case 0: {

						File soFile = new File(BookPaths.readerDir + "reader.iydm");
						File zipFile = new File(BookPaths.readerDir + "reader.zip");

						// The rename has to come first, because the unzip call is given the .zip
						// name, not the .iydm name.
						soFile.renameTo(zipFile);

						boolean ret = CommonUtils.unzipWithProgress(zipFile, new File(BookPaths.readerDir), true, null);
						// The version is written only after a successful unzip, so a failed
						// install leaves the previously stored version in place.
						if (ret) {
							ReadingJoyApp.iydSys.putInt("Module_Reader_Version",
									version);
						}
					}
						break;
					case 1: {
						File soFile = new File(BookPaths.knowledgeDir + "zhiku.iydm");
						File zipFile = new File(BookPaths.knowledgeDir + "knowledge.zip");

						soFile.renameTo(zipFile);

						boolean ret = CommonUtils.unzipWithProgress(zipFile, new File(BookPaths.knowledgeDir), true, null);
						if (ret) {
							ReadingJoyApp.iydSys.putInt("Module_Zhiku_Version", version);
						}
					}
						break;
					case 2: {
						File soFile = new File(BookPaths.indexDir + "mini_index.iydm");
						File zipFile = new File(BookPaths.indexDir + "index.zip");

						soFile.renameTo(zipFile);

						boolean ret = CommonUtils.unzipWithProgress(zipFile, new File(BookPaths.indexDir), true, null);
						if (ret) {
							ReadingJoyApp.iydSys.putInt("Module_Index_Version", version);
						}
					}
						break;

					default:
						break;
				}

				break;

			default:
				break;
		}
	}

}
