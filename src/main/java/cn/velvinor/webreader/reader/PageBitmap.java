package cn.velvinor.webreader.reader;

import android.graphics.Bitmap;

/**
 * Page treats a null or recycled bitmap as missing and asks the view for a new one.
 */
public class PageBitmap {

    public boolean dirty;

    /**
     * page as cached bitmap
     */
    public Bitmap bitmap;

}
