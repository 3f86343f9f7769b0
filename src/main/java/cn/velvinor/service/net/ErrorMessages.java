/*
 * Maps an integer code to a localized error text through one lazily created shared instance. Codes
 * 0 to 3 are generic failures (network, timeout, request, server) that serve as fallbacks, and the
 * others match HTTP status codes. getMessage returns an empty string for a code not in the table,
 * and HttpLoader checks for that to fall back to a generic entry.
 */
package cn.velvinor.service.net;

import java.util.Locale;

public class ErrorMessages {
	private static ErrorMessages instance = null;
	/**
	 * Built per instance, with each entry pointing back to it; lookup takes the first entry whose
	 * code matches.
	 */
	private ErrorMessage[] messages = {
			new ErrorMessage(this, 0, "联网失败", "Network failure", "聯網失敗"),
			new ErrorMessage(this, 1, "连接超时", "Connection Timeout", "連接超時"),
			new ErrorMessage(this, 2, "请求错误", "Request Error", "請求錯誤"),
			new ErrorMessage(this, 3, "服务器错误", "Server Error", "服務器錯誤"),
			new ErrorMessage(this, 400, "请求无效", "Invalid request", "請求無效"),
			new ErrorMessage(this, 401, "未授权,访问被拒绝",
					"Unauthorized Access is denied", "未授權,訪問被拒絕"),
			new ErrorMessage(this, 403, "禁止访问", "Prohibit access", "禁止訪問"),
			new ErrorMessage(this, 404, "无法找到文件", "File not found",
					"無法找到文件"),
			new ErrorMessage(this, 405, "资源被禁止", "Resources is prohibited",
					"資源被禁止"),
			new ErrorMessage(this, 406, "无法接受", "Unacceptable", "無法接受"),
			new ErrorMessage(this, 500, "服务器错误，未知请求",
					"Server error, an unknown request", "服務器錯誤，未知請求"),
			new ErrorMessage(this, 501, "服务器无法识别的请求",
					"Server does not recognize the request", "服務器無法識別的請求"),
			new ErrorMessage(this, 502, "服务器网关错误", "Server Gateway error",
					"服務器網關錯誤"),
			new ErrorMessage(this, 503, "服务不可用", "Service is not available",
					"服務不可用"),
			new ErrorMessage(this, 504, "网关超时", "Gateway Timeout", "網關超時"),
			new ErrorMessage(this, 505, "HTTP 版本不受支持",
					"HTTP version not supported", "HTTP 版本不受支持") };

	/**
	 * Creates the table on the first call and returns that same instance afterwards.
	 */
	private static ErrorMessages getInstance() {
		if (ErrorMessages.instance == null) {
			ErrorMessages.instance = new ErrorMessages();
		}
		return ErrorMessages.instance;
	}

	public static String getMessage(int code) {
		return ErrorMessages.getInstance().findMessage(code);
	}

	private String findMessage(int key) {
		// Starting from an entry whose texts are all empty makes an unmatched code, e.g. 418,
		// yield "" in every locale.
		ErrorMessage msg = new ErrorMessage(this, 0, "", "", "");
		for (int i = 0; i < this.messages.length; i++) {
			if (key == this.messages[i].code) {
				msg = this.messages[i];
				break;
			}
		}
		// zh_CN gets zhMessage, other zh regions get defaultMessage, en gets enMessage, and any
		// other language falls back to zhMessage; e.g. 504 under en_US gives "Gateway Timeout".
		if (Locale.getDefault().getLanguage().equals("zh")) {
			return Locale.getDefault().getCountry().equals("CN") ? msg.zhMessage
					: msg.defaultMessage;
		} else if (Locale.getDefault().getLanguage().equals("en")) {
			return msg.enMessage;
		} else {
			return msg.zhMessage;
		}
	}
}
