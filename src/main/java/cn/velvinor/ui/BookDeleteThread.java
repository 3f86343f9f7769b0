/*
 * Does the background file work after a book's records are cleared. It first forgets the
 * remembered last book if the names match, then deletes files only when asked. An "import" book
 * goes through removeBook with a path rebuilt from its id and name; any other book deletes the
 * owner's filePath directly.
 */
package cn.velvinor.ui;

import cn.velvinor.app.ReadingJoyApp;

import com.miverel.sunshinereader.logo.BookPaths;

class BookDeleteThread extends Thread {
	final BookDeletePopup owner;
	final String bookName;
	final boolean deleteFromDisk;
	final String action;
	final String bookId;
	final String filePath;

	BookDeleteThread(BookDeletePopup owner, String bookName, boolean deleteFromDisk, String action, String bookId, String filePath) {
		this.owner = owner;
		this.bookName = bookName;
		this.deleteFromDisk = deleteFromDisk;
		this.action = action;
		this.bookId = bookId;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		try {
			String lastBookName = ReadingJoyApp.iydSys.getString("lastBookname", null);
			if (this.bookName.equals(lastBookName)) {
				ReadingJoyApp.iydSys.putString("lastBookpath", "");
				ReadingJoyApp.iydSys.putString("lastBookname", "");
			}
			// With deleteFromDisk false, only the last-book preferences are touched.
			if (!this.deleteFromDisk) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		try {
			if ("import".equals(this.action)) {
				// Example: bookId "42" and name "a.txt" give booksDir + "42.iyd/a.txt".
				String importPath = BookPaths.booksDir + this.bookId + ".iyd/" + this.bookName;
				owner.removeBook(this.bookId, importPath);
			} else {
				owner.deleteFile(this.filePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
