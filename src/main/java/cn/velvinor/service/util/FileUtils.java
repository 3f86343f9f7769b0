/*
 * File and asset input and output, reached through CommonUtils. Reads return null on failure, and
 * writes return false without throwing IOException. readFileText goes through readBytes, and
 * writeStream goes through writeBytes. Bytes become strings in the platform default charset.
 */
package cn.velvinor.service.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

public class FileUtils {
	/**
	 * Null context or name gives null. The buffer is sized from available() and filled with a
	 * single read.
	 */
	protected static String readAssetText(Context context, String fileName) {
		String retval = null;
		try {
			if (context != null && fileName != null) {
				InputStream is = context.getAssets().open(fileName);
				try {
					int length = is.available();
					byte[] buffer = new byte[length];
					is.read(buffer);
					retval = new String(buffer);
				} finally {
					is.close();
				}
			}
		} catch (IOException e) {
			retval = null;
		} catch (OutOfMemoryError e) {
			retval = null;
		}
		return retval;
	}
	
	protected static String readFileText(String filePath) {
		String retstr = null;
		// Null path, a missing file or a read failure all give null.
		if (filePath != null) {
			byte[] buffer = readBytes(new File(filePath));
			if (buffer != null) {
				retstr = new String(buffer);
			}
		}
		return retstr;
	}
	
	/**
	 * The stream is not closed here, so the caller still owns it. A null stream gives false.
	 */
	protected static boolean writeStream(InputStream is, String path, boolean append) {
		boolean retval = false;
		if (is != null ) {
			byte[] buffer;
			try {
				buffer = new byte[is.available()];
				is.read(buffer);
			} catch (IOException e) {
				return false;
			}
			retval = writeBytes(buffer, path, append);
		}
		return retval;
	}
	
	// Deletes the target file when writing fails, unless it was appended to.
	protected static boolean writeText(String content, String path, boolean append) {
		boolean isSuccess = false;
		BufferedReader bufReader = null;
		BufferedWriter bufWriter = null;
		File file = new File(path);
		try {
			// Missing parent folders are created before the writer opens the file.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			bufReader = new BufferedReader(new StringReader(content));
			bufWriter = new BufferedWriter(new FileWriter(file, append));
			
			int bufSize = 1024*10;
            int charsRead = 0;
            char[] cbuf = new char[bufSize];
            // The text is copied in chunks of 10240 chars until the reader reports end of input.
            while ( (charsRead = bufReader.read(cbuf)) != -1 ) {
                bufWriter.write(cbuf, 0, charsRead);
            }
            bufWriter.flush();
			bufReader.close();
            bufWriter.close();
            isSuccess = true;
		} catch (IOException e) {
			// An append keeps the file, so the content that was there before stays.
			if(file != null && !append){
				file.delete();
			}
		} catch (OutOfMemoryError ome) {
			if(file != null && !append){
				file.delete();
			}
		} finally {
			try {
				if(bufReader != null){
				    bufReader.close();
				}
				if(bufWriter != null){
				    bufWriter.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}
	
	/**
	 * path must contain '/': the folder is everything before the last one, so "/a/b/c.txt" creates
	 * "/a/b". mkdirs is harmless when the folder already exists.
	 */
	protected static boolean writeBytes(byte[] buffer, String path, boolean append) {
		boolean retval = false;
		try {
			File floder = new File(path.substring(0, path.lastIndexOf("/")));
			floder.mkdirs();
			FileOutputStream fos = new FileOutputStream(path, append);
			try {
				fos.write(buffer);
				fos.flush();
			} finally {
				fos.close();
			}
			retval = true;
		} catch (IOException e) {
		} catch (OutOfMemoryError ome) {
		}
		return retval;
	}
	
	/**
	 * Null or missing files give null, and an empty file gives an empty array. Any exception or
	 * OutOfMemoryError during the read also gives null.
	 */
	protected static byte[] readBytes(File file) {
		byte[] retstr = null;
		if(file != null && file.exists()) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			InputStream inStream = null;
			try {
				inStream = new FileInputStream(file);
				int bufferSize = 1024*10;
				byte[] buffer = new byte[bufferSize];
				int nread = inStream.read(buffer);
				// Reading stops at the first read that returns 0 or -1.
				while(nread > 0) {
					baos.write(buffer, 0, nread);
					nread = inStream.read(buffer);
				}
				inStream.close();
				retstr = baos.toByteArray();
				baos.close();
			} catch (Exception e) {
				retstr = null;
			} catch (OutOfMemoryError e) {
				retstr = null;
			} finally {
				try {
					if (inStream != null) {
						inStream.close();
					}
				} catch (IOException e) {
				}
			}
		}
		return retstr;
	}

}
