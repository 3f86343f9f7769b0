/*
 * Feeds a ListView of bookshelf rows from a list of BookItem entries, where each entry's itemType
 * picks which of several containers inside one inflated row layout is shown. getView reuses rows
 * through a BookViewHolder kept in the view's tag. A bind*Views method looks up the child views
 * for the row's type into the holder, applyVisibility shows the matching container, and a per-type
 * fill method writes text, colors, icons and listeners. Optional parallel lists of section titles
 * and start positions add a header label above the first book of each section. Checked and
 * download state live on the items themselves; the public mutators change items and then call
 * notifyDataSetChanged so the list redraws.
 */
package cn.velvinor.ui.shelf;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.sync.BookShelfPage;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.ui.BookReadMarker;
import cn.velvinor.ui.BookRemover;
import cn.velvinor.ui.ReaderFlags;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvinor.bookcity.BookCityItemType;
import com.velvinor.iyd.ScreenMetrics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Abstract because subclasses must supply onSelectionChanged; all row building and item state
 * handling is done here.
 */
public abstract class BookShelfAdapter extends BaseAdapter {

	private final int dataVersion;
	/**
	 * One list instance that getCheckedPositions clears and refills on each call, so a caller
	 * holding an earlier result sees its contents change.
	 */
	private ArrayList<Integer> checkedPositions;
	Activity activity;
	/**
	 * Start index in items of each section, read by binary search in findSectionIndex, so it must
	 * be sorted ascending and have one entry per entry of titles.
	 */
	private List<Integer> positions;
	private List<String> titles;
	/**
	 * Backing rows; may hold null entries, which getView draws as blank rows and the bulk helpers
	 * skip.
	 */
	List<BookItem> items;
	/**
	 * Compared against 389 and 399 in bindBookItem to hide some controls of book rows; any other
	 * value leaves the favorite button visible.
	 */
	private int viewMode;

	Handler handler = new ImageLoadHandler(this);

	public BookShelfAdapter(Activity activity, BookReadMarker bookReadMarker,
			ReaderFlags readerFlags, BookRemover remover, List<String> titles,
			List<Integer> positions, ListView listView, int viewMode) {
		this.dataVersion = 0;
		this.activity = activity;
		// Must run before any book row is bound, because bindBookItem reads
		// ScreenMetrics.getScreenWidth and dpToPx to size the title.
		ScreenMetrics.initFromContext(this.activity);
		this.positions = positions;
		this.titles = titles;
		this.viewMode = viewMode;
		// Both fields are still null at this point, so both lists are always created here;
		// getCount and the bulk helpers rely on items being non-null.
		if (this.items == null) {
			this.items = new ArrayList<BookItem>();
		}
		if (this.checkedPositions == null) {
			this.checkedPositions = new ArrayList<Integer>();
		}
	}

	/**
	 * The pressed entry must come before the empty state spec, because a ColorStateList takes the
	 * first spec that matches and an empty spec matches every state; swapped, the pressed color
	 * would never show.
	 */
	private ColorStateList createTextColor(Context context, int normalColor,
			int pressedColor) {
		int[] colors = new int[2];
		colors[0] = pressedColor;
		colors[1] = normalColor;
		int[][] states = new int[2][1];
		states[0] = new int[] { android.R.attr.state_pressed };
		states[1] = new int[0];
		return new ColorStateList(states, colors);
	}

	/**
	 * Both entries require the enabled state, so a disabled button matches neither and the
	 * drawable shows nothing for it.
	 */
	private Drawable createCheckedDrawable(Drawable uncheckedDrawable,
			Drawable checkedDrawable) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] {
				-android.R.attr.state_checked, android.R.attr.state_enabled },
				uncheckedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_checked,
				android.R.attr.state_enabled }, checkedDrawable);
		return stateListDrawable;
	}

	/**
	 * Pressed plus enabled is listed first and the empty catch-all last, since a StateListDrawable
	 * uses the first matching entry.
	 */
	private StateListDrawable createStateDrawable(Context context,
			Drawable normalDrawable, Drawable pressedDrawable) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressedDrawable);
		stateListDrawable.addState(new int[0], normalDrawable);
		return stateListDrawable;
	}

	/**
	 * Inflates a fresh row and looks up only the views its type needs. clearHolder runs first so
	 * references from another type do not linger, and the type is stored in holder.bookItem so
	 * getView can tell when a recycled row changes type. BLANK_FLAG and types not listed bind no
	 * views; their rows rely on applyVisibility alone.
	 */
	private View createView(BookItem item, BookViewHolder holder) {
		View itemView = View.inflate(activity, R.layout.book_shelf_item, null);
		clearHolder(holder);
		holder.bookItem = item.itemType;
		if (item.itemType == BookCityItemType.IYD_BI_FLAG) {
			bindTextViews(itemView, item, holder);
		} else if (item.itemType == BookCityItemType.LATEST_BOOK_FLAG
				|| item.itemType == BookCityItemType.SHELF_BOOK_FLAG) {
			bindBookViews(itemView, item, holder);
		} else if (item.itemType == BookCityItemType.RECOMMEND_TITLE_FLAG) {
			bindRecommendViews(itemView, item, holder);
		} else if (item.itemType == BookCityItemType.RECOMMEND_BOOK_FLAG) {
			bindPromoViews(itemView, item, holder);
		} else if (item.itemType != BookCityItemType.BLANK_FLAG) {
			// HELP_TIP and CLASSIFY_FLAG share one label view, hence the negated test leading to
			// bindLabelView.
			if (item.itemType != BookCityItemType.HELP_TIP
					&& item.itemType != BookCityItemType.CLASSIFY_FLAG) {
				if (item.itemType == BookCityItemType.UPLOAD_HELP_TIP) {
					bindSubViews(itemView, item, holder);
				} else if (item.itemType == BookCityItemType.TOTAL_FLAG) {
					bindTotalViews(itemView, item, holder);
				}
			} else {
				bindLabelView(itemView, item, holder);
			}
		}
		return itemView;
	}

	/**
	 * Shows exactly one of the eight containers for each listed type and hides the other seven. A
	 * null item, or a type outside the listed ones, changes nothing, so a recycled row keeps
	 * whatever visibility it had before.
	 */
	private void applyVisibility(View view, BookItem item) {
		if (item != null) {
			RelativeLayout biTextLayout = (RelativeLayout) view
					.findViewById(R.id.bookshell_iyd_bi_text_layout);
			LinearLayout blankLayout = (LinearLayout) view
					.findViewById(R.id.bookshell_blank_layout);
			RelativeLayout bookLayout = (RelativeLayout) view
					.findViewById(R.id.item_book_shell);
			LinearLayout helpTipLayout = (LinearLayout) view
					.findViewById(R.id.bookshell_help_tip_layout);
			FrameLayout promoLayout = (FrameLayout) view
					.findViewById(R.id.promo_book_layout);
			FrameLayout recommendTitleLayout = (FrameLayout) view
					.findViewById(R.id.recommend_title_layout);
			LinearLayout uploadTipLayout = (LinearLayout) view
					.findViewById(R.id.bookshell_upload_help_tip_layout);
			FrameLayout totalLayout = (FrameLayout) view
					.findViewById(R.id.bookshell_total_layout);
			if (item.itemType == BookCityItemType.IYD_BI_FLAG) {
				biTextLayout.setVisibility(View.VISIBLE);
				blankLayout.setVisibility(View.GONE);
				bookLayout.setVisibility(View.GONE);
				helpTipLayout.setVisibility(View.GONE);
				promoLayout.setVisibility(View.GONE);
				recommendTitleLayout.setVisibility(View.GONE);
				uploadTipLayout.setVisibility(View.GONE);
				totalLayout.setVisibility(View.GONE);
			} else if (item.itemType == BookCityItemType.LATEST_BOOK_FLAG
					|| item.itemType == BookCityItemType.SHELF_BOOK_FLAG) {
				biTextLayout.setVisibility(View.GONE);
				bookLayout.setVisibility(View.VISIBLE);
				blankLayout.setVisibility(View.GONE);
				helpTipLayout.setVisibility(View.GONE);
				promoLayout.setVisibility(View.GONE);
				recommendTitleLayout.setVisibility(View.GONE);
				uploadTipLayout.setVisibility(View.GONE);
				totalLayout.setVisibility(View.GONE);
			} else if (item.itemType == BookCityItemType.RECOMMEND_TITLE_FLAG) {
				biTextLayout.setVisibility(View.GONE);
				blankLayout.setVisibility(View.GONE);
				bookLayout.setVisibility(View.GONE);
				helpTipLayout.setVisibility(View.GONE);
				promoLayout.setVisibility(View.GONE);
				recommendTitleLayout.setVisibility(View.VISIBLE);
				uploadTipLayout.setVisibility(View.GONE);
				totalLayout.setVisibility(View.GONE);
			} else if (item.itemType == BookCityItemType.RECOMMEND_BOOK_FLAG) {
				biTextLayout.setVisibility(View.GONE);
				blankLayout.setVisibility(View.GONE);
				bookLayout.setVisibility(View.GONE);
				helpTipLayout.setVisibility(View.GONE);
				promoLayout.setVisibility(View.VISIBLE);
				recommendTitleLayout.setVisibility(View.GONE);
				uploadTipLayout.setVisibility(View.GONE);
				totalLayout.setVisibility(View.GONE);
			} else if (item.itemType == BookCityItemType.BLANK_FLAG) {
				biTextLayout.setVisibility(View.GONE);
				blankLayout.setVisibility(View.VISIBLE);
				bookLayout.setVisibility(View.GONE);
				helpTipLayout.setVisibility(View.GONE);
				promoLayout.setVisibility(View.GONE);
				recommendTitleLayout.setVisibility(View.GONE);
				uploadTipLayout.setVisibility(View.GONE);
				totalLayout.setVisibility(View.GONE);
			} else {
				if (item.itemType == BookCityItemType.HELP_TIP
						|| item.itemType == BookCityItemType.CLASSIFY_FLAG) {
					biTextLayout.setVisibility(View.GONE);
					blankLayout.setVisibility(View.GONE);
					bookLayout.setVisibility(View.GONE);
					helpTipLayout.setVisibility(View.VISIBLE);
					promoLayout.setVisibility(View.GONE);
					recommendTitleLayout.setVisibility(View.GONE);
					uploadTipLayout.setVisibility(View.GONE);
					totalLayout.setVisibility(View.GONE);
				} else if (item.itemType == BookCityItemType.UPLOAD_HELP_TIP) {
					biTextLayout.setVisibility(View.GONE);
					blankLayout.setVisibility(View.GONE);
					bookLayout.setVisibility(View.GONE);
					helpTipLayout.setVisibility(View.GONE);
					promoLayout.setVisibility(View.GONE);
					recommendTitleLayout.setVisibility(View.GONE);
					uploadTipLayout.setVisibility(View.VISIBLE);
					totalLayout.setVisibility(View.GONE);
				} else if (item.itemType == BookCityItemType.TOTAL_FLAG) {
					biTextLayout.setVisibility(View.GONE);
					blankLayout.setVisibility(View.GONE);
					bookLayout.setVisibility(View.GONE);
					helpTipLayout.setVisibility(View.GONE);
					promoLayout.setVisibility(View.GONE);
					recommendTitleLayout.setVisibility(View.GONE);
					uploadTipLayout.setVisibility(View.GONE);
					totalLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * The name view is only looked up; applyTextColors later recolors just the other two views.
	 */
	private void bindTextViews(View view, BookItem item, BookViewHolder holder) {
		holder.nameView = ((TextView) view.findViewById(R.id.iyd_bi_text));
		holder.summaryView = ((TextView) view
				.findViewById(R.id.iyd_bi_text_source));
		holder.progressText = ((TextView) view
				.findViewById(R.id.bookshell_iyd_bi_count));
	}

	private void applyTextColors(BookItem item, View view,
			BookViewHolder holder) {
		holder.summaryView.setTextColor(ReadingJoyApp.instance
				.getResources().getColor(R.color.theme_text_common_content));
		holder.progressText.setTextColor(ReadingJoyApp.instance
				.getResources().getColor(R.color.theme_text_common_content));
	}

	/**
	 * Both branches set the same title1 theme color; the label text comes from item.title into the
	 * view found by bindLabelView.
	 */
	private void bindTitle(BookItem item, View view, BookViewHolder holder,
			int position) {
		if (item.itemType == BookCityItemType.CLASSIFY_FLAG) {
			holder.wordCountView.setTextColor(ThemeManager
					.readThemeValue("theme_text_common_title1"));
		} else {
			holder.wordCountView.setTextColor(ThemeManager
					.readThemeValue("theme_text_common_title1"));
		}
		holder.wordCountView.setText(item.title);
	}

	/**
	 * Nulls the view references so that only the fields filled by the next bind*Views call point
	 * into the current layout.
	 */
	private void clearHolder(BookViewHolder holder) {
		holder.recommendBook = null;
		holder.nameView = null;
		holder.summaryView = null;
		holder.progressText = null;
		holder.coverView = null;
		holder.categoryView = null;
		holder.checkIcon = null;
		holder.deleteIcon = null;
		holder.shelfIcon = null;
		holder.newIcon = null;
		holder.updateIcon = null;
		holder.actionRow = null;
		holder.favoriteButton = null;
		holder.timeView = null;
		holder.checkBox = null;
		holder.progressContainer = null;
		holder.progressBar = null;
		holder.badgeView = null;
		holder.downloadContainer = null;
		holder.downloadText = null;
		holder.downloadContainer = null;
		holder.countView = null;
		holder.dateView = null;
		holder.menuButton = null;
		holder.authorView = null;
		holder.moreButton = null;
		holder.sizeView = null;
		holder.statusView = null;
		holder.ratingView = null;
		holder.wordCountView = null;
		holder.lastReadView = null;
	}

	/**
	 * Scans items for the first entry whose title is null and returns its index. A null entry ends
	 * the scan with -1, and so does an exception or an empty list. replaceItems uses the result to
	 * choose between overwriting and appending.
	 */
	private int findEmptySlot() {
		if (this.items == null)
			return -1;
		try {
			for (int i = 0; i < this.items.size(); i++) {
				if (this.items.get(i) == null)
					return -1;
				if (this.items.get(i).title == null)
					return i;
			}
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Maps a section index to the row where that section starts. The bounds test uses titles, so
	 * titles and positions must have the same length; -1 from findSectionIndex falls through to -1
	 * here.
	 */
	private int getSortIndex(int sectionIndex) {
		if (sectionIndex >= 0 && sectionIndex < this.titles.size()) {
			return positions.get(sectionIndex);
		}
		return -1;

	}

	private void bindLabelView(View view, BookItem item, BookViewHolder holder) {
		holder.wordCountView = ((TextView) view
				.findViewById(R.id.classify_name));
	}

	/**
	 * Both views get the title1 color but only ratingView gets new text; statusView keeps what the
	 * layout gives it.
	 */
	private void bindCountText(BookItem item, View view,
			BookViewHolder holder, int position) {
		holder.statusView.setTextColor(ReadingJoyApp.instance
				.getResources().getColor(R.color.theme_text_common_title1));
		holder.ratingView.setTextColor(ReadingJoyApp.instance
				.getResources().getColor(R.color.theme_text_common_title1));
		holder.ratingView.setText(item.title);
	}

	@Override
	public int getCount() {
		// Null entries count too; getView turns them into blank rows.
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookItem item;
		// A null entry is replaced by a throwaway blank item, so the steps below always have an
		// item with a type.
		if (this.items != null && this.items.get(position) != null) {
			item = this.items.get(position);
		} else {
			item = new BookItem();
			item.itemType = BookCityItemType.BLANK_FLAG;
		}
		if (item == null) {
			item = new BookItem();
			item.itemType = BookCityItemType.BLANK_FLAG;
		}
		BookViewHolder holder;
		if (convertView != null) {
			// The holder may be null if the recycled view was never tagged; then only visibility
			// is applied below and no fill step runs.
			holder = (BookViewHolder) convertView.getTag();
			// a recycled row of another type needs its child views looked up again
			if (holder != null && item.itemType != holder.bookItem) {
				holder.bookItem = item.itemType;
				if (item.itemType == BookCityItemType.IYD_BI_FLAG) {
					bindTextViews(convertView, item, holder);
				} else if (item.itemType == BookCityItemType.LATEST_BOOK_FLAG
						|| item.itemType == BookCityItemType.SHELF_BOOK_FLAG) {
					bindBookViews(convertView, item, holder);
				} else if (item.itemType == BookCityItemType.RECOMMEND_TITLE_FLAG) {
					bindRecommendViews(convertView, item, holder);
				} else if (item.itemType == BookCityItemType.RECOMMEND_BOOK_FLAG) {
					bindPromoViews(convertView, item, holder);
				} else if (item.itemType != BookCityItemType.BLANK_FLAG) {
					if (item.itemType == BookCityItemType.HELP_TIP
							|| item.itemType == BookCityItemType.CLASSIFY_FLAG) {
						bindLabelView(convertView, item, holder);
					} else if (item.itemType == BookCityItemType.UPLOAD_HELP_TIP) {
						bindSubViews(convertView, item, holder);
					} else if (item.itemType == BookCityItemType.TOTAL_FLAG) {
						bindTotalViews(convertView, item, holder);
					}
				}
			}
		} else {
			// New rows get a holder tied to this adapter, and createView fills its view fields
			// before the tag is set.
			holder = new BookViewHolder(this);
			convertView = createView(item, holder);
			if (convertView != null) {
				convertView.setTag(holder);
			}
		}
		// Visibility runs for every row, new or recycled, because a recycled row may still show
		// another type's container.
		applyVisibility(convertView, item);
		if (holder != null) {
			if (item.itemType == BookCityItemType.IYD_BI_FLAG) {
				applyTextColors(item, convertView, holder);
			} else if (item.itemType == BookCityItemType.LATEST_BOOK_FLAG
					|| item.itemType == BookCityItemType.SHELF_BOOK_FLAG) {
				bindBookItem(item, convertView, holder, position);
			} else if (item.itemType == BookCityItemType.RECOMMEND_TITLE_FLAG) {
				bindRecommendTitle(item, convertView, holder, position);
			} else if (item.itemType == BookCityItemType.RECOMMEND_BOOK_FLAG) {
				bindRecommendItem(item, convertView, holder, position);
			} else if (item.itemType != BookCityItemType.BLANK_FLAG) {
				if (item.itemType == BookCityItemType.HELP_TIP
						|| item.itemType == BookCityItemType.CLASSIFY_FLAG) {
					bindTitle(item, convertView, holder, position);
				} else if (item.itemType == BookCityItemType.UPLOAD_HELP_TIP) {
					bindCountText(item, convertView, holder, position);
				} else if (item.itemType == BookCityItemType.TOTAL_FLAG) {
					bindPromoItem(item, convertView, holder, position);
				}
			}
		}
		return convertView;
	}

	/**
	 * Finds which section a row belongs to. Arrays.binarySearch returns -(insertion point)-1 on a
	 * miss, so -i-2 is the section just before the insertion point. With positions [0,5,9] and
	 * index 7 the search returns -3, giving 1, the section starting at 5; index 5 is found
	 * directly at 1. An index before the first start gives -1.
	 */
	private int findSectionIndex(int index) {
		if (index >= 0 && index < getCount()) {
			// toArray gives Integer objects, so the search compares them with compareTo; this only
			// works if positions is sorted ascending.
			int i = Arrays.binarySearch(positions.toArray(), index);
			if (i < 0) {
				i = -i - 2;
			}
			return i;
		} else {
			return -1;
		}
	}

	private void bindSubViews(View view, BookItem item, BookViewHolder holder) {
		holder.statusView = ((TextView) view.findViewById(R.id.help_tip_text));
		holder.ratingView = ((TextView) view
				.findViewById(R.id.help_detail_text));
	}

	/**
	 * Fills a book row: favorite button, download progress and badge, section header, cover image,
	 * level icons, title width, selection checkbox and subtitle. Several visibility settings are
	 * written more than once, and the last write for each view decides what shows.
	 */
	private void bindBookItem(BookItem item, View view, BookViewHolder holder,
			int position) {

		StateListDrawable favoriteDrawable = createStateDrawable(activity,
				ReadingJoyApp.instance.getResources().getDrawable(R.drawable.d2130837555),
				ReadingJoyApp.instance.getResources().getDrawable(R.drawable.d2130837554));
		holder.favoriteButton.setImageDrawable(favoriteDrawable);

		int dip20 = CommonUtils.dp2px(activity, 20.0F);
		// Twenty dp is converted to pixels and applied to the left and bottom padding only.
		holder.favoriteButton.setPadding(dip20, 0, 0, dip20);

		TextView sectionLabel = (TextView) view
				.findViewById(R.id.item_section_label);
		// Hidden by default; the section step below shows it only on the first row of a section.
		sectionLabel.setVisibility(View.GONE);

		// The favorite button visibility set here is overwritten by the same viewMode check in the
		// selection step further down, so that later check decides the final state.
		if (viewMode == 389) {
			holder.favoriteButton.setVisibility(View.GONE);
		} else if (viewMode == 399) {
			holder.badgeView.setVisibility(View.GONE);
			holder.favoriteButton.setVisibility(View.GONE);
			holder.downloadContainer.setVisibility(View.GONE);
		} else {
			holder.favoriteButton.setVisibility(View.VISIBLE);
		}

		// Reset before the download checks so that a recycled row does not keep showing the
		// container from an earlier item.
		holder.downloadContainer.setVisibility(View.GONE);

		if (item.downloading) {
			holder.downloadContainer.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(item.progress);
			// Marking the item finished here means the badge test just below already treats it as
			// finished on this pass.
			if (item.progress == 100) {
				item.finished = true;
			}
		} else {
			holder.progressBar.setVisibility(View.INVISIBLE);
		}
		// The badge and its container show only for a book that is neither finished nor
		// downloading; with downloading true and progress 40 the badge stays hidden and the
		// progress bar shows 40.
		if (!item.finished && !item.downloading) {
			holder.downloadContainer.setVisibility(View.VISIBLE);
			holder.badgeView.setVisibility(View.VISIBLE);
		} else {
			holder.badgeView.setVisibility(View.GONE);
		}
		// With positions [0,5,9] and titles [A,B,C], row 5 maps to section 1 whose start is 5, so
		// label B shows; row 7 also maps to section 1, but 5 differs from 7, so the label stays
		// hidden.
		if (titles != null && positions != null) {
			int sectionIndex = findSectionIndex(position);
			if (getSortIndex(sectionIndex) == position) {
				sectionLabel.setVisibility(View.VISIBLE);
				sectionLabel.setText(titles.get(sectionIndex));
			} else {
				sectionLabel.setVisibility(View.GONE);
			}
		}

		RelativeLayout bookFrame = (RelativeLayout) view
				.findViewById(R.id.item_book_shell);
		// Exactly one of the two icons shows for category "favor" or "推荐"; any other category,
		// including null, hides both.
		if (item.category != null && item.category.equals("favor")) {
			holder.downloadIcon.setVisibility(View.VISIBLE);
			holder.readIcon.setVisibility(View.GONE);
		} else if (item.category != null && item.category.equals("推荐")) {
			holder.downloadIcon.setVisibility(View.GONE);
			holder.readIcon.setVisibility(View.VISIBLE);
		} else {
			holder.downloadIcon.setVisibility(View.GONE);
			holder.readIcon.setVisibility(View.GONE);
		}

		// A positive badge count is shown as plain decimal text; zero or less hides the view.
		if (item.badgeCount > 0) {
			holder.categoryView.setVisibility(View.VISIBLE);
			holder.categoryView.setText("" + item.badgeCount);
		} else {
			holder.categoryView.setVisibility(View.GONE);
		}
		if (viewMode == 389) {
			holder.favoriteButton.setVisibility(View.GONE);
		} else if (viewMode == 399) {
			holder.badgeView.setVisibility(View.GONE);
			holder.favoriteButton.setVisibility(View.GONE);
			holder.downloadContainer.setVisibility(View.GONE);
		} else {
			holder.favoriteButton.setVisibility(View.VISIBLE);
		}
		// A new listener carrying the current position is set on every bind, so a recycled row
		// never reports the position it had before.
		holder.favoriteButton.setOnClickListener(new ShelfItemClickListener(
				this, position));

		// The icon chosen from the file extension serves as the loading, empty-URI and failure
		// image, so a row always shows something while the cover loads.
		Drawable drawable = this.pickFileIcon(item);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(drawable)
				.showImageForEmptyUri(drawable)
				.showImageOnFail(drawable).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		ImageLoader.getInstance().displayImage(item.coverUrl,
				holder.coverView, options, null);
		// Space for the title: screen width less 100 dp.
		int screenWidth = ScreenMetrics.getScreenWidth()
				- ScreenMetrics.dpToPx(100);
		// For categories other than "import" and "本机" the five icons form a level row: all are
		// reset to one drawable, then the first `level` of them get the other. Level 3 changes the
		// check, delete and shelf icons and leaves the new and update icons; a level outside 1 to
		// 5 leaves all five reset.
		if (!"import".equals(item.category) && !"本机".equals(item.category)) {
			int level = item.level;
			holder.actionRow.setVisibility(View.VISIBLE);
			holder.checkIcon.setImageResource(R.drawable.d2130838273);
			holder.deleteIcon.setImageResource(R.drawable.d2130838273);
			holder.shelfIcon.setImageResource(R.drawable.d2130838273);
			holder.newIcon.setImageResource(R.drawable.d2130838273);
			holder.updateIcon.setImageResource(R.drawable.d2130838273);
			if (level == 1) {
				holder.checkIcon.setImageResource(R.drawable.d2130838272);
			} else if (level == 2) {
				holder.checkIcon.setImageResource(R.drawable.d2130838272);
				holder.deleteIcon.setImageResource(R.drawable.d2130838272);
			} else if (level == 3) {
				holder.checkIcon.setImageResource(R.drawable.d2130838272);
				holder.deleteIcon.setImageResource(R.drawable.d2130838272);
				holder.shelfIcon.setImageResource(R.drawable.d2130838272);
			} else if (level == 4) {
				holder.checkIcon.setImageResource(R.drawable.d2130838272);
				holder.deleteIcon.setImageResource(R.drawable.d2130838272);
				holder.shelfIcon.setImageResource(R.drawable.d2130838272);
				holder.newIcon.setImageResource(R.drawable.d2130838272);
			} else if (level == 5) {
				holder.checkIcon.setImageResource(R.drawable.d2130838272);
				holder.deleteIcon.setImageResource(R.drawable.d2130838272);
				holder.shelfIcon.setImageResource(R.drawable.d2130838272);
				holder.newIcon.setImageResource(R.drawable.d2130838272);
				holder.updateIcon.setImageResource(R.drawable.d2130838272);
			}
		} else {
			holder.actionRow.setVisibility(View.GONE);
		}
		int dpToPx60 = ScreenMetrics.dpToPx(60);
		// The title is measured with the view's own paint so the width matches what will be drawn;
		// a null title is measured as empty.
		int titleWidth = (int) holder.downloadText.getPaint().measureText(
				item.title != null ? item.title : "");
		holder.downloadText.setText(item.title);
		// With a 1080 px screen at density 3, the available width is 1080-300=780 and 780-180=600;
		// a title measuring 700 px gives 600-700<0, so the view is capped at 600 px, but only
		// while the action row set above is not GONE.
		if (screenWidth - dpToPx60 - titleWidth < 0
				&& holder.actionRow.getVisibility() != View.GONE) {
			holder.downloadText.setWidth(screenWidth - dpToPx60);
		}
		TextEllipsizer ellipsizer = new TextEllipsizer(this);
		ellipsizer.ellipsize(holder.downloadText, item.title);

		View layout = view.findViewById(R.id.item_book_logo_parent);
		// Selection mode is read from a static on the shelf page; only rows with a non-empty
		// bookId get a checkbox, others fall to the normal branch.
		if (BookShelfPage.currentInstance != null
				&& BookShelfPage.currentInstance.selectionMode
				&& item.bookId != null && !item.bookId.equals("")) {
			holder.checkBox.setVisibility(View.VISIBLE);
			Drawable stateDrawable = createCheckedDrawable(
					ReadingJoyApp.instance.getResources().getDrawable(R.drawable.d2130837696),
					ReadingJoyApp.instance.getResources().getDrawable(R.drawable.d2130837697));
			holder.checkBox.setButtonDrawable(stateDrawable);
			// The checked state is read from the stored item, so it survives row recycling and is
			// what getCheckedPositions and isAllChecked later read.
			holder.checkBox.setChecked(items.get(position).checked);
			CheckBox checkBox = holder.checkBox;
			checkBox.setOnClickListener(new CheckBoxClickListener(this,
					position, checkBox));
			// Letting descendants take focus is what allows the checkbox to get its own clicks;
			// outside selection mode descendants are blocked so the row's click goes to the list.
			bookFrame.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			holder.favoriteButton.setVisibility(View.GONE);
			layout.setEnabled(false);
		} else {
			holder.checkBox.setVisibility(View.GONE);
			bookFrame.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			if (viewMode == 389) {
				holder.favoriteButton.setVisibility(View.GONE);
			} else if (viewMode == 399) {
				holder.badgeView.setVisibility(View.GONE);
				holder.favoriteButton.setVisibility(View.GONE);
				holder.downloadContainer.setVisibility(View.GONE);
			} else {
				holder.favoriteButton.setVisibility(View.VISIBLE);
			}
			layout.setEnabled(true);
		}
		// Runs last, so for "import" and "本机" rows the action row and time stay hidden whatever
		// the steps above set; other rows show the subtitle.
		if ("import".equals(item.category) || "本机".equals(item.category)) {
			holder.timeView.setVisibility(View.GONE);
			holder.actionRow.setVisibility(View.GONE);
		} else {
			holder.actionRow.setVisibility(View.VISIBLE);
			holder.timeView.setVisibility(View.VISIBLE);
			holder.timeView.setText(item.subtitle);
		}
	}

	/**
	 * Only book rows of the two book types are tested; null entries and other types are ignored,
	 * so an empty list, or one with no book rows, counts as all checked.
	 */
	final boolean isAllChecked() {
		for (int i = 0; i < items.size(); i++) {
			BookItem item = items.get(i);
			if (item != null
					&& (item.itemType == BookCityItemType.LATEST_BOOK_FLAG || item.itemType == BookCityItemType.SHELF_BOOK_FLAG)
					&& item.checked == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Looks up every view a book row uses; bindBookItem dereferences these without null checks, so
	 * the layout must contain all of them.
	 */
	private void bindBookViews(View view, BookItem item, BookViewHolder holder) {
		holder.timeView = (TextView) view.findViewById(R.id.item_book_time);
		holder.downloadText = (TextView) view
				.findViewById(R.id.item_book_name_ext);
		holder.badgeView = (ImageView) view.findViewById(R.id.book_badge);
		holder.favoriteButton = ((ImageButton) view
				.findViewById(R.id.item_book_attention));
		holder.checkBox = ((CheckBox) view.findViewById(R.id.item_check_box));
		holder.categoryView = ((TextView) view
				.findViewById(R.id.item_book_category));
		holder.progressBar = ((CircleProgressBar) view
				.findViewById(R.id.item_book_downloaded_notify));
		holder.downloadContainer = ((FrameLayout) view
				.findViewById(R.id.item_book_downloaded_notify_parent));
		holder.coverView = ((ImageView) view
				.findViewById(R.id.item_book_logo_img));
		holder.actionRow = (LinearLayout) view
				.findViewById(R.id.book_action_bar);
		holder.progressContainer = ((FrameLayout) view
				.findViewById(R.id.item_book_logo_parent));
		holder.downloadIcon = (ImageView) view
				.findViewById(R.id.shelf_new_book_favor_icon);
		holder.readIcon = (ImageView) view
				.findViewById(R.id.item_book_down_notify);

		holder.checkIcon = (ImageView) view
				.findViewById(R.id.shelf_book_check_btn);
		holder.deleteIcon = (ImageView) view
				.findViewById(R.id.shelf_book_delete_btn);
		holder.shelfIcon = (ImageView) view
				.findViewById(R.id.shelf_book_shelf_btn);
		holder.newIcon = (ImageView) view
				.findViewById(R.id.shelf_new_book_btn);
		holder.updateIcon = (ImageView) view
				.findViewById(R.id.shelf_old_book_update_btn);
	}

	private void bindRecommendTitle(BookItem item, View view,
			BookViewHolder holder, int position) {
		holder.countView.setTextColor(ReadingJoyApp.instance
				.getResources().getColor(R.color.theme_text_common_title1));
		holder.dateView.setTextColor(ReadingJoyApp.instance
				.getResources().getColor(R.color.theme_text_common_content));

		holder.countView.setText(item.title);
		holder.dateView.setText(item.subtitle);
		// The listener gets the adapter, not a position, so one handler serves every recommend
		// header.
		holder.menuButton
				.setOnClickListener(new RecommendClickListener(this));

		StateListDrawable stateListDrawable = this.createStateDrawable(
				this.activity,
				ReadingJoyApp.instance.getResources().getDrawable(R.drawable.d2130838213),
				ReadingJoyApp.instance.getResources().getDrawable(R.drawable.d2130838212));
		holder.menuButton.setImageDrawable(stateListDrawable);

		View divider = view.findViewById(R.id.recommend_divider);
		divider.setBackgroundDrawable(ReadingJoyApp.instance.getResources()
				.getDrawable(R.drawable.d2130837682));
	}

	private void bindRecommendViews(View view, BookItem item,
			BookViewHolder holder) {
		holder.countView = ((TextView) view
				.findViewById(R.id.recommend_title_str));
		holder.dateView = ((TextView) view
				.findViewById(R.id.recommend_title_count));
		holder.menuButton = ((ImageButton) view
				.findViewById(R.id.recommend_title_more_btn));
	}

	/**
	 * The edit listener receives the item object itself rather than its position, so it keeps
	 * pointing at that item even if positions shift.
	 */
	private void bindRecommendItem(BookItem item, View view,
			BookViewHolder holder, int position) {
		holder.authorView.setTextColor(ReadingJoyApp.instance
				.getResources().getColor(R.color.theme_text_common_title1));
		holder.sizeView.setTextColor(ReadingJoyApp.instance
				.getResources().getColor(R.color.theme_text_common_content));
		holder.authorView.setText(item.title);
		holder.sizeView.setText(item.subtitle);

		StateListDrawable stateDrawable = createStateDrawable(activity,
				ReadingJoyApp.instance.getResources().getDrawable(R.drawable.d2130837555),
				ReadingJoyApp.instance.getResources().getDrawable(R.drawable.d2130837554));
		holder.moreButton.setImageDrawable(stateDrawable);
		int padding = CommonUtils.dp2px(activity, 20.0F);
		holder.moreButton.setPadding(padding, 0, 0, padding);
		holder.moreButton
				.setOnClickListener(new BookEditClickListener(this,
						item));

		view.findViewById(R.id.promo_divider_lb);
	}

	private void bindPromoViews(View view, BookItem item, BookViewHolder holder) {
		holder.authorView = ((TextView) view
				.findViewById(R.id.promo_book_name));
		holder.moreButton = ((ImageButton) view
				.findViewById(R.id.promo_edit_btn));
		holder.sizeView = ((TextView) view
				.findViewById(R.id.promo_book_author));
	}

	private void bindPromoItem(BookItem item, View view,
			BookViewHolder holder, int position) {
		// createTextColor takes the normal color first, so "theme_text_common_up" is the resting
		// color and "theme_text_common_down" the pressed one.
		holder.lastReadView.setTextColor(this.createTextColor(
				this.activity, ThemeManager
						.readThemeValue("theme_text_common_up"), ThemeManager
						.readThemeValue("theme_text_common_down")));
		holder.lastReadView
				.setOnClickListener(new ShowAllClickListener(this));
	}

	private void bindTotalViews(View view, BookItem item, BookViewHolder holder) {
		holder.lastReadView = ((TextView) view
				.findViewById(R.id.bookshell_total));
	}

	/**
	 * Picks a placeholder by file extension, tested in order: images, mp3, video, html, apk, then
	 * any other non-reader extension in the local-string or "import" category, else the default.
	 * The "html" test has no dot, so any path ending in html matches. For "a.zip" in "import" the
	 * fifth test applies; "a.txt" gets the default. A null path throws and the catch gives the
	 * default; on OutOfMemoryError it requests a collection and returns null.
	 */
	private Drawable pickFileIcon(BookItem item) {
		Drawable drawable = null;
		if (drawable == null) {
			try {
				if (item.filePath.endsWith(".png")
						|| item.filePath.endsWith(".jpg")
						|| item.filePath.endsWith(".gif")) {
					drawable = ReadingJoyApp.instance.getResources().getDrawable(
							R.drawable.d2130837722);
				} else if (item.filePath.endsWith(".mp3")) {
					drawable = ReadingJoyApp.instance.getResources().getDrawable(
							R.drawable.d2130837720);
				} else if (item.filePath.endsWith(".mp4")
						|| item.filePath.endsWith(".rm")) {
					drawable = ReadingJoyApp.instance.getResources().getDrawable(
							R.drawable.d2130837723);
				} else if (item.filePath.endsWith("html")
						|| item.filePath.endsWith(".htm")) {
					drawable = ReadingJoyApp.instance.getResources().getDrawable(
							R.drawable.d2130837718);
				} else if (item.filePath.endsWith(".apk")) {
					drawable = ReadingJoyApp.instance.getResources().getDrawable(
							R.drawable.d2130837715);
				} else if (!item.filePath.endsWith(".txt")
						&& !item.filePath.endsWith(".epub")
						&& !item.filePath.endsWith(".pdf")
						&& !item.filePath.endsWith(".umd")
						&& !item.filePath.endsWith(".iyde")
						&& (this.activity.getResources()
								.getString(R.string.str_common_local)
								.equals(item.category) || "import"
									.equals(item.category))) {
					drawable = ReadingJoyApp.instance.getResources().getDrawable(
							R.drawable.d2130837721);
				} else {
					drawable = ReadingJoyApp.instance.getResources().getDrawable(
							R.drawable.d2130837719);
				}
			} catch (OutOfMemoryError oom) {
				System.gc();
			} catch (Exception e) {
				drawable = ReadingJoyApp.instance.getResources().getDrawable(
						R.drawable.d2130837719);
			}
		}
		return drawable;
	}

	public ArrayList<Integer> getCheckedPositions() {
		// Rebuilt from the items on every call rather than kept in sync, so it reflects the
		// current checked flags of every type, not only book rows.
		this.checkedPositions.clear();
		for (int i = 0; i < this.items.size(); i++) {
			if (items.get(i) != null && items.get(i).checked) {
				checkedPositions.add(i);
			}
		}
		return this.checkedPositions;
	}

	public abstract void onSelectionChanged(int position);

	/**
	 * Matches the first item whose bookId equals the given path and updates only that one.
	 * Progress 100 forces finished and not downloading whatever flag says; -1 clears both.
	 * notifyDataSetChanged runs even when nothing matched.
	 */
	public void updateProgress(String filePath, int progress, boolean flag) {
		if (this.items != null) {
			for (int i = 0;; i++) {
				if (i >= this.items.size())
					break;
				BookItem item = this.items.get(i);
				if ((item == null) || (item.bookId == null)
						|| (!item.bookId.equals(filePath)))
					continue;
				item.downloading = flag;
				item.progress = progress;
				if (item.progress == 100) {
					item.finished = true;
					item.downloading = false;
				} else if (item.progress == -1) {
					item.downloading = false;
					item.finished = false;
				}
				this.items.set(i, item);
				break;
			}
			notifyDataSetChanged();
		}
	}

	public void setAllChecked(boolean checked, int count) {
		// count is trusted as a bound; a value above items.size() makes items.get throw. Only the
		// two book types change, and null entries are skipped.
		for (int i = 0; i < count; i++) {
			BookItem item = this.items.get(i);
			if (item == null) {
				continue;
			}
			if ((item.itemType == BookCityItemType.LATEST_BOOK_FLAG)
					|| (item.itemType == BookCityItemType.SHELF_BOOK_FLAG)) {
				this.items.get(i).checked = checked;
			}
		}
		notifyDataSetChanged();
	}

	public void setItems(BookItem[] bookList, List<String> titles,
			List<Integer> positions) {
		// A null array is ignored and triggers no redraw; otherwise the lists are replaced and the
		// list is told to redraw.
		if (bookList != null) {
			replaceItems(bookList, titles, positions);
			notifyDataSetChanged();
		}
	}

	public boolean isBookDownloading(String id) {
		boolean flag = false;
		// A null or empty id, or no items, gives false without scanning.
		if (id != null && !id.equals("") && this.items != null
				&& this.items.size() != 0) {
			for (int i = 0; i < this.items.size(); i++) {
				BookItem item = this.items.get(i);
				if (item != null && item.bookId != null
						&& !item.bookId.equals("")) {
					if (id.equals(item.bookId) && item.downloading) {
						return true;
					}
					// the first entry with this id decides the answer
					if (id.equals(item.bookId)) {
						return flag;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Stores the title and position lists by reference and rebuilds items, but does not notify the
	 * list; setItems does that.
	 */
	public void replaceItems(BookItem[] books,
			List<String> titles, List<Integer> positions) {
		if (books == null) {
			return;
		}
		this.positions = positions;
		this.titles = titles;
		this.items.clear();
		for (int i = 0;; i++) {
			if (i >= books.length) {
				break;
			}
			// items was just cleared, so a slot is found only when a previous book had a null
			// title; the next book then overwrites it. Books [A, B with null title, C] end as [A,
			// C]. A null book is appended, and since findEmptySlot stops at a null entry, every
			// later book is appended after it.
			int slot = findEmptySlot();
			if (slot == -1) {
				this.items.add(books[i]);
			} else {
				this.items.set(slot, books[i]);
			}
		}
	}

}
