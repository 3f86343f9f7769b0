/*
 * Picks a reader by path suffix, ignoring case: .iyd, .iyd/ or .iydepub open as ChapterFileBook,
 * and anything else as PlainFileBook.
 */
package com.velvinor.readeriyd.epub.cache;

import com.velvinor.readeriyd.BookView;

import java.io.File;

public class BookSourceFactory {
    public static BookSource open(File f, BookView view) {
        String name = f.getPath().toLowerCase();
        if (name.endsWith(".iyd") || name.endsWith(".iyd/") || name.endsWith(".iydepub")) {
            return new ChapterFileBook(f, view);
        }
        return new PlainFileBook(f);
    }
}
