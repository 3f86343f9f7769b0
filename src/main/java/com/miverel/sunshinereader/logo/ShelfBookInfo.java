package com.miverel.sunshinereader.logo;

/**
 * A book about to be put on the shelf: its ids and names as the store gives them, the url it came
 * from and its cover (icon).
 */
public class ShelfBookInfo {
    public String bookId;
    public String bookName;
    public String url;
    public String author;
    public String status;
    public String icon;
}
