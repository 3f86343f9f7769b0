/*
 * Mutable set of paging and filter parameters; RecommendBookLoader reads only its page index and
 * page size.
 */
package cn.velvinor.index;

public class PageQuery {

	private String category;
	private String author;

	/**
	 * Unset ints stay zero: in loadRecommendBooks a pageIndex of zero admits no shelf books and a
	 * pageSize of zero checks no update ids.
	 */
	private int pageIndex;
	private int pageSize;
	private int sortType;

	private String keyword;

	public PageQuery() {
	}

	public String getKeyword() {
		return this.keyword;
	}

	public void setPageIndex(int i) {
		this.pageIndex = i;
	}

	public void setKeyword(String s) {
		this.keyword = s;
	}

	public String getCategory() {
		return this.category;
	}

	public void setPageSize(int i) {
		this.pageSize = i;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getPageIndex() {
		return this.pageIndex;
	}

	public void setAuthor(String s) {
		this.author = s;
	}

	public void setSortType(int i) {
		this.sortType = i;
	}

	public int getPageSize() {
		return this.pageSize;
	}

	public String getAuthor() {
		return this.author;
	}
}
