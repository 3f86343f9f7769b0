/*
 * Custom view that loads a book through a ReaderModule and shows it page by page. onSizeChanged
 * drives loading: it stores the size, frees pool bitmaps when the width changes, sets loadState to
 * 1, and starts four threads: BookLoadTask (which runs loadBook and sets loadState back to 0), a
 * redraw loop for the loading screen, a minute clock, and a LooperThread that supplies
 * workerHandler. openBook, openBijiFile and reopenBiji reset through onDetachedFromWindow and
 * release, then replay onSizeChanged. Touches go to the reader while touchHoldCount is positive;
 * otherwise they go to the page animation, a centre tap, a top-strip adjuster or the right-edge
 * strip.
 */
package com.velvinor.readeriyd;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.velvinor.readeriyd.pageturn.CurlAnimation;
import com.velvinor.readeriyd.pageturn.PageAnimation;
import com.velvinor.readeriyd.pageturn.SlideAnimation;
import com.velvinor.readeriyd.pageturn.TapAnimation;
import com.velvinor.readeriyd.content.ExtensionRegistry;
import com.velvinor.readeriyd.content.ReaderModule;
import com.velvinor.readeriyd.content.TextElement;
import com.velvinor.readeriyd.content.TextPosition;
import com.velvinor.readeriyd.display.dual.DualPage;
import com.velvinor.readeriyd.epub.cache.ChapterFileBook;
import com.velvinor.readeriyd.epub.cache.ChapterPart;
import com.velvinor.readeriyd.epub.cache.PageRenderer;
import com.velvinor.readeriyd.page.PageBuffer;
import com.velvinor.readeriyd.page.PageBufferPool;
import com.velvinor.readeriyd.page.PageSlot;
import com.velvinor.readeriyd.util.FileUtils;
import com.velvinor.readeriyd.util.TitleUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookView extends View {
	ReaderModule reader = null;
	/**
	 * Only 0 and 2 are checked here. At 0 a down touch asks the reader what lies under the finger;
	 * at 2 hold-mode touches only cancel a long press. release sets it back to 0.
	 */
	public int state = 0;
	/**
	 * Slots from PageBufferPool, refreshed in onSizeChanged. Slot 1 is the page drawn and the one
	 * used for ranges, chapter lookups and marks.
	 */
	public PageSlot[] pageViews = null;
	public Context context = null;
	public int viewWidth = 0;
	public int viewHeight = 0;
	public ReaderController bookCallback = null;
	public String pendingAnchor = null;
	public String bookPath = null;
	public PageBufferPool bitmapPool = null;
	/**
	 * Static loading flag. It is 1 from onSizeChanged or reopenBiji until BookLoadTask finishes.
	 * While it is nonzero, onDraw shows the callback's loading screen and touches are ignored.
	 */
	public static int loadState = 0;
	private PageAnimation pageAnimator = null;
	private File bookFile = null;
	private final TextPaint textPaint = new TextPaint();
	/**
	 * Static. While it is positive, touches go to the reader's hold handling and onDraw adds the
	 * reader's own layer. simulateSwipe zeroes it for its gesture and DelayedTouchTask puts it
	 * back.
	 */
	public static int touchHoldCount = 0;
	private boolean touchCancelled;
	private float downX;
	private float downY;
	/**
	 * 10 dp in pixels, set in the constructor; a move past it on either axis turns a touch into a
	 * drag.
	 */
	private static float touchSlop = 0F;
	public static boolean pageTurnEnabled = true;
	/**
	 * Set to 1 when the touch went down in the top sixth of the view, so horizontal drags step
	 * setPageIndex instead of turning pages; 0 otherwise.
	 */
	private int touchZone;
	private float lastX;
	private boolean isBijiFile;
	public static int readProgress = 0;
	public static boolean hasChapterList;
	public boolean dragging;
	boolean reopening;
	/**
	 * Static; when true onDraw paints only black. setBookPathOnly sets it for note paths, and
	 * BookLoadTask (for .txt notes) and reopenBiji clear it.
	 */
	public static boolean blankPage = false;
	public TextPosition highlight;
	public Typeface typeface;
	public static String selectedText;
	public static int selectionColor;
	/**
	 * Static; when true, the setters that change position, scale, book item or layout return
	 * without acting.
	 */
	public static boolean locked = false;
	private String bookId;
	/**
	 * Loop condition of ClockUpdateTask; release clears it so the clock thread stops after its
	 * current sleep.
	 */
	boolean clockRunning = true;
	long lastUpdate = 0;
	private BookItem pendingBook;
	/**
	 * Set on a down in the centre zone, and cleared when the touch becomes a drag or a press
	 * finishes. An up with it still set calls onAttach instead of the page animation.
	 */
	boolean centerTapPending = false;
	/**
	 * Holds the synthetic up event of simulateSwipe until DelayedTouchTask dispatches it.
	 */
	MotionEvent pendingEvent = null;
	public Scroller scroller;
	/**
	 * touchedIndex is the reader.onTouch result for the current press: -1 for nothing, 0 or more
	 * for an index passed to layoutPage, and below -1 for a negated character code. savedHoldCount
	 * keeps touchHoldCount across simulateSwipe.
	 */
	int touchedIndex, savedHoldCount;

	public BookView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		scroller = new Scroller(context, new LinearInterpolator());
		textPaint.setColor(AppSettings.colorBlack);
		textPaint.setAntiAlias(true);
		touchSlop = TitleUtils.dipToPx((Activity) context, 10F);
	}

	/**
	 * Created on LooperThread's own thread, so it is null until that thread has run. Normal-mode
	 * ups post message 10 to it, and release quits its looper.
	 */
	Handler workerHandler;

	/**
	 * Needs the list.iyd2 file, then reads the entry at slot 1's chapterIndex from the reader's
	 * page list as a ChapterEntry. Any exception, such as a missing reader, an index out of range
	 * or another entry type, gives null.
	 */
	public String getCurrentChapterName() {
		try {
			if (hasChapterList())
				return ((ChapterEntry) this.reader.getPages().get(
						bitmapPool.getSlots()[1].chapterIndex)).title;
		} catch (Exception err) {
		}
		return null;
	}

	/**
	 * The current chapter's id, the name of its file in the book folder; null as for the name.
	 */
	public String getChapterId() {
		// Same lookup as getCurrentChapterName, returning the entry's name field instead of its
		// title.
		try {
			if (hasChapterList())
				return ((ChapterEntry) this.reader.getPages().get(
						bitmapPool.getSlots()[1].chapterIndex)).name;
		} catch (Exception err) {
		}
		return null;
	}

	public String getBookTitle() {
		return reader != null ? reader.getName() : null;
	}

	public String getReaderInfo() {
		return this.reader.getLabel();
	}

	/**
	 * Resets the view before a new load or on detach. It stops scrolling and the clock, sets the
	 * counters back to 0, re-enables the reader and empties the static ChapterFileBook tables.
	 */
	private void release() {
		stopScroll();
		this.clockRunning = false;
		// The reader is stopped only when pageTurnMode is not 0.
		if (AppSettings.pageTurnMode != 0 && reader != null)
			reader.onStop();
		this.state = 0;
		loadState = touchHoldCount = 0;
		if (reader != null) {
			reader.setEnabled(true);
		}
		// Both tables are static and so shared across books; they are cleared and dropped here.
		if (ChapterFileBook.charTable != null) {
			ChapterFileBook.charTable.clear();
			ChapterFileBook.charTable = null;
		}
		if (ChapterFileBook.pathTable != null) {
			ChapterFileBook.pathTable.clear();
			ChapterFileBook.pathTable = null;
		}
		this.pendingAnchor = null;
		// Quitting the looper ends LooperThread's loop; the field still refers to the old handler
		// until a new LooperThread replaces it.
		if (this.workerHandler != null) {
			workerHandler.getLooper().quit();
		}
	}

	/**
	 * On the first call the module is found from ExtensionRegistry by bookPath and kept in reader;
	 * later calls return the kept module.
	 */
	public ReaderModule getRenderer() {
		return this.reader == null ? (this.reader = ExtensionRegistry
				.getInstance(this).findModule(this.bookPath)) : this.reader;
	}

	/**
	 * Gives the start and end positions of slot 1. Start is the first element's pageIndex and end
	 * adds the slot's length, e.g. 1200 with length 350 gives {1200, 1550}. An empty or missing
	 * slot gives {-1, -1}.
	 */
	public long[] getPageRange() {
		long[] result = {-1, -1};
		if (this.pageViews[1] != null && this.pageViews[1].getElements() != null
				&& this.pageViews[1].getElements().size() > 0) {
			result[0] = normalizePosition(((TextElement) this.pageViews[1]
					.getElements().get(0)).pageIndex);
			result[1] = normalizePosition(result[0]
					+ this.pageViews[1].getLength());
		}
		return result;
	}

	/**
	 * Rebuilds pages at the current size after the module's onStart, creating the module if
	 * needed; reflowPages instead calls onStop on the existing reader.
	 */
	public void reloadLayout() {
		getRenderer().onStart();
		refreshPages(true);
		postInvalidate();
	}

	public void reflowPages() {
		this.reader.onStop();
		refreshPages(true);
		postInvalidate();
	}

	public BookItem getCurrentBook() {
		return this.reader == null ? null : this.reader.getCurrentItem();
	}

	public String getCurrentPath() {
		return this.reader == null ? null : this.reader.getTitle();
	}

	public String getCurrentSelection() {
		return this.reader == null ? null : this.reader.getPath();
	}

	private long normalizePosition(final long position) {
		return position;
	}

	public List getChapterList() {
		return this.reader == null ? null : this.reader.getPages();
	}

	/**
	 * Reports 100 when the reader reports more than 100 or when slot 2 is empty. For example, 105
	 * gives 100, and 40 with no slot 2 also gives 100.
	 */
	public float getProgress() {
		float progress = this.reader.getProgress();
		return progress > 100 ? 100
				: this.bitmapPool.getSlots()[2] == null ? 100 : progress;
	}

	private void applyPageMode() {
		setPageTurnMode(AppSettings.pageStyle);
	}

	public void setPageOffset(final float factor) {
		if (!locked)
			this.reader.setScale(factor);
	}

	/**
	 * A hardware layer is always requested first; only the curl branch switches to software. With
	 * the simple layout every mode slides. Otherwise note files are forced to 2, and then 0
	 * slides, 1 curls and any other value taps. DualPage is turned off only in the non-simple
	 * branch.
	 */
	public void setPageTurnMode(int mode) {
		setLayerTypeCompat(View.LAYER_TYPE_HARDWARE);
		if (AppSettings.useSimpleLayout)
			pageAnimator = new SlideAnimation(this);
		else {
			// note files always use the default animation
			if (this.isBijiFile)
				mode = 2;
			DualPage.enabled = false;
			switch (mode) {
				case 0 :
					pageAnimator = new SlideAnimation(this);
					break;
				case 1 :
					setLayerTypeCompat(View.LAYER_TYPE_SOFTWARE);
					pageAnimator = new CurlAnimation(this);
					break;
				default :
					pageAnimator = new TapAnimation(this);
			}
		}
		postInvalidate();
	}

	/**
	 * Only files whose lower-cased name ends in umd or epub get a cache name: appCacheDir, the
	 * type folder, the file name, an underscore, its byte length and .iydepub. For example,
	 * book.epub of 2048 bytes gives .../epub/cache/book.epub_2048.iydepub. Other existing files
	 * return their own absolute path; a null or missing file gives null.
	 */
	public static String getCachePath(final File file) {
		if (file != null && file.exists()) {
			final String fileName = file.getName().toLowerCase();
			String folder = null;
			if (fileName.endsWith("umd"))
				folder = "/umd/cache/";
			else if (fileName.endsWith("epub"))
				folder = "/epub/cache/";
			else
				return file.getAbsolutePath();

			return new StringBuilder().append(AppSettings.appCacheDir)
					.append(folder).append(file.getName()).append("_")
					.append(file.length()).append(".iydepub").toString();
		}
		return null;
	}

	/**
	 * Stores the item so loadBook applies it instead of a stored lookup. It then releases through
	 * onDetachedFromWindow and replays the current size to start loading. setBookPathOnly sets
	 * blankPage again from the path, so it stays true only for note files.
	 */
	public void openBook(final BookItem item) {
		this.pendingBook = item;
		blankPage = true;
		onDetachedFromWindow();
		reopening = false;
		setBookPathOnly(item.path);
		onSizeChanged(viewWidth, viewHeight, viewWidth, viewHeight);
	}

	/**
	 * Runs on BookLoadTask's thread. It clears selection and highlight, resolves the path and
	 * opens it with the module at the view size. It then derives bookId and moves to the pending
	 * anchor, the pending item or the item stored for bookId.
	 */
	final void loadBook() {
		setSelection(null, Color.GREEN);
		this.highlight = null;
		if (this.bookPath != null && bookCallback != null) {
			// Any path ending in iydbiji.txt, including reopenBiji's placeholder, is replaced by
			// the .iyd note file in biijiDir when FileUtils.hasContent accepts it, else by the
			// .txt one. bookFile stays null for notes.
			if (this.bookPath.endsWith("iydbiji.txt")) {
				final String biijiPath = new StringBuilder()
						.append(AppSettings.biijiDir).append("iydbiji.iyd")
						.toString();
				this.bookPath = FileUtils.hasContent(biijiPath, this)
						? biijiPath
						: new StringBuilder().append(AppSettings.biijiDir)
								.append("iydbiji.txt").toString();
				this.bookFile = null;
				this.isBijiFile = true;
			} else {
				this.isBijiFile = false;
				this.bookFile = new File(this.bookPath);
			}
			// Computed from the path as resolved above, before the module is looked up.
			hasChapterList = hasChapterList();
			this.reader = getRenderer();
			if (this.reader != null) {
				reader.attachView(this);
				final boolean opened = this.reader.search(this.bookPath,
						viewWidth, viewHeight);
				this.bookId = null;
				if (!opened) {
					// When the module cannot open the path, the callback's openFile gets it and
					// loading stops here, leaving pendingBook set.
					bookCallback.openFile(bookPath);
					return;
				}
				// the book id is the file name between "books/" and the extension
				final int slashIndex = this.bookPath.lastIndexOf("books/") + 6;
				// Example: "/sdcard/books/abc.epub" gives bookId "abc"; with no dot after the
				// prefix bookId stays null. A book outside books/ is known by its path.
				if (slashIndex > 5) {
					final int dotIndex = this.bookPath.indexOf('.', slashIndex);
					if (dotIndex > slashIndex)
						this.bookId = this.bookPath.substring(slashIndex,
								dotIndex);
				} else
					this.bookId = this.bookPath;
				// A pending anchor wins over any saved item.
				if (this.pendingAnchor != null)
					reader.setText(pendingAnchor);
				else {
					BookItem item;
					if (this.pendingBook != null)
						item = this.pendingBook;
					else {
						item = bookCallback.findItem(this.bookId);
						// Without a stored item nothing is applied and pendingBook, already null,
						// is left alone.
						if (item == null)
							return;
						// A coverUrl longer than one character is looked up as a chapter title
						// together with lastAccessTime. When a part is found, its offset replaces
						// downloadedBytes before the item is applied.
						if (item.coverUrl != null
								&& item.coverUrl.length() > 1) {

							final ChapterPart found = PageRenderer
									.findChapterByTitle(this,
											item.lastAccessTime,
											item.coverUrl);
							if (found != null) {
								item.downloadedBytes = found.offset;
							}
						}
					}
					reader.applyItem(item);
				}
				this.pendingBook = null;
			}
		}
	}

	/**
	 * Applies item to the module unless locked. With flag true it first corrects downloadedBytes
	 * from the coverUrl lookup, as loadBook does.
	 */
	public void setBookInfo(final BookItem item, final boolean flag) {
		if (!locked) {
			if (flag && item.coverUrl != null && item.coverUrl.length() > 1) {

				final ChapterPart found = PageRenderer.findChapterByTitle(this,
						item.lastAccessTime, item.coverUrl);
				if (found != null) {
					item.downloadedBytes = found.offset;
				}
			}
			this.reader.applyItem(item);
		}
	}

	public void setBookCallback(final ReaderController callback) {
		this.bookCallback = callback;
	}

	public void setFont(String fontPath) {
		try {
			if (fontPath == null || fontPath.length() == 0)
				this.typeface = Typeface.DEFAULT;
			else {
				final String prefix = "/android_asset/";
				int index = fontPath.indexOf(prefix);
				if (index >= 0)
					fontPath = fontPath.substring(index + prefix.length());
				if (fontPath.startsWith("/")) {
					if (new File(fontPath).exists())
						this.typeface = Typeface.createFromFile(fontPath);
					else
						this.typeface = Typeface.DEFAULT;
				} else {
					this.typeface = Typeface.createFromAsset(
							getContext().getAssets(), fontPath);
				}
			}
		} catch (Exception e) {
			this.typeface = Typeface.DEFAULT;
		}
	}

	public void setSelection(String text, final int color) {
		// Null or empty text clears the static selection but keeps the previous colour.
		if (text == null || text.length() == 0)
			selectedText = null;
		else {
			selectedText = text;
			selectionColor = color;
		}
	}

	public void setBookPath(final String path, final String anchor) {
		this.bookPath = path;
		this.pendingAnchor = anchor;
	}

	public boolean isEpub() {
		return this.bookPath.endsWith("epub");
	}

	/**
	 * Unless locked, drops TextElement's shared title and symbol paints. With flag true they are
	 * rebuilt before the module lays out again at the view size.
	 */
	public void refreshPages(final boolean flag) {
		if (!locked) {
			TextElement.titlePaint = TextElement.symbolPaint = null;
			if (flag)
				TextElement.initPaints();
			if (this.reader != null)
				this.reader.setSelection(this.viewWidth, this.viewHeight,
						flag);
		}
	}

	public void stopScroll() {
		if (!this.scroller.isFinished())
			this.scroller.abortAnimation();
	}

	/**
	 * Sets the callback's mode, lays out again and redraws, then writes the note cache on a new
	 * thread.
	 */
	public void gotoChapter(final int mode) {
		bookCallback.setMode(mode);
		refreshPages(true);
		postInvalidate();
		new Thread(new BijiCacheWriteTask(this)).start();
	}

	public void openBijiFileHandle(BookItem item) {
		setBookInfo(item, false);
	}

	public void setBookPathOnly(final String path) {
		this.bookPath = path;
		// Note paths start blank until loaded; any pending anchor is dropped.
		blankPage = isBijiFile(path) ? true : false;
		this.pendingAnchor = null;
	}

	public void scrollPrevPage(final boolean lastPage) {
		// x sits clockWidth + 10 from the right, so the up stays out of the right strip. For
		// example, width 480 and clockWidth 22 give x 448, below the strip that starts after 458.
		// The gesture starts near the bottom right and moves left by 1.
		simulateSwipe(viewWidth - 10 - (int) AppSettings.clockWidth,
				viewHeight - 10, -1, lastPage);
	}

	public void scrollNextPage(final boolean lastPage) {
		// Starts 10 px right of barWidth at y 10, which is outside the centre third on views wider
		// than about 96 px, so the up reaches the page animation.
		simulateSwipe((int) AppSettings.barWidth + 10, 10, 1, lastPage);
	}

	// feeds a synthetic down/move/up gesture; the up event is dispatched later
	private void simulateSwipe(
			final int startX,
			final int startY,
			final int direction,
			final boolean lastPage) {
		// touchHoldCount is zeroed so the gesture takes the normal path. The 1 px move stays under
		// touchSlop, so the up is treated as a tap, not a drag.
		this.savedHoldCount = touchHoldCount;
		touchHoldCount = 0;
		final long now = SystemClock.uptimeMillis();
		this.pendingEvent = MotionEvent.obtain(now, now,
				MotionEvent.ACTION_DOWN, startX, startY, 0);
		dispatchTouchEvent(this.pendingEvent);
		this.pendingEvent = MotionEvent.obtain(now + 50, now,
				MotionEvent.ACTION_MOVE, startX + direction, startY, 0);
		dispatchTouchEvent(this.pendingEvent);
		// The up is kept in pendingEvent and dispatched 100 ms later by DelayedTouchTask, which
		// also restores touchHoldCount.
		this.pendingEvent = MotionEvent.obtain(now + 100, now,
				MotionEvent.ACTION_UP, startX, startY, 0);
		this.postDelayed(new DelayedTouchTask(this), 100);
	}

	public String getPageText(final int index) {
		return FileUtils.readText(index, this);
	}

	/**
	 * Marks the text of the note with this row id on the pages, as a search hit is marked.
	 */
	public void selectNote(final int noteId) {
		setSelection(getPageText(noteId), Color.GREEN);
		refreshPages(true);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		// The view system calls this during drawing; the animation reads the scroller to advance
		// its frame.
		if (this.pageAnimator != null)
			this.pageAnimator.advance(this.scroller);
	}

	public BookItem getBookInfoAt(final int index) {
		BookItem item = null;
		// Reads the first row of the callback's query for index into a BookItem, from columns 6,
		// 4, 1, 2 and 13, with column 10 as downloadedBytes. No row gives null; the cursor is
		// closed in every case.
		final Cursor cursor = this.bookCallback.queryPage(index);
		try {
			if (cursor.moveToNext()) {
				item = new BookItem(cursor.getString(6), cursor.getInt(4),
						cursor.getString(1), cursor.getString(2),
						cursor.getLong(13));
				item.downloadedBytes = cursor.getLong(10);
			}
		} finally {
			cursor.close();
		}
		return item;
	}

	public void openBijiFile(final String path) {
		blankPage = true;
		onDetachedFromWindow();
		reopening = false;
		setBookPathOnly(path);
		// Before the first layout there is no size to replay; the layout's onSizeChanged loads.
		if (viewWidth > 0)
			onSizeChanged(viewWidth, viewHeight, viewWidth, viewHeight);
	}

	public boolean hasChapterList() {
		// Treats bookPath as a folder: true only when it holds a list.iyd2 file.
		if (this.bookPath != null) {
			File listFile = new File(new StringBuilder(this.bookPath)
					.append("/list.iyd2").toString());
			if (listFile.exists())
				return true;
		}
		return false;
	}

	public void setAnchor(final String anchor) {
		if (!locked)
			this.reader.setText(anchor);
	}

	public String getChapterFor(String text) {
		return this.reader.formatText(text);
	}

	public boolean checkBijiFile() {
		// Refreshes isBijiFile from the path and, for a note file, reapplies the page mode so the
		// forced mode takes effect.
		this.isBijiFile = isBijiFile(this.bookPath);
		if (this.isBijiFile)
			applyPageMode();
		return this.isBijiFile;
	}

	public static boolean isBijiFile(String path) {
		return path != null
				&& (path.endsWith("iydbiji.iyd") || path
						.endsWith("iydbiji.txt"));
	}

	public String getBookId() {
		// Pulls the part between /.books/ and .iyd/ out of bookId, e.g. /x/.books/abc.iyd/ gives
		// abc; with no match bookId is returned as is.
		final Matcher matcher = Pattern.compile(
				"/.books/(.+?).iyd/").matcher(this.bookId);
		return matcher.find() ? matcher.group(1) : this.bookId;
	}

	private void setLayerTypeCompat(final int layerType) {
		// setLayerType exists only from Honeycomb (API 11); older versions skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setLayerType(layerType, null);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Also called directly by openBook and openBijiFile as a reset. An exception in release is
		// printed and the framework call still runs.
		try {
			release();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		super.onDetachedFromWindow();
	}

	public static boolean isAnimating() {
		return DualPage.enabled;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// Black is drawn when blankPage is set. While loadState is 1, the callback's loading
		// screen is drawn with readProgress. Otherwise the view draws slot 1, the hold layer, the
		// highlight and, in mode 0, the callback overlays.
		canvas.clipRect(0, 0, this.viewWidth, this.viewHeight);
		if (blankPage)
			canvas.drawColor(Color.BLACK);
		else {
			canvas.save();
			if (loadState == 1) {
				this.bookCallback.drawText(canvas, this.textPaint, readProgress,
						this.viewWidth, this.viewHeight, this.bookFile);
			} else {
				// Nothing is drawn until the pool has filled slot 1.
				if (this.pageViews[1] == null)
					return;
				// Mode 1 draws slot 1 straight through the module, bypassing the animation; an
				// error there leaves the frame as drawn so far.
				if (AppSettings.pageTurnMode == 1)
					try {
						this.reader.drawPage(canvas,
								this.pageViews[1].getElements(),
								this.bookCallback, this.pageViews[1].offset,
								this.pageViews[1].getLength(),
								this.pageViews[1].chapterIndex);
					} catch (final Exception ignored) {
					}
				else
					this.pageAnimator.draw(canvas);
				if (touchHoldCount > 0)
					this.reader.draw(canvas);
				if (this.highlight != null)
					this.reader.drawOverlay(canvas, this.highlight);
				if (AppSettings.pageTurnMode == 0) {
					canvas.restore();
					// In mode 0 the highlight is drawn only when the current page has no mark, and
					// the background layer follows it.
					if (this.pageViews[1] != null
							&& !this.pageViews[1].hasMark)
						this.bookCallback.drawHighlight(canvas, this.viewWidth,
								this.viewHeight, getProgress());
					this.bookCallback.drawBackground(canvas, this.viewWidth,
							this.viewHeight, getProgress());
				}
			}
			super.onDraw(canvas);
		}
	}

	public ReaderController getBookCallback() {
		return this.bookCallback;
	}

	public void reopenBiji() {
		// Saves the current note file's cache and state and releases. It then reloads through the
		// placeholder path that loadBook maps to the note file; reopening stops BookLoadTask from
		// pausing the callback. loadState and blankPage are cleared right after the reload starts,
		// without waiting for BookLoadTask.
		if (!locked) {
			stopScroll();
			this.highlight = null;
			loadState = 1;
			this.bookFile = new File(this.bookPath);
			FileUtils.writeCache(this.bookFile);
			FileUtils.saveState(this.bookPath, this);
			release();
			this.reopening = true;
			setBookPathOnly("reopen/iydbiji.txt");
			onSizeChanged(this.viewWidth, this.viewHeight, this.viewWidth,
					this.viewHeight);
			blankPage = false;
			loadState = 0;
			postInvalidate();
		}
	}

	public void finishPress() {
		// Sets touchCancelled so later moves are ignored and a tap-up returns early. It acts only
		// when there is no drag and the view is not in hold mode or something was touched. A note
		// highlight goes to measure and an index of 0 or more to layoutPage. A value below -1 is
		// negated into a character, e.g. -65 gives 'A', whose charTable entry goes to loadFont.
		this.touchCancelled = true;
		centerTapPending = false;
		if ((touchHoldCount <= 0 || touchedIndex != -1) && !this.dragging)
			if (this.isBijiFile && this.highlight != null)
				this.bookCallback.measure(this.context, this.highlight.startPage,
						(int) this.downX, (int) this.downY);
			else if (this.touchedIndex >= 0)
				this.bookCallback.layoutPage(this.context, this.touchedIndex,
						(int) this.downX, (int) this.downY);
			else if (this.touchedIndex < -1)
				this.bookCallback.loadFont(this.context,
						(String) ChapterFileBook.charTable.get(Character
								.valueOf((char) (-this.touchedIndex))));
	}

	public void openEpubChapter() {
		// Only for .epub paths whose slot 1 has a specialIndex inside its element list; that
		// element's bounds reach the callback on the UI thread through ChapterJumpTask.
		if (this.bookPath.toLowerCase().endsWith(".epub")
				&& this.bitmapPool.getSlots()[1] != null
				&& this.bitmapPool.getSlots()[1].specialIndex >= 0) {
			final List list = this.bitmapPool.getSlots()[1].getElements();
			if (list.size() > this.bitmapPool.getSlots()[1].specialIndex)
				((Activity) this.context)
						.runOnUiThread(new ChapterJumpTask(this, (TextElement) list
								.get(this.bitmapPool.getSlots()[1].specialIndex)));
		}
	}

	public void syncBijiList() {
		// Closes through the callback once slot 1 reports endsChapter for a book with a chapter list.
		if (hasChapterList() && this.bitmapPool.getSlots()[1].endsChapter)
			this.bookCallback.close();
	}

	public void persistState() {
		if (reader != null)
			reader.refresh();
	}

	@Override
	protected void onSizeChanged(
			final int width,
			final int height,
			final int oldWidth,
			final int oldHeight) {
		// Only widths are compared, so a height change alone keeps the pooled bitmaps.
		final boolean changed = this.viewWidth != width;
		this.viewWidth = width;
		this.viewHeight = height;
		this.bitmapPool = PageBufferPool.getInstance();
		// Bitmaps sized for the old width are recycled and the buffer list is emptied.
		if (changed && this.bitmapPool != null) {
			Iterator iterator = this.bitmapPool.buffers.iterator();
			while (iterator.hasNext()) {
				PageBuffer buffer = (PageBuffer) iterator.next();
				if (buffer.bitmap != null) {
					buffer.bitmap.recycle();
					buffer.bitmap = null;
				}
			}
			this.bitmapPool.buffers.clear();
		}
		this.pageViews = this.bitmapPool.getSlots();
		AppSettings.timeText = getTimeFormat();
		loadState = 1;
		// Loading-screen text scales with width: 480 px gives 30 and 720 px gives 45.
		this.textPaint.setTextSize(width * 30F / 480F);
		postInvalidate();
		// The animation is picked before BookLoadTask starts, so draws and touches after loading
		// find one.
		setPageTurnMode(AppSettings.pageStyle);
		new Thread(new BookLoadTask(this)).start();
		// Set before the clock thread starts so its loop runs; every call to this method starts
		// four new threads.
		this.clockRunning = true;
		Thread redrawThread = new Thread(new LoadingRedrawTask(this));
		Thread clockThread = new Thread(new ClockUpdateTask(this));
		LooperThread looperThread = new LooperThread(this);
		redrawThread.start();
		clockThread.start();
		looperThread.start();
		super.onSizeChanged(width, height, oldWidth, oldHeight);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Returns true when a touch was handled; a blank or loading view only cancels a long press
		// and returns false.
		boolean consumed = false;
		super.onTouchEvent(event);
		// A missing animation is created lazily from pageStyle.
		if (this.pageAnimator == null)
			applyPageMode();
		if (blankPage || loadState != 0)
			cancelLongPress();
		else {
			float x = event.getX();
			float y = event.getY();
			int action = event.getAction();
			// Every accepted event clears the search selection.
			setSelection(null, Color.GREEN);
			// Hold mode: the reader handles downs, drags and taps, and state 2 only cancels long
			// presses.
			if (touchHoldCount > 0) {
				if (this.state == 2)
					cancelLongPress();
				else {
					if (action == MotionEvent.ACTION_DOWN) {
						dragging = false;
						downX = x;
						downY = y;
						if (state == 0) {
							reader.onScroll(x, y);
							touchedIndex = reader.onTouch((int) x, (int) y);
						}
					} else if (action == MotionEvent.ACTION_MOVE) {
						if (dragging == false) {
							if (Math.abs(x - downX) > touchSlop
									|| Math.abs(y - downY) > touchSlop) {
								dragging = true;
								touchedIndex = -1;
								cancelLongPress();
							}
						} else
							reader.onFling(x, y);
					} else if (action == MotionEvent.ACTION_UP) {
						touchedIndex = -1;
						if (dragging == false) {
							// An up in the right strip (x above width minus clockWidth, e.g. above
							// 458 for 480 and 22) that hits an index goes to setColor and returns
							// without a redraw.
							if (x > this.viewWidth - AppSettings.clockWidth) {
								final int index = reader.indexAt(x, y);
								if (index != -1) {
									bookCallback.setColor(context, index);
									return true;
								}
							}
						} else {
							try {
								reader.textAt(x, y);
							} catch (Exception err) {
							}
						}
					}
					postInvalidate();
					consumed = true;
				}
			} else {
				if (action == MotionEvent.ACTION_DOWN) {
					touchCancelled = false;
					downX = x;
					touchedIndex = -1;
					downY = y;
					dragging = false;
					highlight = null;
					touchZone = 0;
					lastX = x;
					stopScroll();
					if (this.isBijiFile && this.state == 0) {
						highlight = reader.hitTest((int) x, (int) y);
						if (this.highlight != null)
							postInvalidate();
					}
					if (this.state == 0)
						this.touchedIndex = reader.onTouch((int) x, (int) y);
					// With the simple layout, the centre zone is the middle third of the width
					// with y between 2/5 and 3/5 of the height in integer steps, e.g. 320 to 480
					// for 800. Otherwise it is the middle third of the width at any height.
					if (AppSettings.useSimpleLayout) {
						if (y > this.viewHeight / 5 * 2
								&& y < this.viewHeight / 5 * 3
								&& x > this.viewWidth / 3
								&& x < this.viewWidth / 3 * 2)
							centerTapPending = true;
					} else {
						if (x > this.viewWidth / 3
								&& x < this.viewWidth / 3 * 2)
							centerTapPending = true;
					}

					// a touch in the top sixth adjusts instead of turning pages
					if (y < viewHeight / 6)
						touchZone = 1;
					else
						touchZone = 0;
				} else if (action == MotionEvent.ACTION_MOVE) {
					// After finishPress, the rest of the gesture's moves are ignored.
					if (this.touchCancelled)
						return consumed;
					else if (this.dragging == false) {
						if (Math.abs(x - this.downX) > touchSlop
								|| Math.abs(y - this.downY) > touchSlop) {
							centerTapPending = false;
							this.dragging = true;
							this.highlight = null;
							this.touchedIndex = -1;
							cancelLongPress();
						}
					} else {
						// Top-strip drags step setPageIndex once per viewWidth/90 pixels. For
						// example, width 900 gives 10 px, so a 35 px move steps by 3 and lastX
						// jumps to x, dropping the remainder.
						if (touchZone == 0)
							pageAnimator.onTouch(event, scroller, downX, downY);
						else if (Math.abs(x - lastX) > this.viewWidth / 90) {
							bookCallback.setPageIndex((int) (x - lastX)
									/ (this.viewWidth / 90));
							lastX = x;
						}
					}
				} else if (action == MotionEvent.ACTION_UP) {
					highlight = null;
					postInvalidate();
					// A top-strip drag ends here, skipping clearCache and the later steps.
					if (this.dragging && touchZone == 1)
						return true;
					bookCallback.clearCache();
					if (this.dragging == false) {
						if (this.touchCancelled)
							return true;
						// Same right-strip check as in hold mode.
						if (x > viewWidth - AppSettings.clockWidth
								&& this.dragging == false) {
							final int index = reader.indexAt(x, y);
							if (index != -1) {
								bookCallback.setColor(context, index);
								return true;
							}
						}
						if (centerTapPending) {
							centerTapPending = false;
							this.bookCallback.onAttach(context);
						} else
							pageAnimator.onTouch(event, scroller, -1, -1);
					} else if (this.touchZone == 0)
						pageAnimator.onTouch(event, scroller, -1, -1);
					// After the tap or animation, the callback's open runs when the reader reports
					// isReady.
					if (this.reader.isReady())
						this.bookCallback.open();
					// Message 10 is rescheduled 2 s after each up, so after a burst of quick ups
					// it fires only once.
					this.workerHandler.removeMessages(10);
					this.workerHandler.sendEmptyMessageDelayed(10, 2000);
				}
				consumed = true;
			}

		}
		return consumed;
	}

	public String getTimeFormat() {
		String mNow_hh_mm;
		// Uses 12-hour time when the system setting is unset or 12: languages starting with zh or
		// cn put the marker first (ahh:mm), others last (hh:mma). Otherwise HH:mm is used, e.g.
		// 14:05. The default locale formats the current time.
		String mTimeFormatString = android.provider.Settings.System.getString(
				context.getContentResolver(),
				android.provider.Settings.System.TIME_12_24);
		Locale current = Locale.getDefault();
		String strLanguage = current.getLanguage();
		System.out.println("strTimeFormat=" + mTimeFormatString);
		if (mTimeFormatString == null || mTimeFormatString.equals("12")) {
			if (strLanguage.indexOf("zh") == 0 || strLanguage.indexOf("cn") == 0) {
				mNow_hh_mm = "ahh:mm";
			} else {
				mNow_hh_mm = "hh:mma";
			}
		} else {
			mNow_hh_mm = "HH:mm";
		}
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

		final SimpleDateFormat cjkFormat = new SimpleDateFormat(
				mNow_hh_mm);
		return cjkFormat.format(calendar.getTime());
	}

}
