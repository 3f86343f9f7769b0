package com.miverel.sunshinereader.logo;

import java.io.Serializable;

/**
 * A store book as the server describes it (BookApiParams.parseBookInfo for one book,
 * parseBookPage for a page of them) or as a row of mybooks gives it back. It travels between
 * screens as the "bookinfo" extra, so it is Serializable. Not to be confused with
 * com.velvinor.bookcity.BookInfo, the cover-list entry of the book city.
 */
public class BookInfo implements Serializable {

    public String bookId;
    public String bookName;
    public String author;
    /**
     * Book status: the server's "status", or the bookstatus column of mybooks, where it may also
     * be "favor", "import", "buy" or "推荐".
     */
    public String status;
    /** Category name as sent in "bookCategory". */
    public String category;
    /** Category name written to the bookcategory column of mybooks. */
    public String categoryName;
    public String bookCategoryId;
    public String summary;
    /** Cover image URL, or the local cover path once the book is installed. */
    public String previewUrl;
    public String updateTime;
    public String copyRight;
    /** Opening text of the book. */
    public String incipit;
    public String chapterMd5;
    public String lastChapterName;
    public String recommendId;
    /** One "nickName:content" line per comment. */
    public String comments;
    public String fee;
    /** Second header line of the book's list.iyd2. */
    public String subTitle;
    public int starLevel;
    public int commentSize;
    public int packSum;
    public int ticketsNum;
    public int downNum;
    /** Fee type ("feetype"), also kept in the "feetypebookid_" + bookId setting. */
    public int feeType;

    /*
     * Books recommended with this one ("similarRecommBook"): entry i of every array describes
     * the same book.
     */
    public String[] similarBookIds;
    public String[] similarBookNames;
    public String[] similarPreviewUrls;
    public String[] similarAuthors;
    public String[] similarCategories;
    public String[] similarStatuses;
    public String[] similarStarLevels;
    public String[] similarIncipits;
    public String[] similarFees;
    public int[] similarCommentSizes;
    public int[] similarDownNums;
    public int[] similarTicketsNums;

    /*
     * Special subjects listing this book ("specialSubject"), indexed like the similar arrays.
     */
    public String[] subjectIds;
    public String[] subjectTitles;
    public String[] subjectHrefs;
    public String[] subjectDescs;
    public String[] subjectPics;
    public int[] subjectSizes;
}
