/*
 * Treats text as GBK, where ASCII codes take one byte and anything else takes two. Alignment
 * guesses the pair boundary from where the first ASCII byte falls in the next 2 KB.
 */
package com.velvinor.readeriyd.encoding;

import com.velvinor.readeriyd.epub.cache.BookSource;

public class GbkCodec implements CharsetCodec {
	@Override
	public int charWidth(int code) {
		return code <= 0x7f ? 1 : 2;
	}

	@Override
	public int alignToChar(BookSource source) {
		int skip = 0;
		long offset = source.getOffset();
		byte[] buffer = new byte[1024 * 2];
		int len = source.readInto(buffer);
		if(len >= 2) {
			byte[] newByte = new byte[len];
			System.arraycopy(buffer, 0, newByte, 0, newByte.length);
			int i = 0;
			// Finds the first byte in 1..127 among all read bytes but the last. An odd index is
			// taken to mean the start is mid-pair, so one byte is skipped. With no such byte, i is
			// reset to 0 and nothing is skipped. readInto advances the source, so seek restores
			// it. E.g. B0 A1 C4 41 gives i = 3, which is odd, so seek goes to offset+1.
			for(i = 0; i < newByte.length - 1; i++) {
				if(newByte[i] > 0 && newByte[i] < 128) {
					break;
				}
			}
			// no ASCII byte found
			if(i >= newByte.length - 1) {
				i = 0;
			}
			if(i%2 == 0) {
				source.seek(offset);
				skip = 0;
			} else {
				source.seek(offset + 1);
				skip = 1;
			}
		} else
			source.seek(offset);
		return skip;
	}

	@Override
	public String getName() {
		return "gbk";
	}

	@Override
	public int skipBom(BookSource source) {
		return 0;
	}
}
