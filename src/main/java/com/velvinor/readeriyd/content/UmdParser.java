/*
 * Converts a binary book made of tagged records into a directory of per-chapter UTF-8 text files,
 * image files, a character-to-image map (epub.cache) and an index (list.iyd2). parseInBackground
 * stores the output directory and cover path, then starts a ParseThread that calls parseFile and
 * reports the status. readRecords walks the records in file order: metadata tags fill fields, and
 * the chapter-offset and chapter-title records must precede data blocks, because writeChapters and
 * writeIndex read chapterOffsets and chapterTitles. Compressed data blocks are inflated and split
 * into chapters using textOffset, which carries over from block to block; other blocks are written
 * as images.
 */
package com.velvinor.readeriyd.content;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;
import java.util.zip.Inflater;

public class UmdParser {
    /**
     * Receives progress from readBlock and the final status from ParseThread; may be null.
     */
    ParseListener listener;
    private String outputDir;
    /**
     * Reset to 0 by parseFile and set to 1 on failure; parseInBackground sets 2 when a path is
     * null. ParseThread passes it to onFinished.
     */
    int status;
    /**
     * Byte from tag 1. A value of 1 makes data blocks inflated text, and any other value makes
     * them images; 2 also adds the book title as an extra chapter title in the index.
     */
    private int compression;
    private String title;
    private String author;
    private String gender;
    private String publisher;
    private String day;
    private String month;
    private String year;
    private String vendor;
    /**
     * Starts as available() on the opened file and is replaced by tag 12; it is the denominator
     * for progress.
     */
    private int fileLength;
    /**
     * Counts only string and data-block payload bytes, not record headers.
     */
    private int bytesRead;
    private String coverName;
    /**
     * Number of the last image written, starting from 1; it names the image file and selects its
     * placeholder character.
     */
    int imageCount = 0;
    private int contextLength;
    /**
     * Position, in raw decompressed bytes, of the next text byte to write; compared with
     * chapterOffsets to find the chapter.
     */
    int textOffset = 0;
    /**
     * Start offset of each chapter in the decompressed text, read from record 131.
     */
    private int[] chapterOffsets;
    /**
     * Chapter written last, or -1 before any; a chapter that continues from the previous block is
     * appended to its file rather than overwritten.
     */
    int currentChapter = -1;
    private int[] pictureOffsets;
    private Vector chapterTitles;
    private byte[] coverData;

    private int getProgressPercent() {
        if (this.fileLength > 0) {
            // Example: bytesRead 2500 of fileLength 10000 gives 25; an unknown length of 0 or less
            // reports a fixed 50.
            return (int) (((float) this.bytesRead / ((float) this.fileLength)) * 100.0f);
        }
        return 50;
    }

    /**
     * Writes chapter n's slice of a decompressed block, starting at offset, and returns the raw
     * bytes consumed. The slice ends at the block's end or, unless n is the last chapter, at the
     * next chapter's start. Example: a 1000-byte block from offset 0, with textOffset 4000 and the
     * next chapter at 4600, yields 600. The count is in UTF-16LE bytes, so textOffset never
     * reflects the smaller UTF-8 file size.
     */
    private int writeChapter(int n, byte[] dataBuffer, int offset) throws IOException {
        boolean append = this.currentChapter == n;
        this.currentChapter = n;
        int len = dataBuffer.length - offset;
        if (n + 1 < this.chapterOffsets.length) {
            len = Math.min(len, this.chapterOffsets[n + 1] - this.textOffset);
        }
        // The text is decoded as UTF-16LE and trimmed, U+2029 and carriage returns become
        // newlines, and it is re-encoded as UTF-8.
        writeFile(this.outputDir + "Text/" + "Chapter" + (n + 1) + ".txt.iyd2", new String(dataBuffer, offset, len, "UTF-16LE").trim().replace('\u2029', '\n').replace(' ', ' ').replace("\r", "\n").getBytes("UTF-8"), append);
        return len;
    }

    // '#' starts a tagged record, '$' starts a data block; anything else ends the stream
    private int readTag(InputStream is) throws IOException {
        int marker = is.read();
        int ret = 0;
        byte[] tagBytes = new byte[2];
        // 35 is '#'; the tag number that follows is two little-endian bytes.
        if (marker == 35) {
            is.read(tagBytes);
            ret = bytesToInt(tagBytes);
        } else if (marker == 36) {
            // '$' is returned as 36, so readRecords handles data blocks under case 36.
            ret = 36;
        }
        // Any other byte, including -1 at end of stream, returns 0, which ends the loop in
        // readRecords.
        return ret;
    }

    private void writeFile(String fname, byte[] contents, boolean append) throws IOException {
        // Parent directories are created first. fname must contain '/', otherwise substring
        // throws.
        new File(fname.substring(0, fname.lastIndexOf("/"))).mkdirs();
        FileOutputStream output = new FileOutputStream(fname, append);
        try {
            output.write(contents);
        } finally {
            output.close();
        }
    }

    boolean parseFile(String filePath) {
        // Per-run counters are reset, so one parser can convert several files in turn.
        this.status = 0;
        this.bytesRead = 0;
        this.imageCount = 0;
        this.textOffset = 0;
        this.currentChapter = -1;
        try {
            File epubCache = new File(this.outputDir + "epub.cache");
            // The old map is removed because writeImage only appends to it.
            if (epubCache.exists()) {
                epubCache.delete();
            }
            FileInputStream file = new FileInputStream(filePath);
            try {
                // For a file stream this is the remaining byte count; tag 12 may replace it later.
                this.fileLength = file.available();
                readRecords(file);
            } finally {
                file.close();
            }
            // The index is written after the input is closed. A missing chapter file there also
            // makes the result false.
            writeIndex();
            return true;
        } catch (IOException e) {
            // Any IOException, including ones thrown by readRecords and writeIndex, ends here with
            // status 1.
            this.status = 1;
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fully decompresses one zlib stream into a byte array, 4096 bytes at a time. Returns null on
     * a format error, or when input runs out or a dictionary is required before the stream ends.
     */
    private byte[] inflate(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.reset();
        inflater.setInput(data);
        ByteArrayOutputStream output = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // Without this check, a truncated block would loop forever, because inflate keeps
                // returning 0.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("Truncated compressed block");
                }
                output.write(buf, 0, n);
            }
            byte[] result = output.toByteArray();
            try {
                output.close();
                data = result;
            } catch (IOException e) {
                e.printStackTrace();
                data = result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
            try {
                output.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                output.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            throw th;
        }
        // Frees the native zlib state on both the success path and the null path.
        inflater.end();
        return data;
    }

    /**
     * Little-endian: {0x10, 0x27} gives 0x2710, which is 10000. Meant for up to four bytes; null
     * gives 0.
     */
    private int bytesToInt(byte val[]) {
        if (val == null) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < val.length; i++) {
            result |= (val[i] & 255) << (i * 8);
        }
        return result;
    }

    /**
     * Negative lengths and lengths beyond the remaining bytes fail with IOException, so a corrupt
     * header cannot trigger a huge allocation.
     */
    private int checkLength(InputStream is, int length) throws IOException {
        if (length < 0 || length > is.available()) {
            throw new IOException("Invalid record length: " + length);
        }
        return length;
    }

    /**
     * Skips one byte, then reads a length byte that counts the whole record: the '#', two tag
     * bytes and these two bytes. Example: a length of 25 leaves 20 bytes, which is 10 UTF-16LE
     * characters.
     */
    private String readString(InputStream is) throws IOException {
        is.read();
        byte[] data = new byte[checkLength(is, is.read() - 5)];
        is.read(data);
        String ret = new String(data, "UTF-16LE");
        this.bytesRead += data.length;
        return ret;
    }

    private void writeIndex() throws IOException {
        if (this.compression == 2) {
            // With compression 2 the title becomes one more chapter title, so it also needs a
            // matching chapter file.
            this.chapterTitles.add(this.title);
        }
        FileOutputStream out = new FileOutputStream(this.outputDir + "list.iyd2");
        OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
        PrintWriter indexWriter = new PrintWriter(writer);
        // A blank line, the title and three blank lines make up five header lines.
        // ChapterFileBook.loadIndex treats these as titles and takes the book title from the
        // second.
        indexWriter.println();
        indexWriter.println(this.title);
        indexWriter.println();
        indexWriter.println();
        indexWriter.println();
        for (int i = 0; i < this.chapterTitles.size(); i++) {
            File testFile = new File(this.outputDir + "Text/" + "Chapter" + (i + 1) + ".txt.iyd2");
            // Every chapter title needs a written text file; if one is missing, status is set to 1
            // and the parse fails.
            if (!testFile.exists()) {
                this.status = 1;
                indexWriter.close();
                throw new IOException();
            }
            // Each line has the form path|title|true|size, where size is the UTF-8 file length
            // that loadIndex uses as the chapter length.
            indexWriter.println("Text/" + "Chapter" + (i + 1) + ".txt|" + ((String) this.chapterTitles.get(i)) + "|true|" + testFile.length());
        }
        indexWriter.close();
        writer.close();
        out.close();
    }

    private void writeImage(byte[] data) throws IOException {
        // The counter is increased first, so numbering starts at 1; every image gets a .png name.
        this.imageCount++;
        writeFile(this.outputDir + "Image/" + "Image" + this.imageCount + ".png", data, false);
        // each image is represented in the text by a placeholder character mapped in epub.cache
        writeFile(this.outputDir + "epub.cache", (((char) (this.imageCount + 1919)) + "|" + this.outputDir + "Image/" + "Image" + this.imageCount + ".png" + "\n").getBytes("UTF-8"), true);
        // The placeholder always goes to the first chapter's file, whichever chapter the image
        // came from.
        writeFile(this.outputDir + "Text/" + "Chapter" + 1 + ".txt" + ".iyd2", (((char) (this.imageCount + 1919)) + "\n").getBytes(), true);
    }

    /**
     * After '$', reads two 4-byte fields; the second overwrites the first and holds the block
     * length, including 9 header bytes. Example: a length of 4105 gives 4096 content bytes.
     * Progress is reported after each block.
     */
    private byte[] readBlock(InputStream is) throws IOException {
        byte[] buf = new byte[4];
        is.read(buf);
        is.read(buf);
        byte[] content = new byte[checkLength(is, bytesToInt(buf) - 9)];
        is.read(content);
        this.bytesRead += content.length;
        if (this.listener != null) {
            this.listener.onProgress(getProgressPercent());
        }
        return content;
    }

    private void readRecords(InputStream is) throws IOException {
        byte[] buf2 = new byte[2];
        byte[] buf3 = new byte[3];
        byte[] buf4 = new byte[4];
        // Skips the 4-byte file header before the first marker.
        is.read(buf4);
        for (int tag = readTag(is); tag != 0; tag = readTag(is)) {
            // Each case must consume exactly its record's bytes so the next read lands on a
            // marker; a miscount reaches default or ends parsing early.
            switch (tag) {
            case 1:
                // Two bytes are skipped, one compression byte is read, and two more bytes are
                // skipped.
                is.skip(2);
                this.compression = is.read();
                is.skip(2);
                break;
            case 2:
                this.title = readString(is);
                Log.d("title", this.title);
                break;
            case 3:
                this.author = readString(is);
                Log.d("author", this.author);
                break;
            case 4:
                this.year = readString(is);
                Log.d("year", this.year);
                break;
            case 5:
                this.month = readString(is);
                Log.d("mouth", this.month);
                break;
            case 6:
                this.day = readString(is);
                Log.d("day", this.day);
                break;
            case 7:
                this.gender = readString(is);
                Log.d("gender", this.gender);
                break;
            case 8:
                this.publisher = readString(is);
                Log.d("publisher", this.publisher);
                break;
            case 9:
                this.vendor = readString(is);
                Log.d("vendor", this.vendor);
                break;
            case 10:
                // Tags 10 to 12 carry two bytes followed by a 4-byte little-endian value; only 11
                // and 12 keep it.
                is.read(buf2);
                is.read(buf4);
                break;
            case 11:
                is.read(buf2);
                is.read(buf4);
                this.contextLength = bytesToInt(buf4);
                Log.d("context_length", "" + this.contextLength);
                break;
            case 12:
                is.read(buf2);
                is.read(buf4);
                this.fileLength = bytesToInt(buf4);
                Log.d("umd end", "fileLength:" + this.fileLength);
                break;
            case 14:
                is.read(buf3);
                break;
            case 36:
                byte[] content = readBlock(is);
                // Data blocks are handled in stream order, so chapterOffsets must already be set
                // when compression is 1.
                if (this.compression == 1) {
                    byte[] text = inflate(content);
                    if (text == null) {
                        this.status = 1;
                        throw new IOException();
                    }
                    writeChapters(text);
                    break;
                } else {
                    writeImage(content);
                    break;
                }
            case 129:
                // Header bytes of an embedded '$' block are followed by its 4-byte length, which
                // includes 9 header bytes. Example: a length of 49 gives 10 four-byte offsets.
                is.read(buf2);
                is.read(buf4);
                is.read();
                is.read(buf4);
                is.read(buf4);
                this.pictureOffsets = new int[(checkLength(is, bytesToInt(buf4) - 9) / 4)];
                for (int i = 0; i < this.pictureOffsets.length; i++) {
                    is.read(buf4);
                    this.pictureOffsets[i] = bytesToInt(buf4);
                }
                break;
            case 130:
                // Unlike 129 and 131, this reads three leading bytes; the cover is only written
                // when a cover path was given.
                is.read(buf3);
                is.read(buf4);
                is.read();
                is.read(buf4);
                is.read(buf4);
                this.coverData = new byte[checkLength(is, bytesToInt(buf4) - 9)];
                is.read(this.coverData);
                if (this.coverName != null) {
                    writeFile(this.coverName, this.coverData, false);
                }
                break;
            case 131:
                is.read(buf2);
                is.read(buf4);
                is.read();
                is.read(buf4);
                is.read(buf4);
                this.chapterOffsets = new int[(checkLength(is, bytesToInt(buf4) - 9) / 4)];
                for (int i = 0; i < this.chapterOffsets.length; i++) {
                    is.read(buf4);
                    this.chapterOffsets[i] = bytesToInt(buf4);
                }
                break;
            case 132:
                is.read(buf2);
                is.read(buf4);
                is.read();
                is.read(buf4);
                is.read(buf4);
                int chapterLength = bytesToInt(buf4);
                // The 9 counts the block header. Each title is a one-byte length followed by that
                // many UTF-16LE bytes, so a 10-byte title adds 11 to consumed.
                int consumed = 9;
                this.chapterTitles = new Vector();
                while (consumed < chapterLength) {
                    byte[] title = new byte[checkLength(is, is.read())];
                    is.read(title);
                    this.chapterTitles.add(new String(title, "UTF-16LE"));
                    consumed += title.length + 1;
                }
                break;
            case 135:
                is.read(buf4);
                is.read(buf4);
                is.read();
                is.read(buf4);
                is.read(buf4);
                // The whole payload is skipped in 4-byte units.
                is.skip((long) (((bytesToInt(buf4) - 9) / 4) * 4));
                break;
            case 241:
                is.read(buf2);
                is.skip(16);
                break;
            default:
                // An unknown tag fails the whole parse with status 1.
                this.status = 1;
                throw new IOException();
            }
        }
    }

    /**
     * Splits one decompressed block across chapters. It finds the chapter that holds textOffset by
     * scanning chapterOffsets down to index 1, with 0 as fallback, then writes slices chapter by
     * chapter until the block is used up. Example: offsets {0, 600, 1500}, textOffset 1000 and a
     * 1200-byte block give chapter 1 500 bytes (up to 1500) and chapter 2 the remaining 700.
     */
    private void writeChapters(byte[] dataBuffer) throws IOException {
        int j = 0;
        for (int i = this.chapterOffsets.length - 1; i > 0; i--) {
            if (this.textOffset >= this.chapterOffsets[i]) {
                j = i;
                break;
            }
        }
        int written = writeChapter(j, dataBuffer, 0);
        this.textOffset += written;
        while (dataBuffer.length > written) {
            j++;
            int chunk = writeChapter(j, dataBuffer, written);
            this.textOffset += chunk;
            written += chunk;
        }
    }

    public void setListener(ParseListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once; results arrive on the worker thread, so set the listener first.
     */
    public void parseInBackground(String inPath, String outPath, String coverImagePath) {
        if (inPath == null || outPath == null) {
            this.status = 2;
        }
        this.outputDir = outPath;
        this.coverName = coverImagePath;
        // A trailing '/' is added so file names can be joined directly.
        if (!this.outputDir.endsWith("/")) {
            this.outputDir += "/";
        }
        new ParseThread(this, inPath).start();
    }
}
