/*
 * Computes MD5 digests as lower-case hex for files, paths, strings and byte arrays. Every digest
 * passes through bytesToHex, then toHexString, then appendHexByte, giving two characters per byte
 * and 32 in total. Each method has its own fallback: md5File returns "", md5String returns its
 * input and md5Bytes returns the array's toString.
 */
package cn.velvinor.service.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {
	
	private static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
	        '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	/**
	 * The file is hashed in 1024-byte chunks. Any exception is printed and leaves the result as
	 * "".
	 */
	protected static String md5File(File file) {
		String md5value = "";
		InputStream fis = null;
		try {
			fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int numRead = 0;
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			while ((numRead = fis.read(buffer)) > 0) {
				md5.update(buffer, 0, numRead);
			}
			fis.close();
			md5value = bytesToHex(md5.digest());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		return md5value;
	}
	
	protected static String md5FilePath(String filePath) {
		return md5File(new File(filePath));
	}
	
	/**
	 * Hashes the string's bytes in the platform default charset.
	 */
	protected static String md5String(String str) {
		String retval = str;
		try {
			retval = md5Bytes(str.getBytes());
		} catch (Exception e) {
		}
		return retval;
	}
	
	protected static String md5Bytes(byte[] target) {
		String retstr = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(target);
			retstr = bytesToHex(md5.digest());
		} catch (Exception e) {
			retstr = target.toString();
		}
		return retstr;
	}
	
	private static String bytesToHex(byte[] b) {
	    return toHexString(b, 0, b.length);
	}
	
	private static String toHexString(byte[] b, int offset, int length) {
	    StringBuffer sbuf = new StringBuffer(length * 2);
	    int endOffset = offset + length;
	    for (int i = offset; i < endOffset; i++) {
	        appendHexByte(b[i], sbuf);
	    }
	    return sbuf.toString();
	}
	private static void appendHexByte(byte b, StringBuffer buf) {
	    // Masking first makes negative bytes work: byte -1 (0xFF) gives (0xF0 >> 4) = 15 and 0xF =
	    // 15, so it becomes "ff".
	    char c0 = HEX_DIGITS[(b & 0xf0) >> 4];
	    char c1 = HEX_DIGITS[b & 0xf];
	    buf.append(c0);
	    buf.append(c1);
	}
}
