/*
 * Keeps one shared handle to a book file on disk. open sets the path on a single static instance
 * and returns it, and exists reports whether that path is present. Every open reuses the same
 * object, so earlier callers see the newest path.
 */
package com.velvinor.iyd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BookFileHandle{

	private File file;
	private FileInputStream stream;
	private static BookFileHandle instance;

	public static BookFileHandle open(String nativePath) {
		if (instance == null) {
			instance = new BookFileHandle();
		} else {
			// Before opening a new file, close the previous one if it is still
			// open.
			instance.closeStream();
		}
		instance.openFile(nativePath);
		return instance;
	}

	private void closeStream() {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
		}
	}

	private void openFile(String nativePath) {
		file = new File(nativePath);
		try {
			stream = new FileInputStream(file);
			closeStream();
		} catch (FileNotFoundException e) {
		}
	}

	public boolean exists() {
		return file.exists();
	}

}
