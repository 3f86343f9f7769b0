/*
 * Unpacks an EPUB zip into a per-book folder under the app cache directory, locates the package
 * document through META-INF/container.xml, scans it for the .ncx item and the cover and toc
 * references, and passes these to NcxParser.buildCache to write list.iyd2. It returns the cache
 * folder path on success and null when unzipping, parsing, a path check or the cache build fails,
 * or when BookView.loadState stops being 1. Later calls reuse the extracted folder and an existing
 * list.iyd2.
 */
package com.velvinor.readeriyd.content;

import com.velvinor.readeriyd.AppSettings;
import com.velvinor.readeriyd.BookView;
import cn.velvinor.service.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EpubCache {
	

	public static String openCached(String path, BookView view) {
		String result = null;

		File file = new File(path);

		// The folder name carries the file's name and byte length, so book.epub of 1024 bytes maps
		// to .../epub/cache/book.epub_1024.iydepub and a changed file of the same name gets a
		// fresh cache.
		String cacheDir = AppSettings.appCacheDir + "/epub/cache/"
				+ file.getName() + "_" + file.length() + ".iydepub";

		File dir = new File(cacheDir);
		File temp = new File(cacheDir + "/temp/");
		File temp2 = new File(cacheDir + "/temp2/");

		// Extraction goes into temp2 and is renamed to temp only after unzip succeeds, so a failed
		// unzip leaves temp absent and the next call tries again.
		if (!temp.exists()) {
			boolean copySuccess = CommonUtils.unzipFile(file.getPath(), temp2.getPath() + '/');

			if (copySuccess) {
				temp2.renameTo(temp);
			} else {
				return result;
			}
		}

		// An existing list.iyd2 means the cache was built earlier, so both XML passes are skipped.
		File cache = new File(dir + "/list.iyd2");
		if (cache.exists()) {
			result = cacheDir;
			return result;
		}

		FileInputStream stream = null;
		try {
			String opf = null;
			File containerFile = new File(dir + "/temp/META-INF/container.xml");

			XmlPullParserFactory factory = null;
			XmlPullParser parser = null;

			factory = XmlPullParserFactory.newInstance();
			factory.setValidating(false);
			factory.setNamespaceAware(false);
			parser = factory.newPullParser();
			stream = new FileInputStream(containerFile);
			parser.setInput(stream, "utf-8");
			int eventType = parser.getEventType();

			// loading is aborted once BookView.loadState leaves 1
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (BookView.loadState != 1) {
					return result;
				}
				// Only the first rootfile is used; its full-path is relative to the temp folder.
				if (eventType == XmlPullParser.START_TAG
						&& parser.getName() != null
						&& parser.getName().equals(("rootfile"))) {
					opf = parser.getAttributeValue(null, "full-path");
					break;
				}
				try {
					eventType = parser.next();
				} catch (Exception ex) {
					break;
				}
			}
			stream.close();
			File opfFile = new File(dir + "/temp/"  + opf);
			// Canonical paths are compared so a full-path with .. segments or links cannot resolve
			// outside the extracted folder.
			if (!isInside(temp, opfFile)) {
				return result;
			}

			stream = new FileInputStream(opfFile);
			// The same parser is given a new input, which restarts it on the package document.
			parser.setInput(stream, "utf-8");
			eventType = parser.getEventType();

			ChapterEntry coverItem = null;
			ChapterEntry tocItem = null;

			String ncx = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (BookView.loadState != 1) {
					return result;
				}
				if (eventType == XmlPullParser.START_TAG) {
					String elementName = parser.getName();
					if (elementName != null && elementName.equals("item")) {
						String name = parser.getAttributeValue(null, "href");

						// When several items end in .ncx, the last one seen wins.
						if (name.endsWith(".ncx")) {
							ncx = name;
						}

					} else if (elementName != null && elementName.equals("reference")) {
						String name = parser.getAttributeValue(null, "type");

						// A later reference of the same type replaces the earlier cover or toc
						// entry.
						if (name.equals("cover")) {
							coverItem = new ChapterEntry();
							coverItem.src = parser.getAttributeValue(null,
									"href");
							coverItem.label = parser.getAttributeValue(null,
									"title");

						} else if (name.equals("toc")) {
							tocItem = new ChapterEntry();
							tocItem.src = parser.getAttributeValue(null,
									"href");
							tocItem.label = parser.getAttributeValue(null,
									"title");
						}
					}
				}
				try {
					eventType = parser.next();
				} catch (Exception ex) {
					ex.printStackTrace();
					break;
				}
			}

			// The ncx href is relative to the package document, so it is resolved against that
			// file's folder rather than temp.
			File ncxFile = new File(opfFile.getParent() + "/" + ncx);
			if (!isInside(temp, ncxFile)) {
				return result;
			}
			// A false result from buildCache leaves result null even though the files stay
			// extracted.
			boolean completes = NcxParser.buildCache(ncxFile, cache.toString(),
					view, coverItem, tocItem);
			if (completes) {
				result = cacheDir;
			}
		} catch (Exception e) {
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	private static boolean isInside(File base, File file) throws IOException {
		// The trailing separator keeps a sibling such as temp2 from passing as a prefix of temp,
		// and base itself never matches.
		String basePath = base.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

}
