/*
 * Kinds of mark with fixed integer codes; toString prints the code, e.g. NOTE prints "2".
 */
package cn.velvinor.webreader.reader;

public enum BookmarkType {
	AUTO(0), BOOKMARK(1), NOTE(2);
	int value;

	BookmarkType(int type) {
		this.value = type;
	}

	public int getValue() {
		return value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
