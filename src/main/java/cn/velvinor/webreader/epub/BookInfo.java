/*
 * Holds the book title read from the OPF's dc:title, plus a path; toString prints both.
 */
package cn.velvinor.webreader.epub;

public class BookInfo {
    public String name;
    public String path;

    @Override
    public String toString() {
        return "\nEpubBookInfo:name=" + this.name + "--path=" + this.path;
    }
}
