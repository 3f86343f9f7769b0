/*
 * Maps numeric codes to user-facing texts in simplified Chinese, English and traditional Chinese,
 * picking one by the device's default locale. getMessage lazily builds one shared ErrorMessages,
 * whose constructor fills a fixed table of MessageEntry rows; the code is then found by a linear
 * scan and the text column is chosen from the locale's language and country. The table holds
 * dialog labels and download states as well as errors, with codes 99 to 121 listed out of numeric
 * order.
 */
package cn.velvinor.service.message;

import java.util.Locale;

public class ErrorMessages {
	/**
	 * Shared table, created on the first getMessage call and reused after that.
	 */
	private static ErrorMessages instance = null;
	private MessageEntry[] entries;
	
	public ErrorMessages() {
		entries = new MessageEntry[] {
			new MessageEntry(this, 99, "JSON解析异常", "json exception", "JSON解析異常"),			
			new MessageEntry(this, 100, "服务器内部错误", "server connect error", "服務器內部錯誤"),
			new MessageEntry(this, 101, "url路径错误", "The url path is wrong.", "url路徑錯誤"),	
			new MessageEntry(this, 102, "访问网络异常", "NetWork connection is wrong", "訪問網絡異常"),	
			new MessageEntry(this, 103, "文件不存在", "The file is not exist", "文件不存在"),
			new MessageEntry(this, 104, "下载文件失败", "download file error", "下載文件失敗"),
			new MessageEntry(this, 105, "文件不是APK", "The type of file is not APK", "文件不是APK"),
			new MessageEntry(this, 106, "版本检查中，请稍侯！", "Checking Version of app, please wait a moment", "版本檢查中，請稍候！"),
			new MessageEntry(this, 107, "协议不支持", "The protocol is not supported", "協議不支持"),
			new MessageEntry(this, 108, "升级提示", "Update Prompt", "升級提示"),
			new MessageEntry(this, 109, "退出软件", "Cancel", "退出軟件"), 
			new MessageEntry(this, 110, "更新", "Update", "更新"), 
			new MessageEntry(this, 111, "程序已经是最新版本", "The app is the latest version", "程序已經是最新版本"), 
			new MessageEntry(this, 112, "确定", "OK", "確定"), 
			new MessageEntry(this, 113, "已在wifi环境下准备好更新，点击安装", 
					"The app prepared the lastest app in wifi network state, please click to update", "程序已經在wifi環境下為您準備好更新，點擊進行更新"), 
			new MessageEntry(this, 114, "升级提醒", "Update Alert", "升級提醒"), 
			new MessageEntry(this, 121, "新版书页发布", "Bookleaf New Verison Release", "新版書頁發佈"),
			new MessageEntry(this, 115, "下次再说", "update next time", "下次再說"), 
			new MessageEntry(this, 116, "下载完成", "download completed", "下載完成"), 
			new MessageEntry(this, 117, "下载取消", "download canceled", "下載取消"), 
			new MessageEntry(this, 118, "下载失败", "download failed", "下載失敗"), 
			new MessageEntry(this, 119, "开始下载", "start downloading", "開始下載"), 
			new MessageEntry(this, 120, "升级包正在下载", "update is downloading", "升級包正在下載")
		};
	}
	
	private static ErrorMessages getInstance() {
		if (instance == null) {
			instance = new ErrorMessages();
		}
		return instance;
	}

	/**
	 * For example, getMessage(112) gives "OK" under en_US and the traditional Chinese text under
	 * zh_TW.
	 */
	public static String getMessage(int code) {
		ErrorMessages messages = ErrorMessages.getInstance();
		String message = messages.getLocalizedMessage(code);
		return message;
	}

	/**
	 * True only for a non-null string with something left after trim, so "  " gives false and " a
	 * " gives true.
	 */
	public static boolean isNotBlank(String s) {
		boolean isNotBlank = false;
		if (s != null && !"".equals(s.trim())) {
			isNotBlank = true;
		}
		return isNotBlank;
	}
	
	// Unknown codes yield empty texts; locales other than Chinese and English get simplified Chinese.
	private String getLocalizedMessage(int code) {
		// Placeholder row returned when no code matches.
		MessageEntry result = new MessageEntry(this, 0, "", "", "");
		// The scan does not stop at a match, so if a code appeared twice the later row would win.
		for (MessageEntry entry : entries) {
			if (code == entry.code) {
				result = entry;
			}
		}
		
		String lan = Locale.getDefault().getLanguage();
		// The country is checked only for Chinese: zh_CN gives zhCnText, while zh_TW, zh_HK or zh
		// with no country give zhTwText.
		if (lan.equals("zh")) {
			String cou = Locale.getDefault().getCountry();
			if (cou.equals("CN")) {
				return result.zhCnText;
			} else {
				return result.zhTwText;
			}
		} else if (lan.equals("en")) {
			return result.enText;
		} else {
			return result.zhCnText;
		}
	}
	
}
