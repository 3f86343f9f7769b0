package cn.velvinor.service.dulmgr.util;

/**
 * File name helpers of the download manager.
 */
public class FileUtils {

	/**
	 * The lower-case text after the last dot of the file name, without the dot; "" when the name
	 * has none.
	 */
	public static String getExtension(String path) {
		if (path == null) {
			return "";
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return "";
		}
		return name.substring(dot + 1).toLowerCase();
	}
}
