/*
 * Handles fixed two-byte code units: every code is two bytes wide, and an odd offset is rounded up
 * to the next even one. The BOM is always assumed present and is skipped by seeking to byte 2.
 */
package com.velvinor.readeriyd.encoding;

import com.velvinor.readeriyd.epub.cache.BookSource;

public class Utf16BeCodec implements CharsetCodec {
	@Override
	public int charWidth(int code) {
		return 2;
	}

	@Override
	public int alignToChar(BookSource source) {
		long offset = source.getOffset();
		// E.g. offset 7 seeks to 8 and reports one skipped byte, while an even offset leaves the
		// source untouched.
		if (offset % 2 != 0) {
			source.seek(offset + 1);
			return 1;
		}
		return 0;
	}

	@Override
	public String getName() {
		return "UTF-16BE";
	}

	@Override
	public int skipBom(BookSource source) {
		source.seek(2);
		return 2;
	}
}
