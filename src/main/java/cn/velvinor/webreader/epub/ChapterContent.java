/*
 * Carries a chapter's text and file path, as returned by BookCache.loadChapter.
 */
package cn.velvinor.webreader.epub;

public class ChapterContent {
    public String text;
    public String path;
}
