package com.velvinor.iyd.SearchAutoComplete;

/**
 * One search suggestion: a book with its name, the pinyin of the name (initials and full) for
 * matching typed letters, its popularity and an attribute code. filterItem marks an entry that
 * re-runs the filter instead of starting a search; a highlighted entry is shown bold and takes no
 * touches.
 */
public class SearchItem {
    public String bookId;
    public String bookName;
    public String firstPy;
    public String allPy;
    public int hot;
    public int attribute;
    public boolean filterItem;
    public boolean highlighted;

    /**
     * Read by the adapter's property sort.
     */
    public int getHot() {
        return hot;
    }
}
