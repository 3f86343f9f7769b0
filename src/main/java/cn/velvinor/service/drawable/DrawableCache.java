/*
 * Loads theme drawables by storage type and holds the static caches that back them. loadDrawable
 * sends SD and ROM addresses, prefixed with their theme directory, to loadFileDrawable, and sends
 * system addresses to a resource-name lookup. loadFileDrawable decodes through decodeBitmap and
 * wraps the result as a nine-patch or a plain bitmap drawable. decodeBitmap first reads only the
 * image bounds, picks a sample size with calculateSampleSize, then decodes and scales by screen
 * density. The access-ordered LRU map hands the entries it evicts to the soft-reference map, and
 * removeCached and clearCaches work on both maps.
 */
package cn.velvinor.service.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.thememgr.StorageType;
import cn.velvinor.service.util.CommonUtils;

import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Drawable 的操作，引入缓存机制以提高同一drawable的加载时间
 * 
 */
public class DrawableCache {

	/**
	 * Shared instance, created by getInstance on first use.
	 */
	public static DrawableCache instance = null;

	/** 密集使用的drawable使用LRU策略缓存 */
	private static HashMap lruCache = new LruDrawableCache(16, 0.75f, true);

	/** 当密集使用的一个drawable被移除loru移除时，将将其放入软引用池，这样可以得到重用的机会 */
	static ConcurrentHashMap softCache = new ConcurrentHashMap(16);

	/** 资源对象 */
	private Resources resources = null;

	/**
	 * 解码Bitmap时允许的最大像素数
	 */
	private final int maxPixels = 196608;

	/** 主题资源存放在sd卡的dir */
	private final String sdDir = BookPaths.themeCurrentDir + "/";

	/** 主题资源存放在给ROM的dir */
	private final String romDir = "/data/data/com.velvinor.reader.book661716/share/theme/";

	/**
	 * Read from the application-wide static when the instance is built; the constructor calls
	 * getResources on it, so that static must already be set.
	 */
	private Context context = ReadingJoyApp.iydApp;

	/**
	 * Builds the instance on the first call only; no locking is done here.
	 */
	public static DrawableCache getInstance() {
		if (instance == null) {
			instance = new DrawableCache();
		}
		return instance;
	}

	public DrawableCache() {
		resources = context.getResources();
	}

	/**
	 * 加载drawable.
	 * 
	 * <p>
	 * 支持SD卡、ROM和系统3种存储形式
	 * 
	 * @param resourceAddress
	 *            资源地址
	 * @param storage
	 *            存储类型
	 * @return drawable, 加载失败时为null
	 */
	public static Drawable loadDrawable(String resourceAddress,
			StorageType storage) {
		Drawable drawable = null;
		// Null or empty addresses return null before the singleton is touched.
		if (resourceAddress == null || true == resourceAddress.equals("")) {
			return drawable;
		}
		// SD and ROM prepend their directory and read a file, SYS passes the bare name to a
		// resource lookup, and any other storage type returns null.
		switch (storage) {
		case STORAGE_SD:
			resourceAddress = getInstance().sdDir + resourceAddress;
			drawable = getInstance().loadFileDrawable(resourceAddress);
			break;
		case STORAGE_ROM:
			resourceAddress = getInstance().romDir + resourceAddress;
			drawable = getInstance().loadFileDrawable(resourceAddress);
			break;
		case STORAGE_SYS:
			drawable = getInstance().loadSystemDrawable(resourceAddress);
			break;
		default:
			break;
		}
		return drawable;
	}

	/**
	 * 返回资源地址
	 * 
	 * @param resourceAddress
	 *            资源地址
	 * @param storage
	 *            存储类型
	 * @return 返回资源地址
	 */
	public static String resolvePath(String resourceAddress,
			StorageType storage) {
		String path = "";
		// Returns "" for an empty address and also for STORAGE_SYS, because only the two file
		// storages have a directory.
		if (resourceAddress == null || true == resourceAddress.equals("")) {
			return path;
		}
		switch (storage) {
		case STORAGE_SD:
			path = getInstance().sdDir + resourceAddress;
			break;
		case STORAGE_ROM:
			path = getInstance().romDir + resourceAddress;
			break;
		default:
			break;
		}
		return path;
	}

	public static String resolveUrl(String url) {
		if (url == null) {
			return null;
		} else {
			if (url.startsWith("http://")) {
				return CommonUtils.md5String(url);
			}
		}
		return url;
	}

	/**
	 * 移除已有缓存
	 * 
	 * @param resourceAddress
	 */
	public static void removeCached(String resourceAddress) {
		if (lruCache != null) {
			Drawable result = null;
			// The map is access-ordered, so even get reorders entries, which is why lookup and
			// removal share the lock; the early return means the soft map is checked only when the
			// LRU had no entry.
			synchronized (lruCache) {
				result = (Drawable) lruCache.get(resourceAddress);
				if (result != null) {
					lruCache.remove(resourceAddress);
					return;
				}
			}

			// Lru已经不存在，从soft删除
			SoftReference reference = (SoftReference) softCache
					.get(resourceAddress);
			if (reference != null) {
				softCache.remove(resourceAddress);
			}
		}
	}

	/**
	 * 清除所有缓存
	 */
	public static void clearCaches() {
		if (lruCache != null) {
			lruCache.clear();
		}

		if (softCache != null) {
			softCache.clear();
		}
	}

	/**
	 * 目前不做任何缓存
	 * 
	 * @param drawable
	 * @param resourceAddress
	 */

	private void cacheDrawable(String resourceAddress, Drawable drawable) {
	}

	public static int calculateSampleSize(BitmapFactory.Options options,
			int targetSize, int maxPixels) {
		// Values up to 8 are rounded up to a power of two and larger values up to a multiple of 8;
		// for example 3 becomes 4 and 11 becomes 16.
		int initialSize = computeSampleSize(options, targetSize, maxPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * 计算倍数，依据maxPixels计算
	 * 
	 * @param options
	 * @param targetSize
	 * @param maxPixels
	 * @return
	 */
	private static int computeSampleSize(BitmapFactory.Options options,
			int targetSize, int maxPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// 依据最大像素数量计算压缩数
		int lowerBound = (maxPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxPixels));
		// 依据目标大小计算压缩数
		int upperBound = (targetSize == -1) ? 128 : (int) Math.min(
				Math.floor(w / targetSize), Math.floor(h / targetSize));
		// When the target size would sample less than the pixel limit allows, the pixel limit
		// wins.
		if (upperBound < lowerBound) {
			return lowerBound;
		}
		// A value of -1 means "no limit"; with both at -1 no sampling is done, and with no target
		// the pixel bound alone decides.
		if ((maxPixels == -1) && (targetSize == -1)) {
			return 1;
		} else if (targetSize == -1) {
			return lowerBound;
		} else {
			return upperBound; // 较大的倍数表示压缩率越大，图片质量越小
		}
	}

	/**
	 * 从系统加载
	 * 
	 * @param resourceAddress
	 * @return
	 */
	private Drawable loadSystemDrawable(String resourceAddress) {
		Drawable drawable = null;
		if (resourceAddress != null) {
			String fileName = "";
			// 去掉后缀名
			if (resourceAddress.endsWith(".9.png")) {
				fileName = resourceAddress.substring(0,
						resourceAddress.lastIndexOf(".9.png"));
			} else {
				fileName = resourceAddress.substring(0,
						resourceAddress.lastIndexOf('.'));
			}

			// 获取系统主题资源ID
			int id = resources.getIdentifier(fileName, "drawable", context
					.getPackageName());
			try {
				// 获取资源
				drawable = context.getResources().getDrawable(id);
			} catch (Exception e) {
				e.printStackTrace();
				drawable = null;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				drawable = null;
			}
		}

		return drawable;
	}

	/**
	 * 从SD卡或ROM加载
	 * 
	 * @param resourceAddress
	 * @return
	 */
	public Drawable loadFileDrawable(String resourceAddress) {
		Drawable drawable = null;
		// 判断本地资源文件是否存在
		File file = new File(resourceAddress);
		// A missing file returns null without any decoding.
		if (file.exists()) {
			Bitmap bitmap = decodeBitmap(resourceAddress);
			if (bitmap != null) {
				try {
					byte[] NinePatchChunk = null;
					boolean isSevePatchImage = false;
					// Only ".9.png" paths are checked for a chunk; such a file whose bitmap has no
					// valid chunk becomes a plain BitmapDrawable.
					if (resourceAddress.endsWith(".9.png")) {
						NinePatchChunk = bitmap.getNinePatchChunk();
						// 判断是否是.9.png图片
						isSevePatchImage = NinePatch
								.isNinePatchChunk(NinePatchChunk);
					}
					if (isSevePatchImage) {
						drawable = new NinePatchDrawable(resources, bitmap,
								NinePatchChunk, new Rect(), null);
					} else {
						drawable = new BitmapDrawable(resources, bitmap);
					}
				} catch (Exception e) {
					// 加载异常时忽略，返回null
				}
			} else {
				drawable = null;
			}
			if (drawable != null) {
				// 缓存
				cacheDrawable(resourceAddress, drawable);
			}
		}
		return drawable;
	}

	/**
	 * 加载bitmap
	 * 
	 * @param resourceAddress
	 * @return
	 */
	public Bitmap decodeBitmap(String resourceAddress) {
		Bitmap bitmap = null;
		// 创建BitmapFactory.Options对象
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, which the sample-size calculation
		// needs.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(resourceAddress, opts);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The target size is -1, so only maxPixels limits the decode.
		opts.inSampleSize = calculateSampleSize(opts, -1, maxPixels);

		// 确定真正解析
		opts.inJustDecodeBounds = false;

		try {
			// 重新读取图片文件内容
			bitmap = BitmapFactory.decodeFile(resourceAddress, opts);
			// 判断是否是.9.png图片
			if (!resourceAddress.endsWith(".9.png")) {
				// The scale is density / 1.5: a density of 1.5 leaves the size unchanged, and a
				// density of 3.0 doubles it; nine-patch files are not scaled.
				float s = (float) (metrics.density / 1.5);
				// 缩放图片的尺寸
				Matrix matrix = new Matrix();
				matrix.postScale(s, s);
				if (bitmap != null) {
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}

			}
		} catch (OutOfMemoryError e) {
			// Out-of-memory during decode or scaling is swallowed; bitmap then holds whatever was
			// last assigned, which is null if the first decode failed.
			e.printStackTrace();
		}
		return bitmap;
	}
}
