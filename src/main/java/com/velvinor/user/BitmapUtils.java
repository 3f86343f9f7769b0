/*
 * Decodes image files at a reduced size and rewrites a bitmap's alpha. decodeSampledFile reads
 * only the image bounds first. calculateInSampleSize then asks computeSampleSize for a raw factor
 * from outWidth and outHeight, rounds it, and the second decode uses that factor. Decoding and
 * alpha rewriting both catch OutOfMemoryError, request garbage collection and return null.
 */
package com.velvinor.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
	
	/**
     * 计算minSideLength和maxNumOfPixels一个都见计算出采样比例
     * @param options 输出参数，传入Bitmap配置参数对象
     * @param minSideLength 最小边长
     * @param maxNumOfPixels 图片的像素数量
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
    {
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // Rounds the raw factor. Up to 8 it becomes the next power of two (5 goes 1, 2, 4, 8, so
        // 8). Above 8 it rounds up to a multiple of 8 (13 gives 20 / 8 * 8 = 16).
        if (initialSize <= 8)
        {
            roundedSize = 1;
            while (roundedSize < initialSize)
            {
                roundedSize <<= 1;
            }
        }
        else
        {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }
    

    /**
     * 将图片设置为透明
     */
	public static Bitmap setBitmapAlpha(Bitmap bitmap, int alpha) {
		if (bitmap == null) {
			return null;
		}
		try {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int[] argb = new int[w * bitmap.getHeight()];
			bitmap.getPixels(argb, 0, w, 0, 0, w, h);
			// The argument is inverted: 0 gives fully opaque pixels and 255 fully transparent
			// ones. The mask keeps the RGB bits and only the top byte is replaced.
			int real_alpha = 255 - alpha;
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int index = y * w + x;
					int block = argb[index] & 0x00FFFFFF;
					argb[index] = (real_alpha << 24) | block;
				}
			}
			// The result is a newly created bitmap; the passed bitmap is not written to.
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
			bitmap.setPixels(argb, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (java.lang.OutOfMemoryError e) {
			System.gc();
			return null;
		}
	}
	
    /**
     * 对大图的采样返回
     * @param pathName 图片的路径
     * @param minSideLength 图片的边长
     */
	public static Bitmap decodeSampledFile(String pathName, int minSideLength, int maxNumOfPixels) {
		Bitmap bitmap = null;
		if (pathName != null) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// With inJustDecodeBounds set, this decode only fills outWidth and outHeight for
				// computeSampleSize. The flag must be cleared again before the real decode, or no
				// pixels would be returned.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(pathName, options);
				options.inSampleSize = BitmapUtils.calculateInSampleSize(options, minSideLength, maxNumOfPixels);
				options.inJustDecodeBounds = false;

				bitmap = BitmapFactory.decodeFile(pathName, options);
			} catch (OutOfMemoryError ex) {
				System.gc();
			}
		}
		return bitmap;
	}
	
	
    /**
     * @brief 计算采样的大小，保证在minimal的值至少分配一个像素，在minSideLength的值至少是一个图片边长
     * @param bitmapParas 图片的一些参数
     * @param minSideLength  最小的边长
     * @param maxNumOfPixels 最大的像素
     * @return int 返回一个采样大小
     */
    private static int computeSampleSize(BitmapFactory.Options bitmapParas, int minSideLength, int maxNumOfPixels)
    {
        
        double w = bitmapParas.outWidth;
        double h = bitmapParas.outHeight;
        int lowerBound;
        // A pixel limit of -1 gives a lower bound of 1. Example: 4000x3000 with maxNumOfPixels
        // 1000000 gives ceil(sqrt(12)) = 4. With minSideLength 500 the upper bound is min(8, 6) =
        // 6, which is returned and later rounded to 8.
        if (maxNumOfPixels == -1)
        {
            lowerBound = 1;
        }
        else
        {
            lowerBound =(int) Math.ceil(Math.sqrt(w * h/maxNumOfPixels));
        }
        
        int upperBound;
        if (minSideLength == -1)
        {
            upperBound = 128;
        }
        else
        {
            upperBound =(int) Math.min(Math.floor(w/minSideLength), Math.floor(h/minSideLength));
        }
        
        // When the side limit allows less reduction than the pixel limit needs, the pixel limit
        // wins.
        if (upperBound < lowerBound)
        {
            return lowerBound;
        }
        
        if ((maxNumOfPixels == -1) && (minSideLength == -1))
        {
            return 1;
        }
        else if (minSideLength == -1)
        {
            return lowerBound;
        }
        else
        {
            return  upperBound;
        }
    }
	
	
	
	
	

}
