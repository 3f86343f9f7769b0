package cn.velvinor.service.shelf;

/**
 * One hit of a TextSearcher search: its byte offset in the book and the text around it.
 */
public class SearchResult {
    public long offset;
    public String snippet;

    public SearchResult(long offset, String snippet) {
        this.offset = offset;
        this.snippet = snippet;
    }
}
