/*
 * Queries the external media store for book files, filtered by a keyword or by chosen extensions,
 * and turns rows into FileInfo records. Call setKeyword or setFileTypes before query2, which
 * builds its WHERE text from that state and drops rows whose file is gone from storage. The
 * FileInfo helpers rebuild metadata from the file itself rather than from the stored columns.
 */
package cn.velvinor.filebrowser;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

import cn.velvinor.ui.softwaresetting.FileSizeFormat;

/**
 * 使用SQL语句查询信息
 */
public class FileQueryHelper {

	/**
	 * 即传入的关键字
	 */
	private String keyword = null;
	
	/**
	 * The sort order of the result
	 */
	private SortOrder sortOrder = SortOrder.name_asc;
	
	HashSet items = new HashSet();

	private boolean txtFilter;

	private boolean pdfFilter;

	private boolean epubFilter;

	private boolean umdFilter;
	
	private Context context;


	public FileQueryHelper(Context context) {
		this.context = context;
	}

	/**
	 * Maps each SortOrder to an ORDER BY clause. The type order sorts by MIME type, then title, so
	 * files of one type stay grouped and alphabetical.
	 */
	private String buildSortClause(SortOrder sortOrder) {
		String sort_clause = null;
		switch (sortOrder) {
		case name_asc:
			sort_clause = MediaStore.Files.FileColumns.TITLE + " asc";
			break;
		case name_desc:
			sort_clause = MediaStore.Files.FileColumns.TITLE + " desc";
			break;
		case size_asc:
			sort_clause = MediaStore.Files.FileColumns.SIZE + " asc";
			break;
		case size_desc:
			sort_clause = MediaStore.Files.FileColumns.SIZE + " desc";
			break;
		case path:
			sort_clause = MediaStore.Files.FileColumns.DATA + " asc";
			break;
		case type:
			sort_clause = MediaStore.Files.FileColumns.MIME_TYPE + " asc, "
					+ MediaStore.Files.FileColumns.TITLE + " asc";
			break;
		case date_asc:
			sort_clause = MediaStore.Files.FileColumns.DATE_MODIFIED + " asc";
			break;
		case date_desc:
			sort_clause = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
			break;
		default:
			break;
		}
		return sort_clause;
	}

	/**
	 * Uses the order passed in, not the sortOrder field that getSortOrder returns.
	 */
	public Cursor query2(SortOrder sortOrder) {
		Uri contentUri = MediaStore.Files.getContentUri("external");

		String selection = buildSelection();
		String sort_clause = buildSortClause(sortOrder);

		Cursor cur;
		if (contentUri == null) {
			cur = null;
		} else {
			// This column order is fixed: index 1 is the path, which both the existence check
			// below and fileInfoFromCursor read.
			String[] targetCols = new String[] { MediaStore.Files.FileColumns._ID,
					MediaStore.Files.FileColumns.DATA,
					MediaStore.Files.FileColumns.SIZE,
					MediaStore.Files.FileColumns.DATE_MODIFIED,
			};
			
			Cursor cursor = context.getContentResolver().query(
					contentUri, targetCols, selection, null,
					sort_clause);
			// Keep only the entries whose files still exist on storage
			MatrixCursor mc = new MatrixCursor(targetCols);
			while(cursor.moveToNext()) {
				File file = new File(cursor.getString(1));
				if(file.exists()) {
					mc.addRow(new Object[] {cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3)});
				}
			}
			cursor.close();
			cur = mc;
		}

		return cur;
	}
	
	
	/**
	 * Walks the cursor from its current position and keys each FileInfo by row position. Rows
	 * whose file is missing are skipped, so keys can have gaps, such as 0, 2, 3. A null cursor
	 * gives null, not an empty map.
	 */
	public static HashMap cursorToMap(Cursor cursor) {
		HashMap files = null;
		if(cursor == null) {
			return files;
		}
		files = new HashMap();
		while(cursor.moveToNext()) {
			FileInfo info = fileInfoFromCursor(cursor);
			if(info == null) {
				continue;
			}
			files.put(cursor.getPosition(), info);
		}
		
		return files;
	}
	
	/**
	 * Reads the path from column 1 of the current row, so the cursor must already sit on a row and
	 * use query2's column layout. An empty cursor gives null.
	 */
	public static FileInfo fileInfoFromCursor(Cursor cursor) {
		if(cursor == null || cursor.getCount() == 0) {
			return null;
		}
		return fileInfoFromPath(cursor.getString(1));
	}
	
	/**
	 * Returns null for a missing file. Otherwise, imported mirrors readability, readOnly means the
	 * file cannot be written, and fileSize holds a formatted string rather than a byte count.
	 */
	public static FileInfo fileInfoFromPath(String path) {
		FileInfo info = null;
		File file = new File(path);
		if (!file.exists()) {
			return null;
		} else {
			info = new FileInfo();
			info.imported = file.canRead();
			info.hidden = file.isHidden();
			info.readOnly = !file.canWrite();
			info.fileName = FileQueryHelper.fileNameOf(path);
			info.lastModified = file.lastModified();
			info.isDirectory = file.isDirectory();
			info.filePath = path;
			info.fileSize = FileSizeFormat.formatSize(file.length());
			info.checked = false;
		}
		return info;
	}
	

	private String buildSelection() {
		String selection = MediaStore.Files.FileColumns.DATA;
		

		// A keyword overrides the type flags: the path must contain the keyword and end in one of
		// the four extensions. Single quotes are doubled so that a keyword like it's stays inside
		// the SQL literal.
		if (!TextUtils.isEmpty(this.keyword)) {
			// 用户输入
			selection += " LIKE '%" + this.keyword.replace("'", "''") + "%' and ("
					+ MediaStore.Files.FileColumns.DATA + " LIKE '%.txt'"
					+ " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf'"
					+ " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.epub'"
					+ " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.umd')";
		} else {
			// Each later clause adds " or _data" only if an earlier flag was set, so txt plus epub
			// gives "_data LIKE '%.txt' or _data LIKE '%.epub'".
			if (txtFilter) {
				selection += " LIKE '%.txt'";
			}
			if (pdfFilter) {
				selection += (txtFilter ? " or " + MediaStore.Files.FileColumns.DATA : "")
						+ " LIKE '%.pdf'";
			}
			if (epubFilter) {
				selection += (txtFilter || pdfFilter ? " or " + MediaStore.Files.FileColumns.DATA : "")
						+ " LIKE '%.epub'";
			}
			if (umdFilter) {
				selection += (txtFilter || pdfFilter || epubFilter ? " or " + MediaStore.Files.FileColumns.DATA : "")
						+ " LIKE '%.umd'";
			}
		}

		return selection;
	}
	
	/**
	 * Returns the text after the last slash, so "/sdcard/a.txt" gives "a.txt", and a path with no
	 * slash gives an empty string.
	 */
	public static String fileNameOf(String path) {
		String name = "";
		int pos = path.lastIndexOf('/');
		if (pos != -1) {
			name = path.substring(pos + 1);
		}
		return name;
	}

	public SortOrder getSortOrder() {
		return this.sortOrder;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setFileTypes(boolean txt, boolean pdf, boolean epub,
			boolean umd) {
		this.txtFilter = txt;
		this.pdfFilter = pdf;
		this.epubFilter = epub;
		this.umdFilter = umd;
	}
}
