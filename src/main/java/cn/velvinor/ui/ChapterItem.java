/*
 * Data holder for one catalogue grid cell: a shown title, with a key and an id that become the
 * charts' tab and rank ids on tap.
 */
package cn.velvinor.ui;

public class ChapterItem {
    public String id;
    public String key;
    public String title;

    public ChapterItem() {
    }
}
