/*
 * Maps a charset name or a book path to a CharsetCodec. codecFor picks a codec by the lowercased
 * name and falls back to GBK for any name it doesn't recognise, while codecForFile sniffs the file
 * first.
 */
package com.velvinor.readeriyd.encoding;

import java.io.File;

public class CodecFactory {
	private static CodecFactory instance = null;

	private CodecFactory() {
	}

	public static CodecFactory getInstance() {
		if (instance == null)
			instance = new CodecFactory();
		return instance;
	}

	public CharsetCodec codecFor(String charset) {
		String cs = charset.toLowerCase();
		return cs.startsWith("utf-8") ? new Utf8Codec() : cs.equals("utf-16le")
				? new Utf16LeCodec() : cs.equals("utf-16be") ? new Utf16BeCodec()
						: new GbkCodec();
	}

	public CharsetCodec codecForFile(String bookPath) {
		String charset = "utf-8";
		// Paths ending in ".iyd" are sniffed through their "list.iyd2" entry, while ".iyd/" and
		// ".iydepub" paths skip sniffing and get UTF-8.
		if(bookPath.endsWith(".iyd"))
			bookPath = bookPath + "/list.iyd2";
		else if(bookPath.endsWith(".iyd/"))
			return codecFor(charset);
		else if(bookPath.endsWith(".iydepub"))
			return codecFor(charset);
		// If detect throws, charset keeps its "utf-8" starting value.
		try {
			charset = CharsetSniffer.detect(new File(bookPath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return codecFor(charset);
	}
}
