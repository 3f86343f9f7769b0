package cn.velvinor.index;

/**
 * One "guess you like" book of the mini index page. It is filled from the server's JSON reply
 * and kept per user in the indexEnjoyData table (EnjoyDataDao).
 */
public class LikeBook {
	public String bookId;
	public String bookName;
	/** Thumbnail URL of the cover. */
	public String picUrl;
	/** Short opening text of the book. */
	public String incipit;
	public String authorName;
	public String summary;
	/** Rating as sent by the server, e.g. "8.5". */
	public String score;
}
