package cn.velvinor.webreader.epub;

/**
 * One navPoint of the book's NCX table of contents: its id, display text and the chapter file it
 * points at. first and last mark the first and the last chapter kept in the list.
 */
public class Chapter {
    public String id;
    public String name;
    public String title;
    public String path;
    public int playOrder;
    /**
     * The "iydPayInfo" attribute of the navPoint, 0 when it has none.
     */
    public int payInfo;
    public boolean first;
    public boolean last;

    @Override
    public String toString() {
        return "\nEpubChapter:id=" + this.id + "--title=" + this.title + "--path=" + this.path;
    }
}
