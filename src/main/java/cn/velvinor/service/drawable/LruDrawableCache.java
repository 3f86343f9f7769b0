/*
 * Keeps entries in access order and, once the map holds more than MAX_SIZE entries, moves the
 * least recently used one into DrawableCache's soft-reference map.
 */
package cn.velvinor.service.drawable;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU机制的缓存策略
 * 
 */
final class LruDrawableCache extends LinkedHashMap {

	private static final int MAX_SIZE = 32;

	LruDrawableCache(int capacity, float factor, boolean order) {
		super(capacity, factor, order);
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		// Runs after each put, so the map never stays above 32 entries; the evicted value can
		// still be reused through its soft reference.
		if (size() > MAX_SIZE) {
			DrawableCache.softCache.put(eldest.getKey(),
					new SoftReference(eldest.getValue()));
			return true;
		}
		return false;
	}
}
