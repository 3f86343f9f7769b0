/*
 * Plain holder pairing a name with a size.
 */
package com.velvinor.readeriyd.epub.cache;

public class ChapterSize {
    public String name;
    public long size;
}
