/*
 * Holds an ItemInfo array with its total, page count and previous/next URLs.
 */
package com.miverel.sunshinereader.logo;

/**
 * ItemInfo的列表
 *
 */
public class ItemList {
    public int total;
    public int pageCount;
    public ItemInfo[] items;
    public String prevUrl;
    public String nextUrl;
}
