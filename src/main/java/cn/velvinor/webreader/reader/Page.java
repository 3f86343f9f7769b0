/*
 * Holds one page slot of the navigator: a Bookmark and a lazily fetched snapshot bitmap of fixed
 * width and height. getBitmap asks the ReaderView for a new bitmap whenever the holder or its
 * bitmap is missing or recycled. draw paints only a live bitmap at the origin.
 */
package cn.velvinor.webreader.reader;

import android.graphics.Canvas;

public class Page {

    private PageBitmap bitmapHolder;
    private Bookmark mark;
    private int width;
    private int height;

    private ReaderView view;

    Page(final int w, final int h, final ReaderView view) {
        width = w;
        height = h;
        this.view = view;
    }

    public Bookmark getMark() {
        return mark;
    }

    public void draw(final Canvas c) {
        if (bitmapHolder != null && bitmapHolder.bitmap != null && !bitmapHolder.bitmap.isRecycled()) {
            c.drawBitmap(bitmapHolder.bitmap, 0, 0, null);
        }
    }

    public void setMark(final Bookmark mark) {
        this.mark = mark;
    }

    /**
     * On OutOfMemoryError an error is shown and the old holder, possibly null, is returned.
     */
    public PageBitmap getBitmap() {
        if (bitmapHolder == null || bitmapHolder.bitmap == null || bitmapHolder.bitmap.isRecycled()) {
            try{
                bitmapHolder = view.getPageAt(width, height);
            }
            catch (OutOfMemoryError oome) {
                view.readerCallback.showError("内存不足，请重新开启书本");
            }
        }

        return bitmapHolder;
    }

    /**
     * Only clears the dirty flag; the bitmap itself is kept.
     */
    public void markStale() {
        if (bitmapHolder != null) {
            bitmapHolder.dirty = false;
        }
    }

    /**
     * Clears the operating, waitWebview and reverse flags of the page's bookmark, if it has one.
     */
    void resetFlags() {
        if (mark != null) {
            mark.operating = false;
            mark.waitWebview = false;
            mark.reverse = false;
        }
    }
}
