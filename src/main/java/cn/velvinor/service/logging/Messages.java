/*
 * Looks up short UI and report strings by numeric id and returns the text variant that matches the
 * default locale. A lazily created single instance holds the entries, and getString is the public
 * entry point used by the crash handler and by the logger's dialog.
 */
package cn.velvinor.service.logging;

import java.util.Locale;

public class Messages {
	private static Messages instance = null;
	private MessageEntry[] entries = {
			new MessageEntry(0, "\u5f88\u62b1\u6b49,\u7a0b\u5e8f\u51fa\u73b0\u5f02\u5e38,\u5373\u5c06\u9000\u51fa", "Sorry,there is a exception!It will be exit.", "\u5f88\u62b1\u6b49\uff0c\u7a0b\u5e8f\u51fa\u73fe\u7570\u5e38\uff0c\u5373\u5c07\u9000\u51fa"),
			new MessageEntry(1, "\u5d29\u6e83\u62a5\u544a", "CrashReport", "\u5d29\u6f70\u5831\u544a"),
			new MessageEntry(2, "\u5d29\u6e83\u62a5\u544a", "CrashReport", "\u5d29\u6f70\u5831\u544a"),
			new MessageEntry(3, "\u9009\u62e9\u6a21\u5757", "Select Module", "\u9078\u64c7\u6a21\u584a"),
			new MessageEntry(4, "\u786e\u5b9a", "OK", "\u78ba\u5b9a"),
			new MessageEntry(5, "\u5bc6\u7801\u9519\u8bef", "The password is wrong!", "\u5bc6\u78bc\u932f\u8aa4")
	};
	
	private static Messages getInstance() {
		if (instance == null) {
			instance = new Messages();
		}
		return instance;
	}
	
	public static String getString(int i) {
		return getInstance().lookup(i);
	}
	
	private String lookup(int id) {
		// An id with no entry keeps this placeholder, so it returns empty text in every language.
		MessageEntry entry = new MessageEntry(0,"","","");
		for (MessageEntry candidate : entries) {
			if (id == candidate.id) {
				entry = candidate;
				break;
			}
		}
		
		// For example, zh-CN gives simplified, zh-TW gives traditional, en-US gives English, and
		// fr falls back to simplified; the country is only checked for zh.
		if (Locale.getDefault().getLanguage().equals("zh")) {
			if (Locale.getDefault().getCountry().equals("CN")) {
				return entry.simplifiedText;
			} else {
				return entry.traditionalText;
			}
		} else if (Locale.getDefault().getLanguage().equals("en")) {
			return entry.englishText;
		} else {
			return entry.simplifiedText;
		}
	}
	
}
