/*
 * One guide entry from the OPF: the reference's title, or else its type, and its path joined to
 * the OPF folder.
 */
package cn.velvinor.webreader.epub;

public class ChapterInfo {
    public String name;
    public String path;

    public ChapterInfo() {
    }

    @Override
    public String toString() {
        return "\nEpubChapter:name=" + this.name + "--path=" + this.path;
    }
}
