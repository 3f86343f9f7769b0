/*
 * Keeps two shelf lists in a BookStore: books in the store or imported, capped at 50, and other
 * books, capped at 100. Every method locks on Object.class, a lock shared with any other code that
 * locks that class. It is reentrant, so nested calls such as updateBookByName into updateBookById
 * do not block. updateBook changes an existing entry or falls back to addBook, which skips ids
 * already in either list. getBooks merges both lists, sorts them and returns at most 100.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.text.TextUtils;

import com.velvinor.iyd.bookdb.BookStore;
import com.velvinor.user.UserSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShelfManager {

    private static BookStore store;
    private static ShelfManager instance;
    private BookDao dao;
    private Context context;

    private ShelfManager(Context context) {
        this.context = context;
        dao = BookDao.getInstance(context);
    }

    public static ShelfManager getInstance(Context context) {
        synchronized (Object.class) {
            // store is static and replaced with the store for the given context on every call. The
            // instance and its dao are built only once, with the first context.
            store = BookStore.getInstance(context);
            if (instance == null) {
                instance = new ShelfManager(context);
            }
            return instance;
        }
    }

    public void refresh() {
        synchronized (Object.class) {
            // Nothing loads without a dao and a user prefix. Each book goes through addBook, so
            // books already shelved are left unchanged.
            if (dao != null && !TextUtils.isEmpty(UserSettings.getUserKeyPrefix())) {
                List<BookInfo2> books = dao.getBooksByUser(UserSettings.getUserKeyPrefix());
                if (books != null && books.size() > 0) {
                    for (BookInfo2 bookInfo2 : books) {
                        if (bookInfo2 != null) {
                            addBook(bookInfo2);
                        }
                    }
                }
            }
        }

    }

    public void updateBook(BookInfo2 book) {
        synchronized (Object.class) {
            String bookStatus = book.bookStatus;
            String bookId = book.bookId;
            if (TextUtils.isEmpty(bookStatus)) {
                return;
            }

            /** 书籍在店更新时，添加本地不存在的书籍 */
            if (context.getResources().getString(R.string.book_status_in_bookstore)
                    .equals(bookStatus) || ("import".equals(bookStatus))) {
                if (TextUtils.isEmpty(bookId)) {
                    return;
                }
                // A book already in the import list is updated there. Otherwise addBook files it,
                // and adds nothing if the id sits in the other list.
                if (store.containsImport(bookId)) {
                    store.updateImport(book);
                } else {
                    addBook(book);
                }
                return;
            }

            if (!TextUtils.isEmpty(bookId)) {
                if (store.containsBook(bookId)) {
                    store.updateBook(book);
                } else {
                    addBook(book);
                }
            }
        }
    }

    public void updateBookByName(String name) {
        synchronized (Object.class) {
            // Callers pass the book's url, which the shelf keeps in coverUrl, not its id.
            for (Object shelfBook : getBooks()) {
                if (TextUtils.equals(((BookInfo2) shelfBook).coverUrl, name)) {
                    updateBookById(((BookInfo2) shelfBook).bookId);
                }
            }
        }

    }

    public void updateBookByKey(String bookId) {
        synchronized (Object.class) {
            BookInfo2 book = dao.getBookById(bookId);
            if (book != null)
                updateBook(book);

        }
    }

    public void updateBookById(String bookId) {
        synchronized (Object.class) {
            BookInfo2 book = dao.getBookById(bookId);
            if (book != null)
                updateBook(book);

        }
    }

    public void addBook(BookInfo2 b) {
        synchronized (Object.class) {
            String bookStatus = b.bookStatus;
            if (TextUtils.isEmpty(bookStatus)) {
                return;
            }
            // books in the store and imported books share a list of at most 50 entries
            if (context.getResources().getString(R.string.book_status_in_bookstore)
                    .equals(bookStatus) || "import".equals(bookStatus)) {
                if (!store.containsImport(b.bookId) && !store.containsBook(b.bookId)) {
                    int importCount = store.getImportCount();
                    if (importCount < 0) {
                        return;
                    }
                    if (importCount >= 50) {
                        // At the cap, enough of the oldest entries are removed to leave room for
                        // one. With 50 entries, 50 - 50 + 1 = 1 is removed; with 53, 4 are. The
                        // book is added only if removal succeeds, and a negative count gives up
                        // earlier.
                        if (store.removeOldestImports(importCount - 50 + 1)) {
                            store.addImport(b);
                        }
                    } else {
                        store.addImport(b);
                    }
                }
                return;
            }
            // other books are kept to at most 100 entries
            if (!store.containsBook(b.bookId) && !store.containsImport(b.bookId)) {
                int count = store.getBookCount();
                if (count < 0) {
                    return;
                }
                if (count >= 100) {
                    // The same rule applies with a cap of 100, so 100 entries remove 1 before the
                    // add.
                    if (store.removeOldestBooks(count - 100 + 1)) {
                        store.addBook(b);
                    }
                } else {
                    store.addBook(b);
                }
            }
        }
    }

    public boolean deleteById(String bookId) {
        synchronized (Object.class) {
            boolean isSuccess = false;
            if (!TextUtils.isEmpty(bookId)) {
                // The id is removed from both lists. The result is true for any non-empty id,
                // whether or not the book was present.
                store.deleteImport(bookId);
                store.deleteBook(bookId);
                isSuccess = true;
            }
            return isSuccess;
        }
    }

    public List getBooks() {
        synchronized (Object.class) {
            List all = new ArrayList();
            all.addAll(store.getAllBooks());
            all.addAll(store.getAllImports());
            if (all != null && all.size() > 0) {
                // Sorting uses natural order, so entries from both lists must be mutually
                // Comparable.
                Collections.sort(all);
            }
            if (all.size() >= 100) {
                // Removing from the end keeps the first 100 after sorting, so 130 entries drop
                // indices 129 down to 100.
                for (int i = all.size() - 1; i >= 100; i--) {
                    all.remove(i);
                }
            }
            return all;
        }
    }
}
