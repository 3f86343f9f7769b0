package cn.velvinor.service.shelf;

import android.os.Handler;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.ChapterEntry;
import com.velvinor.readeriyd.encoding.CharsetCodec;
import com.velvinor.readeriyd.encoding.CodecFactory;
import com.velvinor.readeriyd.epub.cache.ChapterFileBook;
import com.velvinor.readeriyd.epub.cache.DecodingFile;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Keyword search in the book open in the reader, run on its own thread. The hits (byte offset in
 * the book, as the reader counts positions, and a snippet around each) and the book's total
 * length stay in the static fields; when the search ends the handler gets message 1.
 * A chapter-file book is read chapter by chapter from its folder, a plain book from its file, so
 * the reader's own read position is left alone.
 */
public class TextSearcher implements Runnable {
    public static List results = null;
    public static long totalOffset = 0;

    private static final int MAX_RESULTS = 500;
    private static final int SNIPPET_BEFORE = 10;
    private static final int SNIPPET_AFTER = 30;

    private final String keyword;
    private final Handler handler;

    private TextSearcher(String keyword, Handler handler) {
        this.keyword = keyword;
        this.handler = handler;
    }

    /**
     * Starts a search for keyword. mode is the search screen's book kind (0 and 1 EPUB, 2 other
     * books); every kind is searched the same way, through the open book's folder or file.
     */
    public static void startSearch(int mode, String keyword, Handler handler) {
        Thread thread = new Thread(new TextSearcher(keyword, handler));
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        List found = new ArrayList();
        long total = 0;
        BookView view = ReaderActivity.bookView;
        try {
            if (view != null && keyword != null && keyword.length() > 0) {
                String path = view.getBookTitle();
                String charset = view.getReaderInfo();
                CharsetCodec codec = CodecFactory.getInstance().codecFor(charset);
                List chapters = view.getChapterList();
                if (chapters != null && !chapters.isEmpty() && !new File(path).isFile()) {
                    // Each chapter's length counts its separator byte, as the reader joins them.
                    for (Object o : chapters) {
                        ChapterEntry chapter = (ChapterEntry) o;
                        RandomAccessFile file = new DecodingFile(path + '/' + chapter.name
                                + ".iyd2", "r", view, ChapterFileBook.needsRebuild);
                        try {
                            searchFile(file, total, charset, codec, found);
                        } finally {
                            file.close();
                        }
                        total += chapter.length;
                    }
                } else {
                    RandomAccessFile file = new RandomAccessFile(path, "r");
                    try {
                        total = file.length();
                        searchFile(file, 0, charset, codec, found);
                    } finally {
                        file.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        results = found;
        totalOffset = total;
        handler.sendEmptyMessage(1);
    }

    /**
     * Adds the hits of one file whose text starts at byte start of the book.
     */
    private void searchFile(RandomAccessFile file, long start, String charset,
            CharsetCodec codec, List found) throws Exception {
        if (found.size() >= MAX_RESULTS) {
            return;
        }
        byte[] bytes = new byte[(int) file.length()];
        int read = 0;
        while (read < bytes.length) {
            byte[] chunk = read == 0 ? bytes : new byte[bytes.length - read];
            int n = file.read(chunk);
            if (n <= 0) {
                break;
            }
            if (chunk != bytes) {
                System.arraycopy(chunk, 0, bytes, read, n);
            }
            read += n;
        }
        String text = new String(bytes, 0, read, charset);
        long bytePos = start;
        int scanned = 0;
        int index = text.indexOf(keyword);
        while (index >= 0 && found.size() < MAX_RESULTS) {
            for (; scanned < index; scanned++) {
                bytePos += codec.charWidth(text.charAt(scanned));
            }
            int from = Math.max(0, index - SNIPPET_BEFORE);
            int to = Math.min(text.length(), index + keyword.length() + SNIPPET_AFTER);
            found.add(new SearchResult(bytePos, clean(text.substring(from, to))));
            index = text.indexOf(keyword, index + keyword.length());
        }
    }

    /**
     * Line breaks and other control characters become spaces.
     */
    private static String clean(String snippet) {
        StringBuilder sb = new StringBuilder(snippet.length());
        for (int i = 0; i < snippet.length(); i++) {
            char c = snippet.charAt(i);
            sb.append(c < ' ' ? ' ' : c);
        }
        return sb.toString();
    }
}
