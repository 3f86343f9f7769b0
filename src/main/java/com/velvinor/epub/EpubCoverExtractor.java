/*
 * Extracts an epub's cover image and title. extractCover walks the zip entries in order. When it
 * reaches an .opf entry, OpfParser fills in the title and returns the cover href; image entries
 * seen before that are buffered and tried afterwards, later ones are tried at once.
 * writeCoverImage copies an image only when its entry name ends with that href. The result always
 * comes back as a CoverInfo, with coverPath null when no cover is written.
 */
package com.velvinor.epub;

import cn.velvinor.service.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EpubCoverExtractor {
	public EpubCoverExtractor() {
	}

	/**
	 * 从epub文件中取出封面图片
	 * 
	 * @param zippath
	 *            epub文件路径
	 * @param outpath
	 *            封面图片的保存目录
	 * @return 封面信息
	 */
	public static CoverInfo extractCover(String zippath, String outpath) {
		CoverInfo info = new CoverInfo();
		File epubFile = null;
		InputStream opfStream = null;
		ZipFile zipFile = null;
		ZipEntry zipEntry = null;
		List<ZipEntry> zipList = null;
		Enumeration<? extends ZipEntry> el = null;
		String inName = null;
		String opfPath = null;

		// Null paths or a missing file return an empty CoverInfo without opening anything.
		if (outpath == null || zippath == null) {
			return info;
		}

		epubFile = new File(zippath);

		if (!epubFile.exists()) {
			return info;
		}

		zipList = new ArrayList<ZipEntry>();

		try {
			zipFile = new ZipFile(epubFile);
			el = zipFile.entries();

			while (el.hasMoreElements()) {
				zipEntry = el.nextElement();

				if (zipEntry.isDirectory() == false) {
					// Lowercasing is only for matching extensions; writeCoverImage compares the
					// original, case-sensitive entry name.
					inName = zipEntry.getName().toLowerCase(Locale.US);

					if (inName.endsWith(".opf")) {
						opfStream = zipFile.getInputStream(zipEntry);
						// A later .opf entry parses again and replaces opfPath and possibly the
						// title.
						opfPath = OpfParser.parseOpf(opfStream, info);
						opfStream.close();

						// 获取到opf才有机会写covers
						for (Iterator<ZipEntry> it = zipList.iterator(); it
								.hasNext();) {
							zipEntry = it.next();
							info.coverPath = writeCoverImage(zipFile, zipEntry,
									outpath, opfPath, zippath);
							if (info.coverPath != null) {
								return info;// 寻找到封面，直接返回
							}
						}
					} else if (inName.endsWith(".jpg") || inName.endsWith(".png")
							|| inName.endsWith(".jpeg")) {
						if (opfPath == null) {
							// Kept until an opf gives the href to match against.
							zipList.add(zipEntry);// 未获取到opf先放到这
							continue;
						} else {
							info.coverPath = writeCoverImage(zipFile, zipEntry,
									outpath, opfPath, zippath);// 可以写封面
							if (info.coverPath != null) {
								return info;
							}
						}
					}
				}
			}
			zipFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on the early returns too, so the zip is closed and the buffer cleared on every
			// path.
			zipList.clear();
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}

	/**
	 * Returns the written file path, or null when the entry does not match the href or copying
	 * fails.
	 */
	private static String writeCoverImage(ZipFile zipFile, ZipEntry zipEntry,
			String outpath, String opfPath, String zippath) {
		String wpath = null;
		String coverPath = null;
		InputStream coverStream = null;
		FileOutputStream fos = null;
		byte[] buf = new byte[1000];
		int read;

		// 和opf中写的匹配，保证其为cover
		if (opfPath != null && zipEntry.getName().endsWith(opfPath)) {
			// outpath is joined to the hashed name with no separator, so it must end with one; the
			// file name depends only on zippath, so each book keeps one cover file.
			coverPath = outpath + CommonUtils.md5FilePath(zippath);
			wpath = coverPath;

			try {
				File out = new File(outpath);
				if (!out.exists()) {
					out.mkdirs();
				}

				coverStream = zipFile.getInputStream(zipEntry);
				fos = new FileOutputStream(wpath);

				// Copies in 1000-byte chunks until read returns -1.
				read = coverStream.read(buf);
				while (read != -1) {
					fos.write(buf, 0, read);
					read = coverStream.read(buf);
				}

				fos.close();
				coverStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				coverPath = null;
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (coverStream != null) {
						coverStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return coverPath;
	}
}
