/*
 * Mutable span record returned by hitTest and passed to drawOverlay.
 */
package com.velvinor.readeriyd.content;

public class TextPosition {
	public long startOffset;
	public long endOffset;
	public int startPage;
}
