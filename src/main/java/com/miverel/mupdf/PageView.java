package com.miverel.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows one page. The page's natural size (mSize) fits it into the parent; the reader view may lay
 * it out larger to zoom. The picture is drawn off the UI thread for the size the view is laid out
 * at, showing the page's crop area (manual or automatic clipping) as large as fits, centred. The
 * hits of the current search and the page's links are drawn over it.
 */
public abstract class PageView extends ViewGroup {
	/** Larger pictures are drawn at a lower resolution and stretched. */
	private static final int MAX_RENDER_PIXELS = 4 * 1024 * 1024;

	protected final Context mContext;
	protected int mPageNumber;
	private final Point mParentSize;
	/** Size in pixels of the page fitted into the parent. */
	protected Point mSize;
	/** Pixels per page unit at the fitted size. */
	protected float mSourceScale;
	private PointF mPageUnits;
	final SelectionImageView mEntire;

	private PageRenderTask mRenderTask;
	private int mRenderedWidth;
	private int mRenderedHeight;
	/** Width in pixels the shown picture was made for. */
	private int mShownWidth;
	/** Mapping of the shown picture, for the size it was made for: pixel = unit * scale - offset. */
	private float mViewScale;
	private float mViewOffsetX;
	private float mViewOffsetY;
	private LinkInfo[] mLinks;
	private Rect mAutoCrop;
	private int mAutoCropPage = -1;
	private final Paint mSearchPaint = new Paint();
	private final Paint mLinkPaint = new Paint();

	public PageView(Context c, Point parentSize) {
		super(c);
		mContext = c;
		mParentSize = parentSize;
		setBackgroundColor(Color.WHITE);
		setWillNotDraw(false);
		mEntire = new SelectionImageView(c, this);
		mEntire.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mEntire);
		mSearchPaint.setColor(0x5533AAFF);
		mLinkPaint.setColor(0x20000080);
	}

	protected abstract void drawPage(Bitmap bm, int sizeX, int sizeY,
			int patchX, int patchY, int patchWidth, int patchHeight);

	protected abstract LinkInfo[] getLinkInfo();

	/**
	 * Shows an empty page while the page's size is not known yet.
	 */
	public void blank(int page) {
		cancelRender();
		mPageNumber = page;
		mPageUnits = null;
		mLinks = null;
		mEntire.clearSelection();
		mEntire.setImageBitmap(null);
		if (mSize == null) {
			mSize = new Point(mParentSize);
		}
		requestLayout();
		invalidate();
	}

	public void setPage(int page, PointF size) {
		cancelRender();
		if (page != mAutoCropPage) {
			mAutoCrop = null;
		}
		mPageNumber = page;
		mPageUnits = size;
		mLinks = null;
		mEntire.clearSelection();
		mEntire.setImageBitmap(null);
		mSourceScale = Math.min(mParentSize.x / size.x, mParentSize.y / size.y);
		mSize = new Point((int) (size.x * mSourceScale), (int) (size.y * mSourceScale));
		mRenderedWidth = 0;
		mRenderedHeight = 0;
		requestLayout();
		invalidate();
	}

	public int getPage() {
		return mPageNumber;
	}

	/**
	 * Draws the search hits and links again, as the current search result may have changed.
	 */
	public void update() {
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Point size = mSize != null ? mSize : mParentSize;
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(widthMeasureSpec) : size.x;
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : size.y;
		setMeasuredDimension(width, height);
		mEntire.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		mEntire.layout(0, 0, width, height);
		if (mPageUnits != null && width > 0 && height > 0
				&& (width != mRenderedWidth || height != mRenderedHeight)) {
			startRender(width, height);
		}
	}

	private void cancelRender() {
		if (mRenderTask != null) {
			mRenderTask.cancel(true);
			mRenderTask = null;
		}
	}

	private void startRender(int width, int height) {
		cancelRender();
		mRenderedWidth = width;
		mRenderedHeight = height;
		Rect crop = null;
		boolean auto = false;
		if (mContext instanceof MuPDFActivity && !MuPDFActivity.isClipMode) {
			MuPDFActivity activity = (MuPDFActivity) mContext;
			if (!activity.getShowRect().isEmpty()) {
				crop = new Rect(activity.getShowRect());
			} else {
				auto = activity.getClipAuto();
			}
		}
		int scaleDown = 1;
		while ((long) (width / scaleDown) * (height / scaleDown) > MAX_RENDER_PIXELS) {
			scaleDown++;
		}
		mRenderTask = new PageRenderTask(this, mPageNumber, mPageUnits, width, height, scaleDown, crop, auto);
		mRenderTask.execute();
	}

	/**
	 * The area of the page that holds anything but white, found on a small picture of the page,
	 * with a small margin; the whole page when it is blank. Runs off the UI thread.
	 */
	Rect findContentBounds(int page, PointF units) {
		synchronized (this) {
			if (mAutoCrop != null && mAutoCropPage == page) {
				return mAutoCrop;
			}
		}
		int thumbWidth = 200;
		int thumbHeight = Math.max(1, (int) (thumbWidth * units.y / units.x));
		Bitmap thumb = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
		drawPage(thumb, thumbWidth, thumbHeight, 0, 0, thumbWidth, thumbHeight);
		int[] pixels = new int[thumbWidth * thumbHeight];
		thumb.getPixels(pixels, 0, thumbWidth, 0, 0, thumbWidth, thumbHeight);
		thumb.recycle();
		int minX = thumbWidth, minY = thumbHeight, maxX = -1, maxY = -1;
		for (int y = 0; y < thumbHeight; y++) {
			for (int x = 0; x < thumbWidth; x++) {
				int p = pixels[y * thumbWidth + x];
				if (Color.red(p) < 0xf0 || Color.green(p) < 0xf0 || Color.blue(p) < 0xf0) {
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
					minY = Math.min(minY, y);
					maxY = Math.max(maxY, y);
				}
			}
		}
		Rect bounds;
		if (maxX < 0) {
			bounds = new Rect(0, 0, (int) units.x, (int) units.y);
		} else {
			float unitsPerPixel = units.x / thumbWidth;
			int margin = (int) (units.x * 0.02f);
			bounds = new Rect(Math.max(0, (int) (minX * unitsPerPixel) - margin),
					Math.max(0, (int) (minY * unitsPerPixel) - margin),
					Math.min((int) units.x, (int) ((maxX + 1) * unitsPerPixel) + margin),
					Math.min((int) units.y, (int) ((maxY + 1) * unitsPerPixel) + margin));
		}
		synchronized (this) {
			mAutoCrop = bounds;
			mAutoCropPage = page;
		}
		return bounds;
	}

	/**
	 * Takes a finished picture, unless the view has moved on to another page or size meanwhile.
	 */
	void applyRender(PageRenderTask task, Bitmap bitmap, float scale, float offsetX, float offsetY, LinkInfo[] links) {
		if (task != mRenderTask) {
			return;
		}
		mRenderTask = null;
		mShownWidth = mRenderedWidth;
		mViewScale = scale;
		mViewOffsetX = offsetX;
		mViewOffsetY = offsetY;
		mLinks = links;
		mEntire.setImageBitmap(bitmap);
		invalidate();
	}

	/** Stretch of the laid-out view against the size its picture was made for. */
	private float stretch() {
		return mShownWidth > 0 ? (float) getWidth() / mShownWidth : 1f;
	}

	RectF pageToView(RectF units) {
		float f = stretch();
		return new RectF((units.left * mViewScale - mViewOffsetX) * f, (units.top * mViewScale - mViewOffsetY) * f,
				(units.right * mViewScale - mViewOffsetX) * f, (units.bottom * mViewScale - mViewOffsetY) * f);
	}

	RectF viewToPage(RectF pixels) {
		float f = stretch();
		if (mViewScale <= 0) {
			return new RectF();
		}
		return new RectF((pixels.left / f + mViewOffsetX) / mViewScale, (pixels.top / f + mViewOffsetY) / mViewScale,
				(pixels.right / f + mViewOffsetX) / mViewScale, (pixels.bottom / f + mViewOffsetY) / mViewScale);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mViewScale <= 0) {
			return;
		}
		SearchResult result = SearchResult.getCurrent();
		if (result != null && result.page == mPageNumber && result.searchBoxes != null) {
			for (RectF box : result.searchBoxes) {
				canvas.drawRect(pageToView(box), mSearchPaint);
			}
		}
		if (mLinks != null && !MuPDFActivity.isClipMode) {
			for (LinkInfo link : mLinks) {
				canvas.drawRect(pageToView(link.rect), mLinkPaint);
			}
		}
	}
}
