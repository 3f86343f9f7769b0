// Stand-in for the app's servers (not their code): the chapter counts behind BookServer.
package server;

import java.util.HashMap;
import java.util.Map;

/**
 * Chapter counts of the books the server sells, and per reader the count last reported to that
 * reader, so a shelf query tells each reader how many chapters came out since it last asked.
 * A book is baselined the first time a reader asks about it.
 */
final class BookCatalog {
    private final Map<String, Integer> chapters = new HashMap<>();
    private final Map<String, Map<String, Integer>> reported = new HashMap<>();

    synchronized int addChapters(String bookId, int count) {
        int n = chapters.getOrDefault(bookId, 0) + Math.max(0, count);
        chapters.put(bookId, n);
        return n;
    }

    /** New chapters for this reader since its last query; 0 for books the server doesn't have. */
    synchronized int updatesFor(String readerKey, String bookId) {
        Integer now = chapters.get(bookId);
        if (now == null) {
            return 0;
        }
        Map<String, Integer> mine = reported.computeIfAbsent(readerKey, k -> new HashMap<>());
        Integer before = mine.put(bookId, now);
        return before == null ? 0 : Math.max(0, now - before);
    }
}
