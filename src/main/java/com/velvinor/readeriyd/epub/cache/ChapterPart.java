/*
 * Plain holder of a name, an offset and an index.
 */
package com.velvinor.readeriyd.epub.cache;

public class ChapterPart {
    public String name;
    public long offset;
    int index;
}
