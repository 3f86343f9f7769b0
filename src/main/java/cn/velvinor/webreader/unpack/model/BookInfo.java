package cn.velvinor.webreader.unpack.model;

/**
 * What BookManager learns about an unpacked book: its id (the name of the folder it was unpacked
 * into), title and author from the OPF, and the cover image path when the OPF names one. status
 * and starLevel stay unset unless a caller fills them in.
 */
public class BookInfo {
    public String bookId;
    public String bookName;
    public String author;
    public String status;
    public int starLevel;
    public String icon;
}
