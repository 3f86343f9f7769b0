package com.velvinor.readeriyd.util;

import android.database.Cursor;

import cn.velvinor.app.ReadingJoyApp;

import com.velvinor.iyd.bookdb.BookmarkDatabase;
import com.velvinor.readeriyd.BookItem;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.R;
import com.velvinor.readeriyd.content.TextPosition;
import com.velvinor.readeriyd.page.Annotation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers of the page engine, mostly for the notes book ("biji"): a .iyd chapter-file
 * folder built from the notes database, one chapter per book, each note's text followed by its
 * remark. notes.pos in the folder keeps where each note lies in the joined text.
 */
public class FileUtils {
	/**
	 * The notes of the open notes book: byte range in the joined text and, in startPage, the note
	 * row id.
	 */
	public static List positions = null;

	private static final String POSITIONS_FILE = "notes.pos";

	public static void prepareDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists())
			dir.mkdirs();
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists())
			return false;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				deleteFile(child);
		}
		return file.delete();
	}

	/**
	 * The text of the note with this row id, or null.
	 */
	public static String readText(int noteId, BookView view) {
		String text = null;
		Cursor cursor = view.getBookCallback().queryPage(noteId);
		if (cursor != null) {
			if (cursor.moveToFirst())
				text = cursor.getString(cursor.getColumnIndex("desc"));
			cursor.close();
		}
		return text;
	}

	/**
	 * The notes of book bookId that overlap start..end, as annotations carrying row id and type;
	 * hasNote is set for those with a remark.
	 */
	public static List annotationsInRange(String bookId, long start, long end, BookView view) {
		List result = new ArrayList();
		if (bookId == null || view == null || view.getBookCallback() == null)
			return result;
		Cursor cursor = view.getBookCallback().queryText(bookId, start, end);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Annotation annotation = new Annotation(
						cursor.getLong(cursor.getColumnIndex("selectstartpos")),
						cursor.getLong(cursor.getColumnIndex("selectendpos")),
						cursor.getInt(cursor.getColumnIndex("type")));
				annotation.noteId = cursor.getInt(cursor.getColumnIndex("id"));
				annotation.text = cursor.getString(cursor.getColumnIndex("desc"));
				String remark = cursor.getString(cursor.getColumnIndex("remark"));
				annotation.hasNote = remark != null && remark.length() > 0
						&& !"null".equals(remark);
				result.add(annotation);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Saves the reading position of the book open in view as its automatic bookmark.
	 */
	public static void saveState(String path, BookView view) {
		BookItem item = view.getCurrentBook();
		if (item != null && path != null) {
			item.state = 102;
			view.getBookCallback().saveItem(item);
		}
	}

	/**
	 * Makes sure the notes book at path is built from the current notes and loads its note
	 * positions. True when it holds at least one note.
	 */
	public static boolean hasContent(String path, BookView view) {
		File dir = new File(path);
		String stamp = notesStamp(view.getBookCallback().queryAll(), view
				.getBookCallback().queryRecent());
		if (!new File(dir, "list.iyd2").exists() || !stamp.equals(readStamp(dir)))
			writeCache(dir);
		positions = readPositions(dir);
		return !positions.isEmpty();
	}

	/**
	 * (Re)builds the notes book in the .iyd folder dir from the notes database.
	 */
	public static void writeCache(File dir) {
		if (dir == null || !dir.getName().endsWith(".iyd"))
			return;
		BookmarkDatabase database = BookmarkDatabase.getInstance();
		String stamp = notesStamp(database.queryLatestTime(), database.queryAllSorted());
		Cursor cursor = database.queryAllSorted();
		if (cursor == null)
			return;
		synchronized (FileUtils.class) {
			deleteFile(dir);
			dir.mkdirs();
			try {
				StringBuilder list = new StringBuilder();
				StringBuilder pos = new StringBuilder(stamp).append('\n');
				// The separator byte between chapters counts in the joined text.
				long chapterStart = 0;
				int chapter = -1;
				String bookId = null;
				StringBuilder text = null;
				String title = null;
				while (cursor.moveToNext()) {
					String rowBook = cursor.getString(cursor.getColumnIndex("bookid"));
					if (text == null || !rowBook.equals(bookId)) {
						if (text != null)
							chapterStart += writeChapter(dir, chapter, title, text, list) + 1;
						chapter++;
						bookId = rowBook;
						title = cursor.getString(cursor.getColumnIndex("bookname"));
						if (title == null || title.length() == 0)
							title = new File(rowBook).getName();
						text = new StringBuilder();
					}
					String desc = cursor.getString(cursor.getColumnIndex("desc"));
					String remark = cursor.getString(cursor.getColumnIndex("remark"));
					if (desc == null)
						desc = "";
					long start = chapterStart + byteLength(text.toString());
					long end = start + byteLength(desc);
					pos.append(start).append('|').append(end).append('|')
							.append(cursor.getInt(cursor.getColumnIndex("id"))).append('\n');
					text.append(desc).append('\n');
					if (remark != null && remark.length() > 0 && !"null".equals(remark))
						text.append(remark).append('\n');
					text.append('\n');
				}
				if (text != null)
					writeChapter(dir, chapter, title, text, list);
				String bookTitle = ReadingJoyApp.iydApp != null ? ReadingJoyApp.iydApp
						.getString(R.string.str_shelf_iyd_note) : dir.getName();
				// A UTF-8 mark first, so the folder's charset is read as UTF-8; the title is the
				// second of five header lines.
				writeText(new File(dir, "list.iyd2"), "\uFEFF\n"
						+ TitleUtils.normalizeTitle(bookTitle) + "\n\n\n\n" + list);
				writeText(new File(dir, POSITIONS_FILE), pos.toString());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
	}

	private static long writeChapter(File dir, int chapter, String title, StringBuilder text,
			StringBuilder list) throws Exception {
		String name = "n" + chapter;
		writeText(new File(dir, name + ".iyd2"), text.toString());
		list.append(name).append('|')
				.append(TitleUtils.normalizeTitle(title).replace('|', ' '))
				.append("|true\n");
		return byteLength(text.toString());
	}

	private static long byteLength(String s) throws Exception {
		return s.getBytes("UTF-8").length;
	}

	private static void writeText(File file, String text) throws Exception {
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			writer.write(text);
		} finally {
			writer.close();
		}
	}

	/**
	 * Row count and latest note time together: a note added or removed changes it.
	 */
	private static String notesStamp(Cursor latest, Cursor all) {
		String time = "";
		int count = 0;
		if (latest != null) {
			if (latest.moveToFirst())
				time = String.valueOf(latest.getString(0));
			latest.close();
		}
		if (all != null) {
			count = all.getCount();
			all.close();
		}
		return count + "/" + time;
	}

	private static String readStamp(File dir) {
		File file = new File(dir, POSITIONS_FILE);
		if (!file.exists())
			return null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "UTF-8"));
			try {
				return reader.readLine();
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static List readPositions(File dir) {
		List list = new ArrayList();
		File file = new File(dir, POSITIONS_FILE);
		if (!file.exists())
			return list;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "UTF-8"));
			try {
				reader.readLine();
				String line;
				while ((line = reader.readLine()) != null) {
					String[] parts = line.split("\\|");
					if (parts.length < 3)
						continue;
					TextPosition position = new TextPosition();
					position.startOffset = Long.parseLong(parts[0]);
					position.endOffset = Long.parseLong(parts[1]);
					position.startPage = Integer.parseInt(parts[2]);
					list.add(position);
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
