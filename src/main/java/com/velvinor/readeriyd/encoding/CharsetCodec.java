package com.velvinor.readeriyd.encoding;

import com.velvinor.readeriyd.epub.cache.BookSource;

public interface CharsetCodec {

	/**
	 * Moves the source to the start of a character.
	 *
	 * @param source
	 * @return number of bytes skipped
	 */
	public int alignToChar(BookSource source);
	
	/**
	 * Returns how many bytes the character code takes in this encoding.
	 */
	public int charWidth(int code);
	
	public String getName();

	/**
	 * @param source
	 * @return number of bytes in the BOM
	 */
	public int skipBom(BookSource source);
}
