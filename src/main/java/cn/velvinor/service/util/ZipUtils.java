/*
 * Extracts zip archives in one of two ways. unzip hands the whole archive to zip4j.
 * unzipWithProgress walks the entries with java.util.zip, checks each destination with
 * ensureWithinDirectory, skips existing folders, and skips files whose size already matches unless
 * overwrite is set, then reports progress. unzipFile turns paths into Files and calls
 * unzipWithProgress with overwrite off and no listener.
 */
package cn.velvinor.service.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

	/**
	 * True only when z.isValidZipFile() holds and z.extractAll has run; a ZipException gives false.
	 */
	protected static boolean unzip(File zipFile, File targetDirectory) {
		boolean retval = false;
		try {
			net.lingala.zip4j.core.ZipFile z = new net.lingala.zip4j.core.ZipFile(zipFile);
			if (z.isValidZipFile()) {
				if (!targetDirectory.exists()) {
					// mkdir creates only the last folder level.
					targetDirectory.mkdir();
				}
				z.extractAll(targetDirectory.getAbsolutePath());
				retval = true;
			}
		} catch (net.lingala.zip4j.exception.ZipException e) {
			e.printStackTrace();
		}

		return retval;
	}

	// Entries that are skipped (existing directories, unchanged files when not overwriting) are not reported as progress.
	protected static boolean unzipWithProgress(File zipFile,
			File targetDirectory, boolean overwrite,
			ProgressListener progressListener) {
		boolean retval = false;
		if (zipFile != null && targetDirectory != null && zipFile.exists()) {
			ZipFile zfile = null;
			try {
				zfile = new ZipFile(zipFile);
				Enumeration<? extends ZipEntry> zList = zfile.entries();
				ZipEntry ze = null;

				byte[] buf = new byte[1024 * 10];
				int readLen = 0;
				// max counts every entry, including folders and skipped ones, so with 10 entries
				// and 3 skipped the last report is 7 of 10.
				int max = zfile.size();
				int cur = 0;

				while (zList.hasMoreElements()) {
					ze = (ZipEntry) zList.nextElement();
					if (ze.isDirectory()) {
						String dirstr = ze.getName();
						// Drops the trailing '/' of a folder entry, so "img/" becomes "img".
						dirstr = dirstr.substring(0, dirstr.length() - 1);
						File f = new File(targetDirectory.getPath()
								+ File.separatorChar + dirstr);
						// A failing check throws out of the loop and the whole call returns false;
						// files already written stay on disk.
						ensureWithinDirectory(targetDirectory, f);
						if (!f.exists()) {
							f.mkdirs();
						} else {
							continue;
						}
					} else {
						long fileSize = ze.getSize();

						File targetFile = new File(targetDirectory.getPath()
								+ File.separatorChar + ze.getName());
						ensureWithinDirectory(targetDirectory, targetFile);
						// An existing file is taken as unchanged when its length equals the
						// entry's size. An unknown size (-1) never matches, so such a file is
						// always rewritten.
						if (overwrite
								|| !(targetFile.exists() && targetFile.length() == fileSize)) {
							targetFile.getParentFile().mkdirs();
							targetFile.createNewFile();

							InputStream is = zfile.getInputStream(ze);
							FileOutputStream fos = null;
							try {
								fos = new FileOutputStream(
										targetFile);
								readLen = 0;
								while ((readLen = is.read(buf)) != -1) {
									fos.write(buf, 0, readLen);
								}
							} finally {
								is.close();
								if (fos != null) {
									fos.close();
								}
							}
						} else {
							continue;
						}
					}
					// The listener runs synchronously on the extracting thread after each folder
					// created or file written.
					if (progressListener != null) {
						progressListener.onProgress(max, ++cur);
					}
				}
				if (zfile != null) {
					zfile.close();
				}

				retval = true;
			} catch (Exception e) {
				e.printStackTrace();
				retval = false;
			} finally {
				if (zfile != null) {
					try {
						zfile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return retval;
	}

	/**
	 * Canonical paths resolve ".." and symlinks, so an entry "../x.txt" lands outside the base and
	 * throws. The added separator stops a sibling such as "/out2/x" from passing for base "/out".
	 */
	private static void ensureWithinDirectory(File directory, File file)
			throws IOException {
		String base = directory.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Zip entry outside target directory: "
					+ file.getPath());
		}
	}

	protected static boolean unzipFile(String zippath,
			String targetDirPath) {
		boolean retval = false;
		// A null path gives false without touching the disk.
		if (zippath != null && targetDirPath != null) {
			File zipfile = new File(zippath);
			File targetDir = new File(targetDirPath);
			retval = ZipUtils.unzipWithProgress(zipfile, targetDir, false, null);
		}
		return retval;
	}
	
}
