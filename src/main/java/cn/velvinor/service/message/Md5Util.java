/*
 * Computes the lowercase hexadecimal MD5 of a file's contents, using one MessageDigest shared by
 * all callers. The digest is created once in the static block, and md5 locks on it so that
 * concurrent calls cannot mix their data.
 */
package cn.velvinor.service.message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5(File file) throws IOException {
        InputStream inputstream = new FileInputStream(file);
        try {
            byte buffer[] = new byte[1024];
            // Locking and then resetting make each call start from a clean digest, even if another
            // thread used it before.
            synchronized (digest) {
                digest.reset();
                do {
                    int i = inputstream.read(buffer);
                    // read returns -1 at the end of the stream; a count of zero also ends the
                    // loop.
                    if (i <= 0) {
                        break;
                    }
                    digest.update(buffer, 0, i);
                } while (true);
                return toHex(digest.digest());
            }
        } finally {
            // The stream is closed in finally, so the file is released even when a read fails.
            inputstream.close();
        }
    }

    private static String toHex(byte bytes[]) {
        return toHex(bytes, 0, bytes.length);
    }

    private static String toHex(byte bytes[], int i, int j) {
        StringBuffer stringbuffer = new StringBuffer(j * 2);
        int k = i + j;
        for (int l = i; l < k; l++) {
            appendHex(bytes[l], stringbuffer);
        }

        return stringbuffer.toString();
    }

    private static void appendHex(byte b, StringBuffer stringbuffer) {
        // Masking stops a negative byte from sign-extending: byte -1 gives (-1 & 0xf0) >> 4 = 15
        // and -1 & 0xf = 15, so it appends ff.
        char c = HEX_DIGITS[(b & 0xf0) >> 4];
        char c1 = HEX_DIGITS[b & 0xf];
        stringbuffer.append(c);
        stringbuffer.append(c1);
    }

    protected static char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    protected static MessageDigest digest = null;

    static {
        try {
            // If MD5 is unavailable, digest stays null and a message with the class name is
            // printed.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nosuchalgorithmexception) {
            System.err.println((new StringBuilder(String.valueOf(Md5Util.class.getName())))
                    .append("\u521D\u59CB\u5316\u5931\u8D25\uFF0CMessageDigest\u4E0D\u652F\u6301MD5Util\u3002").toString());
            nosuchalgorithmexception.printStackTrace();
        }
    }
}
