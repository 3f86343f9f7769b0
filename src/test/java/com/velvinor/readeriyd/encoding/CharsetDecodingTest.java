/*
 * These tests check how TXT books pick a codec from a file's leading bytes and how each codec
 * moves a reader's position. book() writes an optional byte-order mark and a fixed line in a given
 * charset to a temporary file. codec() passes that file's path to the CodecFactory singleton. The
 * remaining tests call Utf8Codec, Utf16BeCodec and GbkCodec directly on Bytes, an in-memory
 * BookSource whose offset after skipBom or alignToChar is the result under test. GBK is the
 * expected fallback for an empty file, a missing file and bytes that are not valid UTF-8.
 */
package com.velvinor.readeriyd.encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvinor.readeriyd.epub.cache.BookSource;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The TXT reader's charset detection and the codecs it picks for a book file. */
public class CharsetDecodingTest {
    /**
     * Every character except the space and newline lies outside ASCII, so GBK, UTF-8 and the
     * UTF-16 forms each encode the line to different bytes.
     */
    private static final String TEXT = "第一章 春天\n";

    /**
     * JUnit creates the folder before each test and deletes it afterwards, so one test's files
     * never reach another test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The mark is written exactly as given and is not derived from the charset, so the caller must
     * pair them, for example FF FE with UTF-16LE; an empty array writes no mark.
     */
    private String book(byte[] bom, String charset) throws Exception {
        File f = dir.newFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bom);
            out.write(TEXT.getBytes(Charset.forName(charset)));
        }
        return f.getPath();
    }

    private static CharsetCodec codec(String path) {
        return CodecFactory.getInstance().codecForFile(path);
    }

    @Test
    public void picksTheCodecOfEachEncoding() throws Exception {
        assertTrue(codec(book(new byte[0], "GBK")) instanceof GbkCodec);
        assertTrue(codec(book(new byte[0], "UTF-8")) instanceof Utf8Codec);
        assertTrue(codec(book(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, "UTF-8")) instanceof Utf8Codec);
        // assertEquals compares case exactly, so these lines also check that the UTF-16LE codec
        // reports a lower-case name and the UTF-16BE codec an upper-case one.
        assertEquals("utf-16le", codec(book(new byte[] {(byte) 0xFF, (byte) 0xFE}, "UTF-16LE")).getName());
        assertEquals("UTF-16BE", codec(book(new byte[] {(byte) 0xFE, (byte) 0xFF}, "UTF-16BE")).getName());
    }

    @Test
    public void emptyMissingOrStrayBytesFallBackToGbk() throws Exception {
        // newFile() creates a file of zero bytes, so there is nothing to sniff.
        assertEquals("GBK", CharsetSniffer.detect(dir.newFile()));
        assertEquals("GBK", CharsetSniffer.detect(new File(dir.getRoot(), "missing.txt")));
        // A lone continuation byte is no UTF-8 text.
        String stray = book(new byte[] {'a', (byte) 0x85, (byte) 0xE4, (byte) 0xB8, (byte) 0x80}, "US-ASCII");
        // The file holds 'a', a lone 0x85, the complete sequence E4 B8 80, and then TEXT as
        // US-ASCII, where getBytes writes '?' for each unmappable character; the one stray byte
        // alone makes the content invalid UTF-8.
        assertEquals("GBK", CharsetSniffer.detect(new File(stray)));
        // Unpacked books are UTF-8 without being read.
        assertTrue(codec("/nowhere/book.iydepub") instanceof Utf8Codec);
    }

    @Test
    public void utf8WidthsAndBom() {
        Utf8Codec utf8 = new Utf8Codec();
        assertEquals(1, utf8.charWidth('a'));
        // 0x7FF is the largest code point that UTF-8 encodes in two bytes, and the CJK character
        // needs three.
        assertEquals(2, utf8.charWidth(0x7FF));
        assertEquals(3, utf8.charWidth('春'));
        Bytes withBom = new Bytes(0xEF, 0xBB, 0xBF, 'a');
        // The return value is the number of bytes skipped, and the offset is left just after the
        // mark; on data without a mark, both stay 0.
        assertEquals(3, utf8.skipBom(withBom));
        assertEquals(3, withBom.getOffset());
        Bytes plain = new Bytes('a', 'b', 'c');
        assertEquals(0, utf8.skipBom(plain));
        assertEquals(0, plain.getOffset());
    }

    @Test
    public void alignToCharSkipsToTheNextCharacter() {
        Bytes midUtf8 = new Bytes(0xE4, 0xB8, 0x80, 'a');
        midUtf8.seek(1);
        // E4 B8 80 is one three-byte character followed by 'a' at offset 3: from offset 1, two
        // bytes are skipped to reach 3; from offset 2, one byte; at offset 3, the position already
        // starts a character, so nothing moves.
        assertEquals(2, new Utf8Codec().alignToChar(midUtf8));
        assertEquals(3, midUtf8.getOffset());
        midUtf8.seek(2);
        assertEquals(1, new Utf8Codec().alignToChar(midUtf8));
        assertEquals(3, midUtf8.getOffset());
        midUtf8.seek(3);
        assertEquals(0, new Utf8Codec().alignToChar(midUtf8));
        assertEquals(3, midUtf8.getOffset());

        Bytes utf16 = new Bytes(0, 'a', 0, 'b', 0, 'c', 0, 'd');
        utf16.seek(5);
        // UTF-16BE units start at even offsets, so odd offset 5 is inside the unit at 4–5, and one
        // byte is skipped to reach 6.
        assertEquals(1, new Utf16BeCodec().alignToChar(utf16));
        assertEquals(6, utf16.getOffset());

        // GBK: one high byte before the first ASCII byte is the tail of a pair.
        Bytes gbk = new Bytes(0xB4, 'a', 'b', 'c');
        // From offset 0 the codec skips the single byte 0xB4 and stops at 'a'.
        assertEquals(1, new GbkCodec().alignToChar(gbk));
        assertEquals(1, gbk.getOffset());
    }

    /** A book held in memory, read the way the reader's book sources read a file. */
    private static class Bytes implements BookSource {
        /**
         * data never changes; pos is the one cursor that seek, readByte and readInto share.
         */
        private final byte[] data;
        private int pos;

        Bytes(int... values) {
            data = new byte[values.length];
            // Each int is cut to its low eight bits, so callers can write 0xEF without casting.
            for (int i = 0; i < values.length; i++) data[i] = (byte) values[i];
        }

        public long getOffset() { return pos; }
        /**
         * There is no bounds check: a position past the end makes readByte return -1 and readInto
         * return -1, because n is not positive.
         */
        public void seek(long position) { pos = (int) position; }
        /**
         * The & 0xFF turns a signed byte into 0..255, so -1 can only mean the end of the data.
         */
        public int readByte() { return pos < data.length ? data[pos++] & 0xFF : -1; }
        public int readInto(byte[] buffer) {
            // A buffer larger than the remaining data gets only the remaining bytes, and the
            // returned count tells the caller how many.
            int n = Math.min(buffer.length, data.length - pos);
            if (n <= 0) return -1;
            System.arraycopy(data, pos, buffer, 0, n);
            pos += n;
            return n;
        }
        public long getLength() { return data.length; }
        public void close() {}
        /**
         * The chapter, title and index members return fixed values because the codecs under test
         * only use the offset, seek and read calls.
         */
        public String getChapterName(int index) { return null; }
        public List getChapters() { return null; }
        public int getPosition(boolean start) { return 0; }
        public boolean isChapterComplete(int index) { return true; }
        public long getChapterOffset() { return 0; }
        public String getTitle() { return null; }
        public boolean loadIndex() { return true; }
    }
}
