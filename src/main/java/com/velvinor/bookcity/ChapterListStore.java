/*
 * Builds a per-book list.iyd2 text file describing a book's chapters and keeps the chapterlist
 * table in step with it. A single shared instance is pointed at a context and book id on each
 * getInstance call, and insertChapter and replaceChapters use that stored book id.
 * writeChapterListFile reads chapters.iyd2, a JSON array deleted once parsed, and either replaces
 * or adds to the book's rows for the current user. It then writes a header and one line per stored
 * chapter, checking each chapter's .iyd2 file on disk. Rows with a nonzero isdown whose file is
 * absent are set back to 0 afterwards through markChapterDownloaded.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;

import cn.velvinor.ui.ToastHelper;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookInfo;
import com.miverel.sunshinereader.logo.BookPaths;
import com.miverel.sunshinereader.logo.ItemInfo;

public class ChapterListStore
{
	private static ChapterListStore instance;

	Context context = null;
	String bookId = null;

	/**
	 * Each call overwrites context and bookId, so the instance always carries the values of the
	 * most recent caller.
	 */
	public static ChapterListStore getInstance(Context c, String bid) {
		if (instance == null) {
			instance = new ChapterListStore();
		}

		instance.context = c;
		instance.bookId = bid;

		return instance;
	}

	/**
	 * Returns true only when at least one chapter with a nonzero isdown has its file on disk. It
	 * returns false for a null book or when the header cannot be written. A fileType of "new"
	 * replaces the stored rows, "insert" adds missing ones, and any other value leaves the table
	 * as it is.
	 */
	public boolean writeChapterListFile(BookInfo bi, String fileType) {
		if (bi == null) {
			return false;
		}

		// For a bookId of 123 the path is <booksDir>123.iyd/list.iyd2. The old file is removed
		// first because the stream below opens in append mode.
		String fn = BookPaths.booksDir + bi.bookId + ".iyd/list.iyd2";
		File file = new File(fn);

		boolean needDownloadChapter = false;
		Vector<String> unDownloadedChapter = new Vector<String>();
		if (file.exists()) {
			file.delete();
		}

		// Creates the <bookId>.iyd directory if needed so that the FileOutputStream can open the
		// file.
		File dir = new File(fn.substring(0, fn.lastIndexOf("/")));
		dir.mkdirs();

		OutputStreamWriter osw = null;
		try {
			osw = new OutputStreamWriter(new FileOutputStream(fn, true));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		PrintWriter pw = null;
		try {

			pw = new PrintWriter(osw);
			pw.println(bi.bookId);
			pw.println(bi.bookName);
			pw.println(bi.author);
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// parseChapterFile deletes the chapters file after a successful parse. A later call
		// therefore gets null and does not touch the table here.
		ItemInfo[] itemInfo = parseChapterFile(BookPaths.booksDir + bi.bookId + ".iyd/chapters.iyd2");
		if (itemInfo != null && fileType != null) {
			if ("new".equals(fileType)) {
				replaceChapters(itemInfo);
			} else if ("insert".equals(fileType)) {
				insertNewChapters(bi.bookId, itemInfo);
			}
		}

		// Descending order puts the highest orderid first, so the first row read is the last
		// chapter.
		String selection = "SELECT * FROM chapterlist WHERE bookid=? and userid=? ORDER BY orderid DESC;";
		String[] selectionArgs = {bi.bookId, UserSettings.getUserKeyPrefix()};

		Cursor chapterCursor = null;
		BookDao dao = null;
		try {
			dao = BookDao.getInstance(context);
			dao.open();
			chapterCursor = dao.query(selection, selectionArgs);

			// header: whether the last chapter is still missing locally, then the sub title
			if (chapterCursor != null && chapterCursor.moveToNext()) {
				int isFee = chapterCursor.getInt(chapterCursor.getColumnIndex("isdown"));
				String chapterId = chapterCursor.getString(chapterCursor.getColumnIndex("chapterid"));
				String subTitle = bi.subTitle;

				// The printed flag is true only when the last chapter has isdown 0 and no file on
				// disk. Every other case prints false.
				boolean isDownloaded = (isFee == 0);
				String chapterFileName = BookPaths.booksDir + bi.bookId + ".iyd/" + chapterId + ".iyd2";
				if (isDownloaded && !hasChapterFile(chapterFileName)) {
					isDownloaded = true;
				} else if (isDownloaded) {
					isDownloaded = false;
				}

				pw.println(isDownloaded);

				pw.println(subTitle);

				chapterCursor.close();
			} else {
				if (chapterCursor != null) {
					chapterCursor.close();
				}
				pw.println("false");
				pw.println(bi.subTitle);
				// No rows are stored for this book yet, so findNewChapters returns every parsed
				// chapter and all of them are inserted.
				insertNewChapters(bi.bookId, itemInfo);
			}

			  selection = "SELECT * FROM chapterlist WHERE bookid=? and userid=? ORDER BY orderid;";

			  chapterCursor = dao.query(selection, selectionArgs);

			  // one line per chapter: id|name|downloaded|file size
			  if (chapterCursor != null) {
				  while (chapterCursor.moveToNext()) {
					  boolean isFee_ = chapterCursor.getInt(chapterCursor.getColumnIndex("isdown")) != 0;
					  String chapterId_ = chapterCursor.getString(chapterCursor.getColumnIndex("chapterid"));
					  long size_ = 0L;
					  // A flagged chapter whose file is present reports its file size. A flagged
					  // chapter without a file is printed as false and queued, so its flag can be
					  // cleared after the list file is closed.
					  if (isFee_) {
						  String chapterFileName = BookPaths.booksDir + bi.bookId + ".iyd/" + chapterId_ + ".iyd2";
						  if (isChapterDownloaded(bi.bookId, chapterId_))
						  {
							  File chapterFile = new File(chapterFileName);
							  size_ = chapterFile.length();
							  needDownloadChapter = true;
						  }
						  else {
							  isFee_ = false;
							  unDownloadedChapter.add(chapterId_);
						  }
					  }

					  // Column 2 is chapterid and column 4 is name in the chapterlist layout, so a
					  // line reads like c7|Chapter 7|true|2048.
					  pw.println(chapterCursor.getString(2) + "|" + chapterCursor.getString(4) + "|" + isFee_ + "|" + size_);
				  }

				  chapterCursor.close();
			  }

			  if (dao != null)
				  dao.close();
		}
		catch (Exception e) {
		      e.printStackTrace();
		    }
		finally
		{
			if (chapterCursor != null) {
				chapterCursor.close();
			}
			if (dao != null) {
				dao.close();
			}
		}

		if (osw != null) {
			try {
				osw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try
		{
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.makeText(context, R.string.downloader_write_file_err, Toast.LENGTH_LONG).show();
		}

		// chapters marked as downloaded whose files are gone get reset
		for (int i = 0; i < unDownloadedChapter.size(); i++) {
			markChapterDownloaded(unDownloadedChapter.elementAt(i).toString(), "0");
		}

		return needDownloadChapter;
	}

	/**
	 * Adds only chapters not yet in the table, using the stored instance book id for the inserted
	 * rows.
	 */
	private void insertNewChapters(String bid, ItemInfo[] itemInfo)
	{
		ArrayList newChapters = findNewChapters(bid, itemInfo);

		if (newChapters != null)
			for (int i = 0; i < newChapters.size(); i++) {
				insertChapter((ItemInfo)newChapters.get(i));
			}
	}

	/**
	 * Entries are compared by title, which holds the chapter id, and each file entry is checked
	 * against every stored row. When nothing is stored, the file entries themselves are returned
	 * rather than copies. A null fileInfos gives an empty list.
	 */
	private ArrayList findNewChapters(String bookId, ItemInfo[] fileInfos)
	{
		ArrayList newChapters = new ArrayList();

		ItemInfo[] dbInfos = queryChapters(bookId);

		if ((dbInfos != null) && (fileInfos != null)) {
			for (int i = 0; i < fileInfos.length; i++) {
				boolean hasFound = false;
				for (int j = 0; j < dbInfos.length; j++) {
					if (!fileInfos[i].title.equals(dbInfos[j].title))
						continue;
					hasFound = true;
					break;
				}
				if (!hasFound)
				{
					ItemInfo ci = new ItemInfo();
          ci.title = fileInfos[i].title;
          ci.subtitle = fileInfos[i].subtitle;
          ci.width = fileInfos[i].width;
          ci.height = fileInfos[i].height;
          ci.x = fileInfos[i].x;
          ci.y = fileInfos[i].y;
          ci.scale = fileInfos[i].scale;

          newChapters.add(ci);
				}
			}
		}
    else if ((dbInfos == null) && (fileInfos != null)) {
			for (int i = 0; i < fileInfos.length; i++)
      {
        newChapters.add(fileInfos[i]);
      }

		}

		return newChapters;
	}

	private void insertChapter(ItemInfo item) {
		if (item == null) {
			return;
		}

		String insertSql = "INSERT INTO chapterlist(bookid,chapterid,orderid,name,isdown,isfree,packorder,fee,userid) VALUES(?,?,?,?,?,?,?,?,?);";
		// ItemInfo fields carry the chapter columns: title is chapterid, width is orderid,
		// subtitle is name, height is isdown, x is isfree, y is packorder and scale is fee.
		Object[] objects = { bookId, item.title, item.width + "", item.subtitle, item.height + "", item.x + "", item.y + "", item.scale + "", UserSettings.getUserKeyPrefix() };
		BookDao dao = BookDao.getInstance(context);
		dao.execSql(insertSql, objects);
	}

	/**
	 * Returns null when no rows match or the query throws, and findNewChapters treats null as an
	 * empty table.
	 */
	private ItemInfo[] queryChapters(String bid) {
		int i = 0;
		ItemInfo[] chapterInfos = null;

		String selection = "SELECT * FROM chapterlist WHERE bookid=? and userid=? ORDER BY orderid;";
		String[] selectionArgs = { bid, UserSettings.getUserKeyPrefix() };
		BookDao dao = null;
		Cursor chapterCursor = null;
		try
		{
			dao = BookDao.getInstance(context);
			dao.open();
			chapterCursor = dao.query(selection, selectionArgs);

			if (chapterCursor != null) {
				// The array is sized from the row count before reading, so i stays below length.
				// Columns are read in the same mapping that insertChapter writes.
				int length = chapterCursor.getCount();
				if (length > 0) {
					chapterInfos = new ItemInfo[length];
					while (chapterCursor.moveToNext()) {
						chapterInfos[i] = new ItemInfo();
						chapterInfos[i].title = chapterCursor.getString(2);
						chapterInfos[i].subtitle = chapterCursor.getString(4);
						chapterInfos[i].width = chapterCursor.getInt(3);
						chapterInfos[i].height = chapterCursor.getInt(5);
						chapterInfos[i].x = chapterCursor.getInt(6);
						chapterInfos[i].y = chapterCursor.getInt(7);
						chapterInfos[i].scale = chapterCursor.getFloat(8);
						i++;
					}
				}
				chapterCursor.close();
			}

			if (dao != null)
				dao.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (chapterCursor != null) {
				chapterCursor.close();
			}
			if (dao != null)
				dao.close();
		}

		return chapterInfos;
	}

	/**
	 * Deletes and re-inserts all of this book's rows for the user inside one transaction. isdown
	 * is recomputed from whether each chapter's file exists, overriding the 1 set by
	 * parseChapterFile. A null or empty array returns before the delete, so the existing rows
	 * stay.
	 */
	public void replaceChapters(ItemInfo[] itemInfo) {
		BookDao dao = BookDao.getInstance(context);
		dao.open();
		dao.beginTransaction();

		String deleteSql = "DELETE FROM chapterlist WHERE bookid=? and userid=?;";
		String[] deleteArgs = { bookId, UserSettings.getUserKeyPrefix() };

		if (itemInfo == null || itemInfo.length == 0) {
			dao.endTransaction();
			dao.close();
			return;
		}

		try
		{
			dao.execSql(deleteSql, deleteArgs);
			for (int i = 0; i < itemInfo.length; i++) {
				if (isChapterDownloaded(bookId, itemInfo[i].title)) {
					itemInfo[i].height = 1;
				} else {
					itemInfo[i].height = 0;
				}

				// has no effect
				if (i > 2090) {
					i *= 1;
				}
				insertChapter(itemInfo[i]);
			}

			dao.commitTransaction();
		} finally {
			dao.endTransaction();
			dao.close();
		}
	}

	/**
	 * Reads the file with one read call into a buffer sized to file.length() and decodes it with
	 * the platform default charset. Returns null when the file is absent or reading throws.
	 */
	private String readFileText(String fileName) {
		String fileText = null;
		File file = new File(fileName);

		if (file.exists()) {
			byte[] input = new byte[(int)file.length()];
			try {
				InputStream is = new FileInputStream(file);
				is.read(input);
				is.close();
				fileText = new String(input);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return fileText;
	}

	/**
	 * A directory counts as present only when it holds at least two entries. A plain file counts
	 * as soon as it exists.
	 */
	private boolean hasChapterFile(String fileName)
	{
		File file = new File(fileName);
		if (file.isDirectory()) {
			String[] fileList = file.list();
			if (fileList == null || fileList.length <= 1) {
				return false;
			}
			return true;
		}

		return file.exists();
	}

	/**
	 * Each JSON object supplies cId, cName and order. height is set to 1 and the other fields to
	 * 0. A parse error returns null and keeps the file. On success the file is deleted, so its
	 * contents are applied once.
	 */
	private ItemInfo[] parseChapterFile(String fileName)
	{
		ItemInfo[] chapterList = null;

		if (fileName != null) {
			File file = new File(fileName);
			if (file.exists()) {
				String chapterJson = readFileText(fileName);
				try {
					JSONArray json = new JSONArray(chapterJson);
					chapterList = new ItemInfo[json.length()];
					for (int i = 0; i < json.length(); i++) {
						chapterList[i] = new ItemInfo();
						chapterList[i].title = json.getJSONObject(i).getString("cId");
						chapterList[i].subtitle = json.getJSONObject(i).getString("cName");
						chapterList[i].width = json.getJSONObject(i).getInt("order");
						chapterList[i].height = 1;
						chapterList[i].x = 0;
						chapterList[i].y = 0;
						try {
							chapterList[i].scale = 0.0F;
						} catch (NumberFormatException e) {
							chapterList[i].scale = 0.0F;
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}

				file.delete();
			} else {
				chapterList = null;
			}
		} else {
			chapterList = null;
		}

		return chapterList;
	}

	public void markChapterDownloaded(String chapterId, String downloadState)
	{
		// Rows are matched by chapter id and user key. The book id is not part of the condition.
		String upateSql = "UPDATE chapterlist SET isdown=? WHERE chapterid=? and userid =?;";
		Object[] objects = { downloadState, chapterId, UserSettings.getUserKeyPrefix() };
		BookDao dao = BookDao.getInstance(context);

		dao.open();
		dao.execSql(upateSql, objects);
		dao.close();
	}

	public boolean isChapterDownloaded(String bid, String chapterId)
	{
		// Book 12 and chapter 345 are checked at <booksDir>12.iyd/345.iyd2.
		String chapterFileName = BookPaths.booksDir + bid + ".iyd/" + chapterId + ".iyd2";
		return hasChapterFile(chapterFileName);
	}
}
