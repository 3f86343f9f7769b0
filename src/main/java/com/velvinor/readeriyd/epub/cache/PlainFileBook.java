/*
 * Serves one file as a single-chapter book: the constructor records the file length and one
 * chapter entry at offset 0, then opens the file for reading. Reads, seeks and offsets all go
 * through that one RandomAccessFile, so its file pointer is the shared reading position. If
 * opening fails, reads and getOffset return -1 and seek does nothing. loadIndex refreshes the
 * length and chapter entry for a file that grows.
 */
package com.velvinor.readeriyd.epub.cache;

import com.velvinor.readeriyd.ChapterEntry;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * A book that is one plain file: a single chapter, titled by the file name, read straight from
 * the file.
 */
public class PlainFileBook implements BookSource {
    private final File file;
    private RandomAccessFile raf;
    private long length;
    private final List chapters = new ArrayList();

    public PlainFileBook(File f) {
        this.file = f;
        this.length = f.length();
        // getTitle only needs file, which is already set, so the entry can be built before the
        // file is opened.
        this.chapters.add(new ChapterEntry(f.getName(), getTitle(), this.length, 0));
        try {
            this.raf = new RandomAccessFile(f, "r");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        try {
            if (this.raf != null) {
                this.raf.close();
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public String getChapterName(int index) {
        return getTitle();
    }

    @Override
    public long getOffset() {
        try {
            return this.raf.getFilePointer();
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public List getChapters() {
        return this.chapters;
    }

    @Override
    public int getPosition(boolean start) {
        return 0;
    }

    @Override
    public boolean isChapterComplete(int index) {
        return true;
    }

    @Override
    public long getChapterOffset() {
        // With one chapter starting at 0, the chapter offset equals the file offset.
        return getOffset();
    }

    @Override
    public long getLength() {
        return this.length;
    }

    /**
     * The file name without its extension.
     */
    @Override
    public String getTitle() {
        String name = this.file.getName();
        int dot = name.lastIndexOf('.');
        // The dot > 0 test keeps a name like ".profile" whole, while "a.b.txt" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    @Override
    public int readByte() {
        try {
            return this.raf.read();
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public int readInto(byte[] buffer) {
        try {
            return this.raf.read(buffer);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Re-reads the file length, for a file that is still growing.
     */
    @Override
    public boolean loadIndex() {
        this.length = this.file.length();
        this.chapters.set(0, new ChapterEntry(this.file.getName(), getTitle(), this.length, 0));
        return true;
    }

    @Override
    public void seek(long position) {
        try {
            // A negative position is clamped to 0, so seek(-5) lands at the start of the file.
            this.raf.seek(position < 0 ? 0 : position);
        } catch (Exception ignored) {
        }
    }
}
