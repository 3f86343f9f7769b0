package cn.velvinor.service.dulmgr.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Display text of a task state, and the paths, file names and URLs the download manager builds.
 */
public class DownloadStatusText {

	/**
	 * States: 128 downloading, 129 uploading, 130 done, 131 waiting, 132 paused, 133 connecting,
	 * 134 uploaded, 56 download failed, 63 upload failed, 320 no network; "" for any other.
	 */
	public static String getText(int state) {
		switch (state) {
		case 56:
			return StringUtils.getMessage(1006);
		case 63:
			return StringUtils.getMessage(1032);
		case 128:
			return StringUtils.getMessage(1008);
		case 129:
			return StringUtils.getMessage(1009);
		case 130:
			return StringUtils.getMessage(1010);
		case 131:
			return StringUtils.getMessage(1011);
		case 132:
			return StringUtils.getMessage(1012);
		case 133:
			return StringUtils.getMessage(1013);
		case 134:
			return StringUtils.getMessage(1014);
		case 320:
			return StringUtils.getMessage(1015);
		default:
			return "";
		}
	}

	/**
	 * The folder with a trailing separator, since save path and file name are joined as they are;
	 * null stays null.
	 */
	public static String getSavePath(String path) {
		if (path == null || path.endsWith(File.separator)) {
			return path;
		}
		return path + File.separator;
	}

	/**
	 * The "download" folder under the external storage root while it is mounted, else under the
	 * app's own files folder; ends with a separator.
	 */
	public static String getDefaultSavePath(Context context) {
		File root;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = Environment.getExternalStorageDirectory();
		} else {
			root = context.getFilesDir();
		}
		return getSavePath(new File(root, "download").getAbsolutePath());
	}

	/**
	 * The decoded last path segment of the URL, without query or fragment; the URL's hash when
	 * that segment is empty.
	 */
	public static String getDefaultFileName(String url) {
		String path = url;
		int end = path.indexOf('?');
		if (end >= 0) path = path.substring(0, end);
		end = path.indexOf('#');
		if (end >= 0) path = path.substring(0, end);
		String name = getFileNameFromPath(path);
		try {
			name = URLDecoder.decode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		name = getFileNameFromPath(name);
		if (name.equals(".") || name.equals("..")) name = "";
		if (name.length() == 0) {
			name = String.valueOf(Math.abs(url.hashCode()));
		}
		return name;
	}

	/**
	 * The text after the last '/' or '\\'; the whole path when it has neither.
	 */
	public static String getFileNameFromPath(String path) {
		if (path == null) {
			return null;
		}
		int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(slash + 1);
	}

	/**
	 * Percent-encodes, as UTF-8, the spaces and non-ASCII characters of the URL and keeps every
	 * other character, so an already encoded URL comes back unchanged.
	 */
	public static String buildUrl(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c > ' ' && c < 127) {
				sb.append(c);
			} else {
				int cp = url.codePointAt(i);
				if (Character.isSupplementaryCodePoint(cp)) i++;
				try {
					for (byte b : new String(Character.toChars(cp)).getBytes("UTF-8")) {
						sb.append('%').append(String.format("%02X", b & 0xff));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
}
