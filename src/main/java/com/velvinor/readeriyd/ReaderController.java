/*
 * Declares the calls a book view makes on its controller: lifecycle hooks tied to a Context,
 * drawing onto a Canvas, font loading, page layout and building, Cursor-based queries, and finding
 * and saving BookItem records. MessageHandler reaches saveItem through the view's bookCallback,
 * and ReaderModule takes its controller from the view's getBookCallback.
 */
package com.velvinor.readeriyd;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.text.TextPaint;

import com.velvinor.readeriyd.epub.cache.BookSource;

import java.io.File;
import java.util.List;

public interface ReaderController {
	void onAttach(Context context);

	int findOffset(int index, long offset);

	void onDetach(Context context);

	void setMode(int mode);

	void drawMargins(Context context, float w, float h, float margin,
			float gap);

	void setColor(Context context, int color);

	void layoutPage(Context context, int w, int h, int pageIndex);

	void loadFont(Context context, String fontPath);

	void drawCursor(Canvas canvas, float x, float y);

	void drawHighlight(Canvas canvas, int h, int hiliteStyle, float yOn);

	void drawText(Canvas canvas, TextPaint paint, int i,
			int j, int pageIndex, File file);

	void openFile(String newFilePath);

	byte[] decrypt(byte[] encryptedFontFile, long idhash);

	void setBookmarks(List marks);

	void saveFont(Context context, String f);

	void drawBackground(Canvas canvas, int backgroundColor, int backgroundResId,
			float zoom);

	void onResume(Context context);

	void onPause(Context context);

	void close();

	Cursor queryText(String key, long offset , long ext);
	
	Cursor queryPage(int cacheCount);
	
	Cursor queryAll();
	
	Cursor queryRecent();

	void clearCache();

	/**
	 * Takes many positional parameters of repeated types (several Strings, longs and ints in mixed
	 * order), so implementers and callers must keep the exact order, since swapped arguments of
	 * the same type still compile.
	 */
	String[] buildPages(BookSource src, String cacheDir, String epubPath,
			String resourceDir, String coverSrcPath, long startOffset,
			long endOffset, int pageWidth, long fileLength, int pageHeight,
			String maskFile, BookView view, List pageRange);

	void open();

	void measure(Context context, int width, int height, int pageNum);

	void setPageIndex(int position);

	BookItem findItem(String path);

	/**
	 * MessageHandler calls this after setting the item's state to 102 and ignores the returned
	 * int.
	 */
	int saveItem(BookItem item);

}
