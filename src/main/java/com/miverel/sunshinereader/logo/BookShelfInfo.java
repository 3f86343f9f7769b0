/*
 * Plain holder for a bookshelf's name, version, count and book entries.
 */
package com.miverel.sunshinereader.logo;

/**
 * 书架信息
 *
 */
public class BookShelfInfo {

    public String name;
    public int version;
    public int count;
    public BookInfo[] entries;
}
