package com.velvinor.bookcity;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Book name helpers: the pinyin spelling kept in the "pyname" column of mybooks (the shelf sorts
 * and indexes A-Z by it) and a copy of a name cut to a maximum length.
 */
public class BookNameUtil {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Returns name cut to its first maxLength characters. A null name, or one that is not longer
	 * than maxLength, is returned as it is.
	 */
	public static String shorten(String name, int maxLength) {
		if (name == null || maxLength < 0 || name.length() <= maxLength) {
			return name;
		}
		return name.substring(0, maxLength);
	}

	/**
	 * Spells name in lower-case pinyin without tones: each Chinese character becomes its first
	 * reading, so "三国演义" gives "sanguoyanyi" and "读者2" gives "duzhe2". Every other character is
	 * kept as it is. A null name gives "".
	 */
	public static String getPinyinName(String name) {
		if (name == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(name.length() * 3);
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			String[] readings = null;
			if (c > 0x7f) {
				try {
					readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					readings = null;
				}
			}
			if (readings != null && readings.length > 0 && readings[0] != null) {
				sb.append(readings[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The pinyin spelling of name (see getPinyinName(String)), cut to maxLength characters to fit
	 * the pyname column.
	 */
	public static String getPinyinName(String name, int maxLength) {
		return shorten(getPinyinName(name), maxLength);
	}
}
