/*
 * Guesses a text file's charset name from its leading bytes, returning "GBK" unless a byte-order
 * mark or a UTF-8 multi-byte pattern says otherwise. One static call opens the file, checks the
 * first three bytes for a BOM, rewinds, and scans from the start only when no BOM matched. Any
 * exception is printed and the guess made so far is returned, and the stream is closed on every
 * path.
 */
package com.velvinor.readeriyd.encoding;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CharsetSniffer {
	public static String detect(File file) {
		String resultCharset = "GBK";

		BufferedInputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream(file));
			// 保存读取到的前3个字节
			byte[] buff = new byte[3];

			// The mark lets reset() rewind to byte 0 after the three-byte BOM probe, so the no-BOM
			// scan starts at the file's first byte.
			is.mark(100);
			// Only end of file on the very first read returns the default at once; a one- or
			// two-byte file still goes through the checks, with the unfilled slots left zero.
			if (is.read(buff, 0, buff.length) == -1) {
				return resultCharset;
			}

			// 文件是否带有BOM
			boolean hasBom = true;

			/**
			 * 文件前两个字节存的是BOM，UTF-16的BOM是用FF FE 或 FE FF来表示的，
			 * 其中FE FF表示高字节在前，而FF FE表示低字节在前。UTF-8格式的BOM是
			 * 用EF BB BF表示。通过判断这三个自己就可以判断出文件的编码类型了。
			 */
			if (buff[0] == (byte) 0xFF && buff[1] == (byte) 0xFE) { // 通过BOM判断文件类型
				resultCharset = "UTF-16LE";

				// 对于UTF-16或UTF-8两种格式的编码，buff[0]应该是0xFF或0xEF，buff[1]应该对应是0xFE或0xBB，
				// 其中0xEF的十进制为-17，而0xBB的十进制为-69，这两个数值即可用于和buff[1]里的值做比较
			} else if (buff[0] == (byte) 0xFE && buff[1] == (byte) 0xFF) { // 通过BOM判断文件编码类型
				resultCharset = "UTF-16BE";
			} else if (buff[0] == (byte) 0xEF && buff[1] == (byte) 0xBB
					&& buff[2] == (byte) 0xBF) { // 通过BOM判断文件编码类型
				resultCharset = "UTF-8";
			} else {
				resultCharset = "GBK";
				hasBom = false;
			}

			is.reset();

			// 在没有BOM的情况下，判断文件是UTF-8还是GBK
			if (!hasBom) {
				// 读取规则：
				// 读取第一个byte原始内容
				// ( in == -1 )为结束读取，
				// 0x80--0xBF 不可能为第一字节的编码
				// 0xC0--0xDF 为UTF-8两字节中的第一个字节start,继续总读一个字节，判断是否0x80--0xBF范围内，
				// 0xE0--0xEF 为UTF-8 三个字节中第一个start 继续总再读2个byte,判断是否在0x80--0xBF的范围内
				int in;
				// The scan decides at the first lead byte of a three-byte sequence: it reports
				// UTF-8 only if both following bytes are continuation bytes. ASCII and valid
				// two-byte pairs keep the loop going, while a stray continuation byte or anything
				// from 0xF0 up ends it as GBK. E.g. E4 B8 AD gives UTF-8, but C3 A9 followed by
				// end of file stays GBK.
				while ((in = is.read()) != -1) {
					if (in >= 0xF0)
						break;
					if (0x80 <= in && in <= 0xBF)
						break;
					if (0xC0 <= in && in <= 0xDF) {
						in = is.read(); // 再读一个byte
						if (0x80 <= in && in <= 0xBF)
							continue;
						else
							break;
					} else if (0xE0 <= in && in <= 0xEF) {// 也有可能出错，但是概率已经很少了
						in = is.read();
						if (0x80 <= in && in <= 0xBF) {
							in = is.read();
							if (0x80 <= in && in <= 0xBF) {
								resultCharset = "UTF-8";
							}
							break;
						} else
							break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}

		}

		return resultCharset;
	}
}
