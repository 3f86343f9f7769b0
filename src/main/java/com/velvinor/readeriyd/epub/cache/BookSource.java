/*
 * Reading interface for a book exposed as one byte stream, with seeking, positions, length and
 * chapter lookup; BookSourceFactory returns its implementations.
 */
package com.velvinor.readeriyd.epub.cache;

import java.util.List;

public interface BookSource {
    void close();

    String getChapterName(int index);

    long getOffset();

    List getChapters();

    int getPosition(boolean start);

    boolean isChapterComplete(int index);

    long getChapterOffset();

    long getLength();

    String getTitle();

    int readByte();

    int readInto(byte[] buffer);

    boolean loadIndex();

    void seek(long position);
}
