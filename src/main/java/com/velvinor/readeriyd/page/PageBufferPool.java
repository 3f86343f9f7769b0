package com.velvinor.readeriyd.page;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages around the reading position, shared by every BookView: slot 0 the previous page,
 * slot 1 the page on screen and slot 2 the next one, with the bitmaps they are drawn into.
 */
public class PageBufferPool {
	private static PageBufferPool instance = null;

	public final List buffers = new ArrayList();
	private final PageSlot[] slots = new PageSlot[3];

	private PageBufferPool() {
	}

	public static synchronized PageBufferPool getInstance() {
		if (instance == null)
			instance = new PageBufferPool();
		return instance;
	}

	public PageSlot[] getSlots() {
		return slots;
	}

	/**
	 * A free pooled bitmap of this size, or a new one.
	 */
	public synchronized PageBuffer obtain(int width, int height) {
		for (Object o : buffers) {
			PageBuffer buffer = (PageBuffer) o;
			if (!buffer.inUse && buffer.bitmap != null && !buffer.bitmap.isRecycled()
					&& buffer.bitmap.getWidth() == width
					&& buffer.bitmap.getHeight() == height) {
				buffer.inUse = true;
				return buffer;
			}
		}
		PageBuffer buffer = new PageBuffer(Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888));
		buffer.inUse = true;
		buffers.add(buffer);
		return buffer;
	}

	/**
	 * The bytes the three slots span together.
	 */
	public int getPageLength() {
		int length = 0;
		for (PageSlot slot : slots) {
			if (slot != null)
				length += slot.getLength();
		}
		return length;
	}

	/**
	 * Turns forward: the current page becomes the previous one and next the page after.
	 */
	public void moveNext(PageSlot next) {
		slots[0] = slots[1];
		slots[1] = slots[2];
		slots[2] = next;
	}

	/**
	 * Turns back: the current page becomes the next one and previous the page before.
	 */
	public void movePrevious(PageSlot previous) {
		slots[2] = slots[1];
		slots[1] = slots[0];
		slots[0] = previous;
	}

	/**
	 * Drops all three pages.
	 */
	public void clear() {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null) {
				slots[i].recycle();
				slots[i] = null;
			}
		}
	}
}
