/*
 * Feeds a ListView with book rows held in a Vector of BookItem2, optionally topped by a WebView
 * header that loads baseUrl plus app query parameters. addItem appends a row, queues a cover
 * download through TaskManager when the cover is not cached, and refreshes the list.
 * DownloadStateListener refreshes again when the task reports state 130, so the next getView can
 * pull the bitmap from BitmapCache. getView picks a layout, chooses a background from pageType and
 * position, and fills the row from the item, the bookshelf and the update DAO. Button taps are not
 * handled here: ReadButtonListener and DownloadButtonListener post messages to the handler given
 * to the constructor.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.service.webapi.WebViewManager;
import com.velvinor.cloud.CloudSettings;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class BookCityAdapter extends BaseAdapter {

	/**
	 * Holds BookItem2 entries in insertion order; getView and the click listeners address them by
	 * list position.
	 */
	Vector items;
	/**
	 * Receives message 10 (download) and message 11 (read) from the row buttons; when it is null,
	 * taps do nothing.
	 */
	Handler handler;
	Context context;
	int listType;
	int displayMode;
	/**
	 * Pixel size applied to the header WebView's layout params when its row is first inflated.
	 */
	int webWidth;
	int webHeight;
	private WebViewManager webViewManager;
	boolean showSeparator; // 是否显示新分隔
	String baseUrl = null;
	/**
	 * Reset on each full book-row bind and set true only when the item's tags contain the
	 * finished-tip string, which shows the badge in flagView.
	 */
	boolean hasBadge = false;
	final String[] starLabels = { "", "★", "★★", "★★★", "★★★★", "★★★★★" };
	/**
	 * Chooses the background scheme in getView: "sousuo", "bookinfo" and "endpage" each have their
	 * own rules, and any other value uses the default list scheme.
	 */
	String pageType = "bookcitylist";

	/**
	 * Decodes a raw resource as RGB_565, which uses half the memory per pixel of ARGB_8888. The
	 * stream is closed in finally and close errors are ignored, so whatever decodeStream produced
	 * is returned, which is null if the data could not be decoded.
	 */
	public static Bitmap readRawBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {}
		}
	}

	/**
	 * Scales both axes by percentages, weight/100 and height/100, rather than to a target size:
	 * scaleBitmap(b, 80, 80) on a 200x300 bitmap yields about 160x240 with filtering.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int weight, int height) {
		int width = bitmap.getWidth();
		int hight = bitmap.getHeight();

		Matrix m = new Matrix();
		m.postScale((float) weight / 100, (float) height / 100); // 长和宽放大缩小的比例

		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, hight,
				m, true);
		return resizeBitmap;
	}

	public BookCityAdapter(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
		items = new Vector();
	}

	/**
	 * Queues a download only when the item has a cover URL and BitmapCache has no local file for
	 * it, and sets status to 1 in that case. The file is written to BookPaths.coverCacheDir under
	 * the cache's own name for the URL, so a later loadBitmap for the same URL finds it.
	 */
	private void requestCover(BookItem2 bookItem, int row) {
		if (bookItem.coverUrl != null
				&& !BitmapCache.getInstance(context).hasLocalFile(
						bookItem.coverUrl)) {
			bookItem.status = 1;
			TaskManager
					.getInstance(context)
					.addTask(
							20,
							bookItem.coverUrl,
							BookPaths.coverCacheDir,
							BitmapCache.getInstance(context)
									.toLocalFileName(bookItem.coverUrl), null,
							new DownloadStateListener(this));
		}
	}

	/**
	 * True when Wi-Fi is connected or cloud sync is not disabled; getView then captions an
	 * uncached cover with the loading tip instead of the title.
	 */
	private boolean isLoginRequired() {
		return BookPaths.isWifiConnected()
				|| !new CloudSettings(context).isSyncDisabled();
	}

	/**
	 * Asks BookUpdateDao whether the row's bookId is tracked; a null bookId counts as not added.
	 */
	private boolean isBookAdded(int row) {
		BookItem2 bookItem = (BookItem2) getItem(row);
		if (bookItem.bookId != null)
			return BookUpdateDao.getInstance(context).hasBook(bookItem.bookId);
		else
			return false;
	}

	/**
	 * Returns the update count BookUpdateDao reports for the row's book, which is shown as the
	 * unread badge; returns 0 when bookId is null.
	 */
	private int getReadCount(int row) {
		BookItem2 bookItem = (BookItem2) getItem(row);
		if (bookItem.bookId != null)
			return BookUpdateDao.getInstance(context).getUpdateNum(
					bookItem.bookId);
		else
			return 0;
	}

	/**
	 * A path counts as present only if it is a non-empty string naming an existing file, or a
	 * directory with at least two entries. A directory with one entry, or one whose listing fails,
	 * counts as absent.
	 */
	private boolean hasLocalFile(String file) {
		if (file == null || file.equals("")) {
			return false;
		} else {
			File dir = new File(file);
			if (dir.isDirectory()) {
				String[] files = dir.list();
				if (files == null || files.length <= 1) {
					return false;
				} else {
					return true;
				}
			} else {
				return dir.exists();
			}
		}
	}

	/**
	 * Null items are ignored. Each accepted item triggers a cover request before the refresh.
	 */
	public void addItem(BookItem2 item) {
		if (item != null) {
			items.add(item);
			int row = items.lastIndexOf(item);
			requestCover(item, row);
			notifyDataSetChanged();
		}
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return (BookItem2) items.elementAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Row 0 uses the WebView header type and every other row uses the book layout.
	 * getViewTypeCount returns 2 so the ListView keeps separate recycle pools for the two kinds of
	 * view.
	 */
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater;
		BookItem2 item = null;
		int type;
		// When displayMode and listType are both 0, or no baseUrl is set, there is no header, and
		// every row, including row 0, uses the book layout.
		if (displayMode == 0 && listType == 0 || baseUrl == null) {
			type = 1;
			item = (BookItem2) items.elementAt(position);
		} else {
			type = getItemViewType(position);
			item = (BookItem2) items.elementAt(position);
		}

		ViewHolder holder = null;
		WebViewHolder wholder = null;
		View view = convertView;
		inflater = LayoutInflater.from(context);
		// A fresh view stores its holder as the tag; a recycled view reuses that tag, which relies
		// on convertView having been inflated for the same type.
		if (view == null) {
			switch (type) {
			case 0:
				view = inflater.inflate(R.layout.cloudstore_header_bookcity,
						null);
				wholder = new WebViewHolder(this);
				wholder.webView = (WebView) view.findViewById(R.id.css_listmain);
				ViewGroup.LayoutParams lp = wholder.webView.getLayoutParams();
				lp.width = webWidth;
				lp.height = webHeight;
				wholder.webView.setLayoutParams(lp);
				view.setTag(wholder);
				break;
			case 1:
				view = inflater.inflate(R.layout.cloudstore_bookcity_item, null);
				holder = new ViewHolder(this);
				holder.titleView = (TextView) view
						.findViewById(R.id.bookcity_item_title);
				holder.flagView = (ImageView) view
						.findViewById(R.id.bookcity_item_flag);
				holder.chapterCountView = (TextView) view
						.findViewById(R.id.bookcity_chapter_count);
				holder.commentCountView = (TextView) view
						.findViewById(R.id.bookcity_comment_count);
				holder.readerCountView = (TextView) view
						.findViewById(R.id.bookcity_reader_count);
				holder.authorView = (TextView) view
						.findViewById(R.id.bookcity_item_not_login_tip);
				holder.newBadge = (ImageView) view
						.findViewById(R.id.bookcity_item_separator);
				holder.actionButton = (Button) view
						.findViewById(R.id.bookcity_item_operation);
				holder.unreadView = (TextView) view
						.findViewById(R.id.bookcity_item_unread);
				holder.coverView = (ImageView) view
						.findViewById(R.id.book_shelf_icon);
				holder.coverTitleView = (TextView) view
						.findViewById(R.id.book_shelf_text);
				view.setTag(holder);
			default:
				break;
			}
		} else {
			switch (type) {
			case 0:
				wholder = (WebViewHolder) view.getTag();
				break;
			case 1:
				holder = (ViewHolder) view.getTag();
			default:
				break;
			}
		}
		// Backgrounds form a rounded group: a single row gets the full background, the first row
		// the top piece, the last row the rim piece and the rest the middle piece, so three rows
		// come out as top, middle, rim.
		if (pageType.equals("sousuo")) { // 搜索背景
			if (getCount() == 1) {
				view.setBackgroundResource(R.drawable.bookcity_item_bg);
			} else {
				if (position == 0) {
					view.setBackgroundResource(R.drawable.bookcity_item_top_bg);
				} else if (position == getCount() - 1) {
					view.setBackgroundResource(R.drawable.bookcity_item_rim_bg);
				} else {
					view.setBackgroundResource(R.drawable.bookcity_item_middle_bg);
				}
			}
		} else if (pageType.equals("bookinfo")) {
			// In the bookinfo scheme only the last row gets a different background.
			if (position == getCount() - 1) {
				view.setBackgroundResource(R.drawable.ciping_list_bg_second);
			} else {
				view.setBackgroundResource(R.drawable.ciping_list_bg);
			}
		} else if (pageType.equals("endpage")) {
			view.setBackgroundResource(R.drawable.ciping_list_bg);
		} else {
			// The default scheme also uses the middle piece for the last row, so only a lone row
			// and the first row differ from the others.
			if (getCount() == 1) {
				view.setBackgroundResource(R.drawable.bookcity_item_bg);
			} else {
				if (position == 0) {
					view.setBackgroundResource(R.drawable.bookcity_item_top_bg);
				} else if (position == getCount() - 1) {
					view.setBackgroundResource(R.drawable.bookcity_item_middle_bg);
				} else {
					view.setBackgroundResource(R.drawable.bookcity_item_middle_bg);
				}
			}
		}
		switch (type) {
		case 0:
			// The header always gets the middle background, overriding whatever the pageType rules
			// chose above.
			view.setBackgroundResource(R.drawable.bookcity_item_middle_bg);
			String mailparams = BookApiParams
					.buildQueryString(ReadingJoyApp.iydApp, "&");
			// A new WebViewManager is built and reloaded each time row 0 is bound, so every rebind
			// of the header fetches the page again.
			webViewManager = new WebViewManager(null, wholder.webView)
					.setUrl(baseUrl + mailparams);
			webViewManager.setNavigationFlags(true, true);
			webViewManager.setListener(new BookCityWebViewListener(this))
					.reload();
			break;
		case 1:
			// There are three item shapes: without a title only the loading tip is set, without an
			// author the item is a plain entry with its icon resource and title, and anything else
			// gets the full book row.
			if (item.title == null) {
				holder.titleView.setText(R.string.book_city_loading_tip);
			} else if (item.author == null) {
				holder.coverView.setImageResource(item.iconRes);
				holder.coverTitleView.setText("");
				holder.titleView.setText(item.title);
			} else {
				hasBadge = false;
				if (item.tags != null
						&& item.tags.indexOf(context
								.getString(R.string.book_city_tip_finished)) > -1) {
					hasBadge = true;
				}
				holder.authorView.setText(item.latestChapter);
				// 云书城的操作按钮
				try {
					// Button text colors come from the red_colors state list. Any failure while
					// parsing is swallowed, and the button then keeps its current colors.
					XmlResourceParser parser = context.getResources()
							.getXml(R.xml.red_colors);
					try {
						ColorStateList csl = ColorStateList
								.createFromXml(
										context.getResources(), parser);
						holder.actionButton.setTextColor(csl);
					} finally {
						parser.close();
					}
				} catch (Exception e) {}
				// The book counts as downloaded only when the bookshelf knows its id and the
				// stored path passes hasLocalFile. In that case the button reads Read and posts
				// message 11; otherwise it reads Download and posts message 10.
				if (BookshelfManager.existsByBookId(item.bookId) && hasLocalFile(BookshelfManager.getUrlByBookId(item.bookId))) {
					holder.actionButton
							.setText(R.string.book_city_item_opt_read);
				} else {
					holder.actionButton
							.setText(R.string.book_city_item_opt_download);
				}
				if (BookshelfManager.existsByBookId(item.bookId) && hasLocalFile(BookshelfManager.getUrlByBookId(item.bookId))) { 
					holder.actionButton.setOnClickListener(new ReadButtonListener(
							this, position, position));
				} else { // 下载按钮监听
					holder.actionButton
							.setOnClickListener(new DownloadButtonListener(
									this, position, position));
				}
				// Counts of 100000 and above are shown in units of ten thousand with "W+": 123456
				// becomes "12W+", while 99999 is shown as is.
				holder.readerCountView.setText(""
						+ (item.readCount >= 100000 ? item.readCount / 10000
								+ "W+" : item.readCount));
				if (item.commentCount != -1) {
					holder.commentCountView.setVisibility(View.VISIBLE);
					// Comment counts switch to the "W+" form at 10000, so 12345 becomes "1W+"; a
					// count of -1 hides the view.
					holder.commentCountView.setText(""
							+ (item.commentCount >= 10000 ? item.commentCount
									/ 10000 + "W+" : item.commentCount));
				} else {
					holder.commentCountView.setVisibility(View.GONE);
				}
				if (item.rating != -1) {
					holder.chapterCountView.setVisibility(View.VISIBLE);
					// This view shows the rating, not a chapter count; a rating of -1 hides it.
					holder.chapterCountView.setText(item.rating + "");
				} else {
					holder.chapterCountView.setVisibility(View.GONE);
				}
				// The flag is shown only when tags contain the finished text. Otherwise it is
				// hidden.
				if (hasBadge) { // 完结标志
					holder.flagView.setVisibility(View.VISIBLE);
					holder.flagView
							.setImageResource(R.drawable.bookcity_item_badge);
				} else {
					holder.flagView.setVisibility(View.GONE);
					if (item.statusText != null) {
						if (item.statusText.indexOf(context
								.getString(R.string.book_city_item_opt_finished)) > -1) {
							holder.flagView.setVisibility(View.GONE);
						} else {
							holder.flagView.setVisibility(View.GONE);
						}
					}
				}

				holder.titleView.setText(item.title);
				// The unread count appears only for books that BookUpdateDao tracks; INVISIBLE
				// rather than GONE keeps the row layout from shifting.
				if (isBookAdded(position)) {
					holder.unreadView.setVisibility(View.VISIBLE);
					int unreadCount = getReadCount(position);
					holder.unreadView.setText(String.valueOf(unreadCount));
				} else {
					holder.unreadView.setVisibility(View.INVISIBLE);
				}
				// The separator image is shown only when the SDK string is not "3", showSeparator
				// is set and the row is not the last one.
				if (!Build.VERSION.SDK.equals("3") && showSeparator
						&& (position != items.size() - 1))
					holder.newBadge.setVisibility(View.VISIBLE);
				else
					holder.newBadge.setVisibility(View.GONE);
			}
			// A cached bitmap is shown at full size, or at 80% when rating or comment count is -1.
			// Without a bitmap, an item with a -1 field gets the scaled default icon and the
			// load-failed caption; status 3 gets the default icon and load-failed; any other item
			// gets the default icon with the loading tip or its title.
			if (item.coverUrl != null && !item.coverUrl.equals("")) {
				Bitmap temp = BitmapCache.getInstance(context).loadBitmap(
						item.coverUrl);
				if (temp != null) {
					if (item.rating != -1 && item.commentCount != -1) {
						holder.coverView.setImageBitmap(temp);
						holder.coverTitleView.setText("");
					} else {
						holder.coverView.setImageBitmap(scaleBitmap(temp, 80,
								80));
						holder.coverTitleView.setText("");
					}
				} else {
					if (item.rating == -1 || item.commentCount == -1) {
						holder.coverView
								.setImageBitmap(scaleBitmap(readRawBitmap(
										context, BookPaths.getIconResId()), 80,
										80));
						holder.coverTitleView.setText(R.string.load_failed);
					} else {
						if (((BookItem2) items.elementAt(position)).status == 3) {
							holder.coverView.setImageResource(BookPaths
									.getIconResId());
							holder.coverTitleView.setText(R.string.load_failed);
						} else {
							holder.coverView.setImageResource(BookPaths
									.getIconResId());
							if (isLoginRequired()) {
								holder.coverTitleView
										.setText(R.string.book_city_loading_tip);
							} else {
								// Long titles are cut to fit under the icon: "ABCDEFG" (7
								// characters) becomes "ABCDE...", while a 6-character title is
								// kept whole.
								if (item.title.length() > 6) {
									holder.coverTitleView.setText(item.title
											.substring(0, 5) + "...");
								} else {
									holder.coverTitleView.setText(item.title);
								}
							}
						}
					}
				}
			} else if (item.coverUrl == null) {
				// A null cover URL means the item carries its own icon resource; an empty URL
				// falls through to the default icon with the load-failed caption.
				holder.coverView.setImageResource(item.iconRes);
				holder.coverTitleView.setText("");
			} else {
				holder.coverView.setImageResource(BookPaths.getIconResId());
				holder.coverTitleView.setText(R.string.load_failed);
			}
			break;
		default:
			break;
		}
		return view;
	}
}
