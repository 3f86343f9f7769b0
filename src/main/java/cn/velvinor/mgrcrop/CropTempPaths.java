/*
 * Builds a unique temporary file path in the cover cache's croptemp folder from the current
 * millisecond time.
 */
package cn.velvinor.mgrcrop;

import com.miverel.sunshinereader.logo.BookPaths;

public class CropTempPaths {
	public final static String getTempPath() {
		return BookPaths.coverCacheDir + "croptemp/" + System.currentTimeMillis() + ".temp";
	}
}
