/*
 * Applies UTF-8 rules: width comes from the code point range, alignment moves past up to two
 * continuation bytes, and an EF BB BF mark at the file start is removed.
 */
package com.velvinor.readeriyd.encoding;

import com.velvinor.readeriyd.epub.cache.BookSource;

public class Utf8Codec implements CharsetCodec {
	@Override
	public int charWidth(int code) {
		// Codes above 0xFFFF match no branch and keep this initial width of 1.
		int width = 1;
		if (code <= 0x7f){
			width = 1;
		} else if (0x80 <= code && code <= 0x7ff) {
			width = 2;
		} else if (0x800 <= code && code <= 0xFFFF) {
			width = 3;
		}
		return width;
	}

	@Override
	public int alignToChar(BookSource source) {
		int skip = 0;
		long offset = source.getOffset();
		int b1 = source.readByte();
		// A byte in 0x80–0xBF means the offset is mid-character. After two such bytes the source
		// is left just past them; otherwise it goes to one past the start. A non-continuation
		// first byte rewinds to offset, with 0 skipped.
		if (b1 >= 0x80 && b1 <= 0xbf) {
			int b2 = source.readByte();
			if (b2 >= 0x80 && b2 <= 0xbf) {
				skip = 2;
			} else {
				source.seek(offset + 1);
				skip = 1;
			}
		} else {
			source.seek(offset);
			skip = 0;
		}
		return skip;
	}

	@Override
	public String getName() {
		return "utf-8";
	}

	@Override
	public int skipBom(BookSource source) {
		int offset = 0;
		byte bom[] = new byte[3];
		// Checks only at offset 0 or below. The values -17, -69 and -65 are EF BB BF as signed
		// bytes. With no match the source rewinds to 0 and 0 is returned.
		if(source.getOffset() <= 0 
				&& source.readInto(bom) > 0) {
			if(-17 == bom[0] && -69 == bom[1] && -65 == bom[2]) {
				offset = 3;
			} else {
				source.seek(0);
			}
		}
		return offset;
	}
}
