package cn.velvinor.ui.shelf;

import com.velvinor.bookcity.BookCityItemType;
import com.velvinor.bookcity.ItemPosition;

/**
 * One row (or grid cell) of a shelf view. BookShelfPage and UploadBookView build it from a
 * BookInfo2; the shelf adapters draw it and keep its selection and download state.
 */
public class BookItem {
	public String bookId;
	/** Book name shown on the row; null marks an empty grid slot. */
	public String title;
	/** Line under the title: the book's source. */
	public String subtitle;
	/** Status of the book: "favor", "推荐", "import", "本机", "buy" or a store status. */
	public String category;
	/** Cover image URL or path. */
	public String coverUrl;
	/** Path of the book file; its extension picks the type icon. */
	public String filePath;
	public BookCityItemType itemType;
	public ItemPosition positionFlag;
	/** Number of chapter updates shown on the badge. */
	public int badgeCount;
	/** Number of highlighted icons (1 to 5) in the row's action row. */
	public int level;
	public long lastReadTime;

	public boolean checked;
	public boolean selectable;
	public boolean isNew;
	public boolean favorite;
	public boolean recommend;
	/** False for books that must be downloaded or bought first. */
	public boolean readable;
	/** The book is not yet synced to the cloud shelf. */
	public boolean needUpload;
	/** The book has a synced bookmark and is not only a favorite. */
	public boolean cloudBook;
	public boolean marked;

	/** Download state drawn by the adapter; progress is in percent, -1 after a failure. */
	public boolean downloading;
	public boolean finished;
	public int progress;
}
