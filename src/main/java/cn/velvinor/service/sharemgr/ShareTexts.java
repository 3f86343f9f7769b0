package cn.velvinor.service.sharemgr;

import java.util.Locale;

/**
 * Texts of the share layer by code, each in simplified Chinese, English and traditional Chinese.
 */
public class ShareTexts {
	private static String[][] texts = {
		{ "0", "分享成功", "Shared successfully", "分享成功" },
		{ "1", "分享失败", "Share failed", "分享失敗" },
		{ "4", "未知", "Unknown", "未知" },
		{ "6", "微信", "WeChat", "微信" },
		{ "7", "腾讯微博", "Tencent Weibo", "騰訊微博" },
		{ "8", "新浪微博", "Sina Weibo", "新浪微博" },
		{ "9", "人人网", "Renren", "人人網" },
		{ "10", "短信", "SMS", "短信" },
		{ "11", "分享到", "Share to", "分享到" },
		{ "12", "已退出登录", "Signed out", "已退出登錄" },
		{ "13", "未安装微信或无法分享到微信", "WeChat is not installed or cannot be shared to", "未安裝微信或無法分享到微信" },
		{ "14", "授权成功", "Authorized", "授權成功" },
		{ "15", "授权失败", "Authorization failed", "授權失敗" }
	};

	/**
	 * Never returns null: an unknown code gives an empty string. zh_CN gets simplified text, any
	 * other zh country traditional, en English, and every other language simplified Chinese.
	 */
	public static String getMessage(int code) {
		String key = String.valueOf(code);
		for (String[] entry : texts) {
			if (entry[0].equals(key)) {
				String lan = Locale.getDefault().getLanguage();
				if (lan.equals("zh")) {
					return "CN".equals(Locale.getDefault().getCountry()) ? entry[1] : entry[3];
				} else if (lan.equals("en")) {
					return entry[2];
				}
				return entry[1];
			}
		}
		return "";
	}
}
