/*
 * Resolves a theme color name to an ARGB int, either from the app's color resources or from an XML
 * color file on SD or ROM. Each file is parsed through ColorXmlParser once into a name-to-string
 * map, cached by its full path. loadColorFile points the shared static colorMap at that file's
 * map, and parseColor then reads the map and converts the hex string. Both steps must run in that
 * order for each lookup.
 */
package cn.velvinor.service.themecolor;

import android.content.Context;

import cn.velvinor.app.ReadingJoyApp;

import cn.velvinor.service.thememgr.StorageType;

import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class ThemeColorLoader {

	/**
	 * Points at the map of the most recently loaded file; parseColor reads from it, so another
	 * load in between changes which file a name is looked up in.
	 */
	private static HashMap colorMap = null;
	// 文件缓存
	private static HashMap colorCache = null;
	private static ThemeColorLoader instance = null;
	private static final String sdDir = BookPaths.themeCurrentDir + "/";
	private List parsedEntries = null;
	private Context context = ReadingJoyApp.iydApp;

	/**
	 * Creates the file cache; getInstance builds the instance only once, so the cache persists
	 * until clear is called.
	 */
	public ThemeColorLoader() {
		colorCache = new HashMap();
	}

	/**
	 * 加载颜色项
	 * 
	 * @param colorName
	 *            颜色名称
	 * @param colorFile
	 *            颜色文件地址
	 * @return ARGB颜色
	 */
	private int loadColor(String colorName, String colorFile) {
		// A false result, from a missing or unparsable file, throws ColorFileMissingException
		// rather than returning a default color.
		if (loadColorFile(colorFile)) {
			return parseColor(colorName);
		}
		// 文件不存在
		throw new ColorFileMissingException();
	}

	public static int getColor2(String colorName, String colorFile,
			StorageType storage) {
		switch (storage) {
		case STORAGE_SD:
			return getInstance().loadColor(colorName,
					sdDir + colorFile);
		case STORAGE_ROM:
			return getInstance().loadColor(colorName,
			"/data/data/com.velvinor.reader.book661716"
							+ "/share/theme/" + colorFile);
		case STORAGE_SYS:
			return getInstance().getResourceColor(colorName);
		}
		// Any storage type not listed throws ColorNotFoundException.
		throw new ColorNotFoundException();
	}

	public static ThemeColorLoader getInstance() {
		if (instance == null) {
			instance = new ThemeColorLoader();
		}
		return instance;
	}

	/**
	 * 加载Color文件
	 * 
	 * @param colorFile
	 *            文件地址
	 * @return 是否加载成功
	 */
	private boolean loadColorFile(String colorFile) {
		boolean ret = false;
		// Reset first so a failed load can never leave the previous file's map in place.
		colorMap = null;
		File file = new File(colorFile);
		if (file.exists()) { // 资源文件存在？
			// The cache is keyed by path, so changes to a file are not seen until clear empties
			// the cache.
			if ((colorMap = (HashMap) colorCache.get(colorFile)) != null) {
				ret = true;
			} else {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(colorFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				parsedEntries = null;
				try {
					parsedEntries = ColorXmlParser.parseColors(fis);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				if (parsedEntries == null) {
					// 资源文件解析失败
					ret = false;
				} else {
					colorMap = new HashMap();
					for (int i = 0; i < parsedEntries.size(); i++) {
						ColorEntry r = (ColorEntry) (parsedEntries.get(i));
						// If the same name appears twice, the later entry wins.
						colorMap.put(r.name, r.value);
					}
					colorCache.put(colorFile, colorMap);
					ret = true;
				}
			}
		}

		return ret;
	}

	private int parseColor(String colorName) {
		
		if (colorMap != null) {
			String color = (String) colorMap.get(colorName);
			if (color != null) {
				// 解析ARGB字符串
				String argb = color.substring(color.indexOf('#') + 1);
				int r = 0;
				int retColor = 0;
				// Example "#abc": the nibbles are spread to 0x0a0b0c, and adding the value shifted
				// by 4 gives 0xaabbcc.
				if (argb.length() == 3) {
					// 3位表示的，第二位#后面要加F
					int c = Integer.parseInt(argb, 16);
					r = (c & 0x0F) + (((c & 0x0F00) << 8) + ((c & 0x00F0) << 4));
					r += r << 4;
					retColor = r;
					// Subtracting 0x1000000 from 0xaabbcc wraps to 0xffaabbcc, so the three-digit
					// form is fully opaque.
					retColor -= 0x1000000;
				} else if (argb.length() == 4) {
					// 4位表示的
					int c = Integer.parseInt(argb, 16);
					// Example "#8abc": the nibbles are spread to 0x080a0b0c, and adding the value
					// shifted by 4 gives 0x88aabbcc, with the first digit as alpha.
					r = (c & 0xF) + (((c & 0xF000) << 12) + ((c & 0xF00) << 8) + ((c & 0xF0) << 4));
					r += r << 4;
					retColor = r;
				} else if (argb.length() == 6) {
					// 6位表示的
					retColor = (int) Long.parseLong("ff" + argb, 16);
				} else {
					// Other lengths are parsed as given, through a long, so "80ffffff" keeps its
					// bits as 0x80ffffff when cast to int.
					retColor = (int) Long.parseLong( argb, 16);
				}
				return retColor;
			}
		}

		throw new ColorNotFoundException();
	}

	public static void clear() {
		if (colorCache != null) {
			colorCache.clear();
		}
		if (colorMap != null) {
			colorMap.clear();
		}
	}

	private int getResourceColor(String colorName) {
		// getIdentifier returns 0 when no color resource has that name.
		int id = context.getResources().getIdentifier(colorName, "color",
				context.getPackageName());
		return context.getResources().getColor(id);
	}
}
