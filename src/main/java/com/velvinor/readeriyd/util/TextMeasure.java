package com.velvinor.readeriyd.util;

import android.graphics.Paint;

import com.velvinor.readeriyd.ReaderController;
import com.velvinor.readeriyd.content.TextElement;

import java.util.HashMap;
import java.util.List;

/**
 * Text metrics of the page engine. Character widths of the body paint are cached until
 * resetCache; ascent is the body paint's last measured ascent (negative, as in FontMetrics).
 */
public class TextMeasure {
	public static float ascent = 0;

	private static final HashMap<Character, Float> charWidths = new HashMap<Character, Float>();
	private static float cachedSize = -1;

	public static void resetCache() {
		synchronized (charWidths) {
			charWidths.clear();
			cachedSize = -1;
		}
	}

	/**
	 * Height of one text line of the paint, from its ascent to its descent.
	 */
	public static float getFontHeight(Paint paint) {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		return metrics.descent - metrics.ascent;
	}

	/**
	 * Line height of the body paint; also records its ascent for the glyph baselines.
	 */
	public static float lineHeight(Paint paint) {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		ascent = metrics.ascent;
		return metrics.descent - metrics.ascent;
	}

	public static float measureText(Paint paint, String text) {
		return paint.measureText(text);
	}

	public static float textWidth(Paint paint, String text, ReaderController controller) {
		return paint.measureText(text);
	}

	/**
	 * Width of one character of the body paint, cached per character for the paint's text size.
	 */
	public static float measureChar(Paint paint, char ch, ReaderController controller) {
		synchronized (charWidths) {
			if (cachedSize != paint.getTextSize()) {
				charWidths.clear();
				cachedSize = paint.getTextSize();
			}
			Float width = charWidths.get(ch);
			if (width == null) {
				width = paint.measureText(String.valueOf(ch));
				charWidths.put(ch, width);
			}
			return width;
		}
	}

	/**
	 * Justifies the laid-out lines: the glyphs of each full line are spread so the line ends at
	 * right. A paragraph's last line, and a line holding anything but text, keep their places.
	 */
	public static void alignLines(List list, float right) {
		int lineStart = 0;
		int size = list.size();
		while (lineStart < size) {
			float top = ((TextElement) list.get(lineStart)).top;
			int lineEnd = lineStart;
			while (lineEnd + 1 < size && ((TextElement) list.get(lineEnd + 1)).top == top)
				lineEnd++;
			// A line is full when the next glyph had to wrap, i.e. the page goes on after it.
			if (lineEnd + 1 < size)
				justify(list, lineStart, lineEnd, right);
			lineStart = lineEnd + 1;
		}
	}

	private static void justify(List list, int start, int end, float right) {
		TextElement last = (TextElement) list.get(end);
		if (end <= start || last.kind != 0 || last.chars[0] < ' ')
			return;
		for (int i = start; i <= end; i++) {
			TextElement element = (TextElement) list.get(i);
			if (element.kind != 0 || element.chars[0] < ' ')
				return;
		}
		float gap = right - (last.left + last.width);
		// Only a shortfall below one glyph is spread; a wider gap is a line that ended early.
		if (gap <= 0 || gap > last.width)
			return;
		float step = gap / (end - start);
		for (int i = start + 1; i <= end; i++)
			((TextElement) list.get(i)).left += step * (i - start);
	}
}
