/*
 * Records a reading position: book, chapter, page index inside the chapter, the matching fraction
 * percent, and the chapter's page count. nextPage and prevPage never move this mark; they return a
 * moved copy. A step past a chapter edge picks the neighbouring chapter by its order in
 * ReaderView's chapter list. A copy that lands in a new chapter has waitWebview set, and paging
 * stays blocked until that chapter is laid out. The prevStatus and nextStatus fields hold 1 while
 * a further page exists and 2 at the start or end of the book.
 */
package cn.velvinor.webreader.reader;

import java.util.List;

import cn.velvinor.webreader.epub.Chapter;

public class Bookmark implements Cloneable {
	private String bookId;
	private String chapterId;
	private String chapterName;
	private int page;
	private float percent;

	public String path;
	public String source;
	public String url;
	public int length;
	public long createdTime;
	public long updatedTime;
	public long syncTime;
	public long lastReadTime;
	public long elapsed;
	public String type;
	public BookmarkType kind;
	public int index;
	public String title;
	private String remark;
	private String note;
	private int pageTotal;

	private int prevStatus;
	private int nextStatus;
	public boolean waitWebview;
	/**
	 * Set while the mark is being worked on; Page.resetFlags clears it with waitWebview.
	 */
	boolean operating;
	boolean reverse;

	public Bookmark() {
		this.type = "highlight";
		this.kind = BookmarkType.BOOKMARK;
		this.waitWebview = true;
	}

	/**
	 * Scans the list in order for the mark's chapter id and returns the entry before it, or null
	 * when that chapter is first or absent; the mark must have a chapter id.
	 */
	static Chapter findPrevChapter(Bookmark mark, List chapters) {
		Chapter nextChapter = null;
		for (int i = 0; i < chapters.size(); i++) {
			Chapter chapter = (Chapter) chapters.get(i);
			if (mark.chapterId.equals(chapter.id)) {
				if (i == 0) {
					nextChapter = null;
				} else {
					nextChapter = (Chapter) chapters.get(i - 1);
				}
				break;
			}
		}
		return nextChapter;
	}

	/**
	 * Same scan as findPrevChapter, returning the entry after the match, or null when it is last
	 * or absent.
	 */
	static Chapter findNextChapter(Bookmark mark, List chapters) {
		Chapter nextChapter = null;

		for (int i = 0; i < chapters.size(); i++) {
			Chapter chapter = (Chapter) chapters.get(i);

			if (mark.chapterId.equals(chapter.id)) {
				if (i == chapters.size() - 1) {
					nextChapter = null;
				} else {
					nextChapter = (Chapter) chapters.get(i + 1);
				}
				break;
			}
		}
		return nextChapter;
	}

	/**
	 * The first page maps to 0 and the last to 1; pages between use (page+1)/pageTotal, e.g. page
	 * 4 of 10 gives 0.5. With one page or none the result is 0, and a negative page leaves percent
	 * unchanged.
	 */
	private void updatePercent() {
		if (page >= 0) {
			if (pageTotal > 1) {
				if (this.page == 0)
					this.percent = 0;
				else if (this.page == pageTotal - 1)
					this.percent = 1;
				else {
					this.percent = (float) (this.page + 1) / pageTotal;
					if (this.percent > 1)
						this.percent = 1;
				}
			} else {
				this.percent = 0;
			}
		}
	}

	/**
	 * Maps the fraction back over pageTotal-1 steps: 0.5 with 11 pages gives page 5, and 1 gives
	 * page 10. A negative percent or a count of at most 1 leaves page as it is; values above 1 are
	 * clamped first.
	 */
	private void updatePage() {
		if (this.percent < 0 || pageTotal <= 1)
			return;
		if (this.percent > 1)
			this.percent = 1;
		this.page = (int) (this.percent * (pageTotal - 1));
	}

	public int getPrevStatus() {
		return prevStatus;
	}

	public int getNextStatus() {
		return nextStatus;
	}

	public int getPage() {
		return page;
	}

	public float getPercent() {
		return percent;
	}

	/**
	 * The page only moves if setPageCount has already given a count above 1.
	 */
	void applyPercent(float percent) {
		setPercent(percent);
		updatePage();
	}

	/**
	 * Unlike applyPercent, this leaves page untouched.
	 */
	public void setPercent(float percent) {
		this.percent = percent;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageAndUpdate(int pageIndex) {
		this.page = pageIndex;
		updatePercent();
	}

	/**
	 * Null or empty values are ignored here and in the other string setters below, so the earlier
	 * value is kept.
	 */
	public void setChapterId(String chapterId) {
		if (chapterId == null || chapterId.length() == 0)
			return;
		this.chapterId = chapterId;
	}

	public String getChapterId() {
		return this.chapterId;
	}

	public void setChapterName(String name) {
		if (name == null || name.length() == 0)
			return;
		this.chapterName = name;
	}

	public String getChapterNameValue() {
		return this.chapterName;
	}
	
	public void setBookId(String bookId) {
		if (bookId == null || bookId.length() == 0)
			return;
		this.bookId = bookId;
	}

	public String getBookId() {
		return this.bookId;
	}

	public void setRemark(String remark) {
		if (remark == null || remark.length() == 0)
			return;
		this.remark = remark;
	}

	public String getRemark() {
		return this.remark;
	}

	public void setNote(String note) {
		if (note == null || note.length() == 0)
			return;
		this.note = note;
	}

	public String getNote() {
		return this.note;
	}

	public void setPageCount(int pageCount) {
		this.pageTotal = pageCount;
	}

	public int getPageCount() {
		return pageTotal;
	}

	/**
	 * Equal marks need the same book id, chapter id and page; percent and the other fields are not
	 * compared, and this mark's book and chapter ids must be set.
	 */
	public boolean equals(Object obj) {
		if (obj == null || obj instanceof Bookmark == false)
			return false;
		if (obj == this)
			return true;
		Bookmark mark = (Bookmark) obj;
		if (this.bookId.equals(mark.bookId) && this.page == mark.page
				&& this.chapterId.equals(mark.chapterId)) {
			return true;
		}
		return false;
	}

	/**
	 * Hashing only the chapter id agrees with equals, because equal marks share a chapter id.
	 */
	public int hashCode() {
		return this.chapterId.hashCode();
	}

	/**
	 * Status 2 only on page 0 of the first chapter; otherwise 1.
	 */
	public void updatePrevStatus(ReaderView delegate) {
		this.prevStatus = 1;
		if (page == 0 && findPrevChapter(this, delegate.getChapterList()) == null)
			this.prevStatus = 2;
	}

	/**
	 * Status 2 only on the last page of the last chapter, e.g. page 9 of 10 with no next chapter.
	 */
	public void updateNextStatus(ReaderView delegate) {
		this.nextStatus = 1;
		if (page == pageTotal - 1 && findNextChapter(this, delegate.getChapterList()) == null)
			this.nextStatus = 2;
	}

	/**
	 * Returns null while waitWebview is set, or at the book's end, where nextStatus becomes 2.
	 * Inside a chapter the copy moves one page on. Past the last page it starts at page 0 of the
	 * next chapter with waitWebview set, because that chapter's page count is not known yet.
	 */
	public Bookmark nextPage(ReaderView delegate) {
		if(this.waitWebview){
			Logger.log("Bookmark----------------waitWebview == null");
			return null;
		}
		this.prevStatus = 1;
		this.nextStatus = 1;
		// The copy is a field-by-field clone, so the page count and flags carry over until they
		// are changed below.
		Bookmark mark = this.copy();
		
		if (mark.page < pageTotal - 1) { // 读取下一页
			mark.setPageAndUpdate(mark.getPage() + 1);
		} else {
			Chapter chapter = findNextChapter(this, delegate.getChapterList());
			if (chapter == null) {
				this.nextStatus = 2;
				Logger.log("Bookmark----------------bookEnd------ null");
				return null;
			}
			mark.chapterId = chapter.id;
			mark.chapterName = chapter.name;
			mark.setPageAndUpdate(0);
			mark.waitWebview = true;
		}
		return mark;
	}

	/**
	 * Mirror of nextPage: null while waiting, or on page 0 of the first chapter, where prevStatus
	 * becomes 2.
	 */
	public Bookmark prevPage(ReaderView delegate) {
		if (waitWebview)
			return null;
		this.prevStatus = 1;
		this.nextStatus = 1;
		Bookmark mark = this.copy();
		
		if (mark.page > 0) {
			mark.setPageAndUpdate(mark.getPage() - 1);
		} else {
			Chapter chapter = findPrevChapter(this, delegate.getChapterList());
			if (chapter == null) {
				this.prevStatus = 2;
				return null;
			}
			// The copy waits for the webview with reverse set; percent 1 puts it on the chapter's last
			// page once the chapter is measured.
			mark.chapterId = chapter.id;
			mark.chapterName = chapter.name;
			mark.reverse = true;
			mark.waitWebview = true;
			mark.percent = 1;
		}
		return mark;
	}

	/**
	 * Preload starts only in the last chapter, once the page reaches pageTotal-5, e.g. page 15 of
	 * 20.
	 */
	public void checkEnd(ReaderView delegate) {
		if (null == delegate||null == delegate.getChapterList())
			return;
		// 到快了，提前开启预读
		if (findNextChapter(this, delegate.getChapterList()) == null
				&& getPage() >= pageTotal - 5) {
			delegate.readerCallback.preload();
		}
	}

	/**
	 * Bookmark implements Cloneable, so Object.clone succeeds and the null fallback is not
	 * reached.
	 */
	public Bookmark copy() {
		try {
			return (Bookmark) (super.clone());
		} catch (CloneNotSupportedException e) {
		}
		return null;
	}

	/**
	 * Same shallow clone as copy, but a failure is passed to the caller instead of turning into
	 * null.
	 */
	public Bookmark duplicate() throws CloneNotSupportedException {
		return (Bookmark) (super.clone());
	}

	public String toString() {
		return "bookid=" + bookId + " chapter=" + chapterId + ";page=" + page
				+ ";percent=" + this.percent + ";Count=" + pageTotal
				+ ";waitWebview=" + this.waitWebview;
	}

	public Object clone() throws CloneNotSupportedException {
		return duplicate();
	}

}
