/*
 * Turns an NCX table of contents into a reader cache. buildCache pulls the title, author and
 * chapter entries from the XML, then has HtmlTextExtractor extract each chapter's text into its
 * own .iyd2 file and one shared StringBuilder, storing the returned offset on the entry. It then
 * writes a line-based index to outputPath and the combined text to epub.cache in the same
 * directory. BookView.loadState is polled throughout, and any value other than 1 abandons the
 * build. BookView.readProgress is moved from 50 toward 100 during extraction. isWithin keeps
 * chapter and cache paths inside their base directories.
 */
package com.velvinor.readeriyd.content;

import com.velvinor.readeriyd.BookView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NcxParser {
	
	/**
	 * Reset to 0 at the start of each buildCache call.
	 */
	public static int progress = 0;

	/**
	 * Returns false when loading is cancelled, a chapter fails to extract, the NCX file cannot be
	 * opened or the cache files cannot be written; an exception while parsing still writes
	 * whatever was collected and returns true.
	 */
	public static boolean buildCache(File ncxFile, String outputPath, BookView readView, ChapterEntry frontMatterChapter, ChapterEntry backMatterChapter) {
		// Directory of the index file; each chapter's .iyd2 cache and epub.cache are placed under
		// it.
		String parentDir = new File(outputPath).getParent();
		NcxParser.progress = 0;
		BookInfo bookInfo = null;
		StringBuilder textBuilder = new StringBuilder();
		FileInputStream stream = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setValidating(false);
			factory.setNamespaceAware(false);
			XmlPullParser parser = factory.newPullParser();
			stream = new FileInputStream(ncxFile);
			parser.setInput(stream, "utf-8");

			bookInfo = new BookInfo();
			int eventType = parser.getEventType();
			ChapterEntry current = null;
			List<String> chapterPaths = new ArrayList<String>();
			List<String> cachePaths = new ArrayList<String>();
			// Front matter is taken only if its source stays under the NCX directory and its cache
			// stays under the output directory. It is added before parsing, so it comes first in
			// the list.
			if(frontMatterChapter != null
					&& isWithin(ncxFile.getParent(), new File(ncxFile.getParent() + "/" + frontMatterChapter.src))
					&& isWithin(parentDir, new File(parentDir + "/" + frontMatterChapter.src + ".iyd2"))){
				bookInfo.chapters.add(frontMatterChapter);
				// The three lists grow in step. The extraction loop pairs chapterPaths[i] and
				// cachePaths[i] with chapters[i], so every add must be made to all three.
				chapterPaths.add(ncxFile.getParent() + "/" + frontMatterChapter.src);
				cachePaths.add(parentDir + "/" + frontMatterChapter.src + ".iyd2");
			}
			if(backMatterChapter != null
					&& isWithin(ncxFile.getParent(), new File(ncxFile.getParent() + "/" + backMatterChapter.src))
					&& isWithin(parentDir, new File(parentDir + "/" + backMatterChapter.src + ".iyd2"))){
				bookInfo.chapters.add(backMatterChapter);
				chapterPaths.add( ncxFile.getParent() + "/" + backMatterChapter.src);
				cachePaths.add( parentDir + "/" + backMatterChapter.src + ".iyd2");
			}
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Returning here skips the index write entirely; the finally block still closes
				// the stream.
				if(BookView.loadState != 1){
					return false;
				}

				if (eventType == XmlPullParser.START_DOCUMENT) {
				} else if (eventType == XmlPullParser.START_TAG) {
					String tagName = parser.getName();

					// The title is read only when the next tag is text. Other content between the
					// tags makes nextTag throw, which ends parsing through the outer catch.
					if (tagName.equals("docTitle")) {
						int nextType = parser.nextTag();
						if (nextType == XmlPullParser.START_TAG) {
							String nextTag = parser.getName();
							if (nextTag.equals("text")) {
								bookInfo.title = parser.nextText();
							}
						}
					} else if (tagName.equals("docAuthor")) {
						int nextType = parser.nextTag();
						if (nextType == XmlPullParser.START_TAG) {
							String nextTag = parser.getName();
							if (nextTag.equals("text")) {
								bookInfo.author = parser.nextText();
							}
						}
					} else if (tagName.equals("navLabel")) {
						// Each navLabel starts a new pending entry, dropping any earlier one that
						// failed the checks below.
						int nestedType = parser.nextTag();
						if (nestedType == XmlPullParser.START_TAG) {
							current = new ChapterEntry();
							String label = parser.getName();
							if (label.equals("text")) {
								current.label = parser.nextText();
							}
						}
					} else if (tagName.equals("content")) {
						// Fills the src of the entry created by the preceding navLabel.
						current.src = parser.getAttributeValue((String) null, "src");
					}
				}
				// A navPoint start also completes its parent's entry, so parents come before their
				// children.
				if (eventType == XmlPullParser.START_TAG || eventType == XmlPullParser.END_TAG) {
					String currentTag = parser.getName();
					// An entry without src resolves to the NCX directory itself. isWithin rejects
					// that path, so the entry stays pending and is not added.
					if (currentTag != null && currentTag.equals("navPoint") && current != null) {
						File chapFile = new File(ncxFile.getParent() + "/" + current.src);
						File cacheFile = new File(parentDir + "/" + current.src + ".iyd2");
						if (chapFile.exists() && chapFile.length() > 0
								&& isWithin(ncxFile.getParent(), chapFile) && isWithin(parentDir, cacheFile)) {
							// Entries with the same src as the front or back matter are dropped,
							// because those are already in the list.
							if((frontMatterChapter == null || !current.src.equals(frontMatterChapter.src)) && (backMatterChapter == null || !current.src.equals(backMatterChapter.src))){
								bookInfo.chapters.add(current);
								chapterPaths.add(chapFile.getPath());
								cachePaths.add(cacheFile.getPath());
							}
							current = null;
						}
					}
				}
				try {
					// A parse error stops reading but keeps the entries found so far, and
					// extraction still runs.
					eventType = parser.next();
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				
			}
			
			for(int i = 0; i < chapterPaths.size(); i++){
				if(BookView.loadState != 1){
					return false;
				}
				// A negative offset aborts the whole build without writing an index.
				long offset = HtmlTextExtractor.extractText(chapterPaths.get(i), cachePaths.get(i), textBuilder);
				
				if(offset < 0)return false;
				
				((ChapterEntry)bookInfo.chapters.get(i)).offset = offset;
				// Parsing counts as the first half of progress. With 4 chapters, i = 0..3 gives
				// 50, 62, 75 and 87.
				BookView.readProgress = i * 50 / chapterPaths.size() + 50;
				readView.postInvalidate();
			}
			chapterPaths.clear();
			cachePaths.clear();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		// bookInfo is null only if setup failed before it was created, for example when the NCX
		// file cannot be opened.
		if (bookInfo != null) {
			FileWriter writer = null;
			try {
				File cacheFile = new File(outputPath);
				if (!cacheFile.exists()) {
					try {
						cacheFile.createNewFile();
					} catch (IOException ioe) {
					}
				}
				writer = new FileWriter(cacheFile);
				// write(int) writes a single character with that code, not its decimal digits.
				writer.write(97);
				writer.write('\n');

				writer.write(bookInfo.title);
				writer.write('\n');

				writer.write(bookInfo.author);
				writer.write('\n');


				writer.write(97);
				writer.write('\n');
				writer.write(97);
				writer.write('\n');

				// Each chapter becomes one line of the form src|label|true|offset.
				for (ChapterEntry chapter : (List<ChapterEntry>) bookInfo.chapters) {
					writer.write(chapter.src);
					writer.write('|');
					writer.write(chapter.label);
					writer.write("|true|");
					writer.write(String.valueOf(chapter.offset));
					writer.write('\n');
				}
				writer.close();
				
				// Holds every chapter's text, concatenated in list order.
				FileWriter textWriter = new FileWriter(cacheFile.getParent() + "/epub.cache");
				textWriter.write(textBuilder.toString());
				textWriter.close();

			} catch (Exception ex) {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException ioe) {
					}
				}
				// a partial list would pass for a finished cache at the next open
				new File(outputPath).delete();
				// Any failure while writing the index or the text cache reports false.
				return false;
			}

			bookInfo.chapters.clear();
		}
		return bookInfo != null;
	}

	private static boolean isWithin(String baseDir, File file) throws IOException {
		String base = new File(String.valueOf(baseDir)).getCanonicalPath();
		String path = file.getCanonicalPath();
		// Comparing canonical paths resolves ".." and symlinks. Appending the separator stops
		// "/a/bc" from passing as inside "/a/b", and a path equal to the base itself fails.
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
}
