package cn.velvinor.webreader.reader;

/**
 * Where a chapter stands in the book: its title, its 1-based index and the number of chapters.
 */
public class PageInfo {
    public String chapterTitle;
    public int chapterIndex;
    public int chapterCount;
}
