/*
 * Reuses the big-endian width, alignment and BOM handling, which depend only on the two-byte unit
 * size; only the name differs.
 */
package com.velvinor.readeriyd.encoding;

public class Utf16LeCodec extends Utf16BeCodec {
	@Override
	public String getName() {
		return "utf-16le";
	}
}
