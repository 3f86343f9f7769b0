package cn.velvinor.paymgr.files;

/**
 * Sets file modes with the system chmod tool, e.g. "644" so the package installer may read a
 * downloaded APK.
 */
public class FilePermissions {

	/**
	 * Returns true when chmod ran and exited with 0.
	 */
	public static boolean chmod(String mode, String path) {
		if (mode == null || path == null) {
			return false;
		}
		try {
			Process process = new ProcessBuilder("chmod", mode, path).start();
			return process.waitFor() == 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
