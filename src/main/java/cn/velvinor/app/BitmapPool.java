/*
 * Hands out up to two page bitmaps of one size, reused as a double buffer. obtain marks a slot
 * dirty and returns it, and a size change recycles the whole pool first. A slot is only handed out
 * again after its dirty flag is cleared.
 */
package cn.velvinor.app;

import android.graphics.Bitmap;

import cn.velvinor.webreader.reader.PageBitmap;

/**
 * 位图对象池，简单的双缓冲机制
 */
public class BitmapPool {
    private static final int POOL_SIZE = 2;

    private static int cachedWidth;
    private static int cachedHeight;

    private static PageBitmap[] pool = new PageBitmap[POOL_SIZE];

    public static PageBitmap obtain(int width, int height) {
        checkSize(width, height);
        cachedWidth = width;
        cachedHeight = height;

        int freeIndex = 0;
        for (PageBitmap pageBitmap : pool) {
            // An empty or recycled slot gets a fresh RGB_565 bitmap stored at the current index,
            // while a live slot whose dirty flag is clear is reused without reallocating.
            if (pageBitmap == null || pageBitmap.bitmap == null || pageBitmap.bitmap.isRecycled()) {
                pageBitmap = new PageBitmap();
                pageBitmap.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                pageBitmap.dirty = true;
                pool[freeIndex] = pageBitmap;
                return pageBitmap;
            } else if (!pageBitmap.dirty) {
                pageBitmap.dirty = true;
                return pageBitmap;
            }
            ++freeIndex;
        }
        // Both slots are dirty, so the caller gets null and must cope with it.
        return null;
    }

    public static void recycleAll() {
        int index = 0;
        for (PageBitmap pageBitmap : pool) {
            if ((pageBitmap != null) && (pageBitmap.bitmap != null)) {
                pageBitmap.bitmap.recycle();
                pageBitmap.bitmap = null;
                pool[index] = null;
            }
            ++index;
        }
    }

    /**
     * 尺寸有变化则重置
     */
    private static void checkSize(int width, int height) {
        // The first call compares against zero sizes, so any real size triggers a recycle of the
        // still empty pool, which does nothing.
        if (width != cachedWidth || height != cachedHeight) {
            recycleAll();
        }
    }
}
