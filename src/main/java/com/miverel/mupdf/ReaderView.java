package com.miverel.mupdf;

import android.content.Context;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows the adapter's pages one at a time. A horizontal fling or a tap near the left or right edge
 * turns the page; a pinch or a double tap zooms, and a zoomed page is panned by dragging. A tap on
 * a link goes to the linked page, and a tap in the middle is passed to the PDF activity. In clip
 * mode every touch goes to the page's selection instead.
 */
public class ReaderView extends AdapterView<Adapter> {
	private static final float MAX_SCALE = 5.0f;

	private Adapter mAdapter;
	private int mCurrent;
	private View mChild;
	private View mRecycled;
	private float mScale = 1.0f;
	private int mXScroll;
	private int mYScroll;
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private final int mMinFlingVelocity;

	public ReaderView(Context context) {
		super(context);
		ReaderGestureListener listener = new ReaderGestureListener(this);
		mGestureDetector = new GestureDetector(context, listener);
		mGestureDetector.setOnDoubleTapListener(listener);
		mScaleDetector = new ScaleGestureDetector(context, listener);
		mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 4;
	}

	/**
	 * Sets the view's layer type; software layers keep page pictures out of hardware textures.
	 */
	public static void setLayerTypeAllAPI(View view, int layerType) {
		view.setLayerType(layerType, null);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		removeAllViewsInLayout();
		mChild = null;
		mRecycled = null;
		mCurrent = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return mChild;
	}

	@Override
	public void setSelection(int position) {
		setDisplayedViewIndex(position);
	}

	public View getDisplayedView() {
		return mChild;
	}

	public int getDisplayedViewIndex() {
		return mCurrent;
	}

	/**
	 * Shows the page at index i, unzoomed, building its view anew even when it is already shown.
	 * Indexes outside the document are ignored.
	 */
	public void setDisplayedViewIndex(int i) {
		if (mAdapter == null || i < 0 || i >= mAdapter.getCount()) {
			return;
		}
		mCurrent = i;
		mScale = 1.0f;
		mXScroll = 0;
		mYScroll = 0;
		if (mChild != null) {
			removeViewInLayout(mChild);
			mRecycled = mChild;
			mChild = null;
		}
		requestLayout();
		invalidate();
		if (getContext() instanceof MuPDFActivity) {
			((MuPDFActivity) getContext()).onPageChanged(i);
		}
	}

	/**
	 * Lets the shown pages redraw what depends on the current search result.
	 */
	public void resetupChildren() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof PageView) {
				((PageView) child).update();
			}
		}
	}

	void moveToNext() {
		if (mAdapter != null && mCurrent + 1 < mAdapter.getCount()) {
			setDisplayedViewIndex(mCurrent + 1);
		}
	}

	void moveToPrevious() {
		if (mCurrent > 0) {
			setDisplayedViewIndex(mCurrent - 1);
		}
	}

	boolean isZoomed() {
		return mScale > 1.01f;
	}

	void zoomBy(float factor) {
		float scale = Math.max(1.0f, Math.min(MAX_SCALE, mScale * factor));
		factor = scale / mScale;
		mScale = scale;
		mXScroll = (int) (mXScroll * factor);
		mYScroll = (int) (mYScroll * factor);
		requestLayout();
	}

	void toggleZoom() {
		mScale = isZoomed() ? 1.0f : 2.0f;
		mXScroll = 0;
		mYScroll = 0;
		requestLayout();
	}

	void panBy(float dx, float dy) {
		if (isZoomed()) {
			mXScroll -= (int) dx;
			mYScroll -= (int) dy;
			requestLayout();
		}
	}

	boolean fling(float velocityX, float velocityY) {
		if (isZoomed() || Math.abs(velocityX) < mMinFlingVelocity || Math.abs(velocityX) < Math.abs(velocityY)) {
			return false;
		}
		if (velocityX < 0) {
			moveToNext();
		} else {
			moveToPrevious();
		}
		return true;
	}

	/**
	 * A link under the tap leads to its page; otherwise the outer quarters turn the page and the
	 * middle goes to the PDF activity.
	 */
	void tap(float x, float y) {
		if (mChild instanceof MuPDFPageView) {
			int page = ((MuPDFPageView) mChild).hitLinkPage(x, y);
			if (page >= 0) {
				setDisplayedViewIndex(page);
				return;
			}
		}
		if (x < getWidth() / 4) {
			moveToPrevious();
		} else if (x > getWidth() * 3 / 4) {
			moveToNext();
		} else if (getContext() instanceof MuPDFActivity) {
			((MuPDFActivity) getContext()).onDocTap();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (MuPDFActivity.isClipMode) {
			if (mChild instanceof PageView) {
				MotionEvent local = MotionEvent.obtain(event);
				local.offsetLocation(-mChild.getLeft(), -mChild.getTop());
				((PageView) mChild).mEntire.handleSelectionTouch(local);
				local.recycle();
			}
			return true;
		}
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		int width = right - left;
		int height = bottom - top;
		if (mChild == null) {
			mChild = mAdapter.getView(mCurrent, mRecycled, this);
			mRecycled = null;
			LayoutParams params = mChild.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(mChild, 0, params, true);
		}
		Point base = (mChild instanceof PageView && ((PageView) mChild).mSize != null)
				? ((PageView) mChild).mSize : new Point(width, height);
		int childWidth = (int) (base.x * mScale);
		int childHeight = (int) (base.y * mScale);
		mChild.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
		int maxX = Math.max(0, (childWidth - width) / 2);
		int maxY = Math.max(0, (childHeight - height) / 2);
		mXScroll = Math.max(-maxX, Math.min(maxX, mXScroll));
		mYScroll = Math.max(-maxY, Math.min(maxY, mYScroll));
		int childLeft = (width - childWidth) / 2 + mXScroll;
		int childTop = (height - childHeight) / 2 + mYScroll;
		mChild.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
	}
}
