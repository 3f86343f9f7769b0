package cn.velvinor.service.dulmgr.util;

import java.util.Locale;

/**
 * String checks and the download manager's texts by numeric code, each held in simplified Chinese,
 * English and traditional Chinese. getMessage gives toast and ticker texts, getString button labels;
 * both read the same table.
 */
public class StringUtils {
	private static String[][] texts = null;

	private static String[][] getTexts() {
		if (texts == null) {
			texts = new String[][] {
				{ "999", "存储卡不可用", "Storage card is not available", "存儲卡不可用" },
				{ "1000", "存储空间不足", "Not enough storage space", "存儲空間不足" },
				{ "1001", "下载地址无效", "Invalid download address", "下載地址無效" },
				{ "1002", "创建文件失败", "Failed to create the file", "創建文件失敗" },
				{ "1003", "文件不存在", "The file does not exist", "文件不存在" },
				{ "1004", "下载任务出错", "Download task error", "下載任務出錯" },
				{ "1005", "服务器响应错误", "Server response error", "服務器響應錯誤" },
				{ "1006", "下载失败", "Download failed", "下載失敗" },
				{ "1007", "网络连接失败", "Network connection failed", "網絡連接失敗" },
				{ "1008", "正在下载", "Downloading", "正在下載" },
				{ "1009", "正在上传", "Uploading", "正在上傳" },
				{ "1010", "下载完成", "Download complete", "下載完成" },
				{ "1011", "等待中", "Waiting", "等待中" },
				{ "1012", "已暂停", "Paused", "已暫停" },
				{ "1013", "正在连接", "Connecting", "正在連接" },
				{ "1014", "上传完成", "Upload complete", "上傳完成" },
				{ "1015", "无网络连接", "No network connection", "無網絡連接" },
				{ "1016", "没有可以打开此文件的应用", "No app can open this file", "沒有可以打開此文件的應用" },
				{ "1019", "开始下载", "Download started", "開始下載" },
				{ "1021", "创建任务失败", "Failed to create the task", "創建任務失敗" },
				{ "1022", "网络不可用，请检查网络设置", "Network is not available, please check the network settings", "網絡不可用，請檢查網絡設置" },
				{ "1023", "连接超时", "Connection timed out", "連接超時" },
				{ "1024", "地址编码错误", "Address encoding error", "地址編碼錯誤" },
				{ "1025", "服务器上找不到该文件", "The file was not found on the server", "服務器上找不到該文件" },
				{ "1026", "读取数据失败", "Failed to read data", "讀取數據失敗" },
				{ "1032", "上传失败", "Upload failed", "上傳失敗" },
				{ "1033", "开始", "Start", "開始" },
				{ "1034", "删除", "Delete", "刪除" },
				{ "1035", "写入文件失败", "Failed to write the file", "寫入文件失敗" },
				{ "1038", "没有要上传的文件", "No file to upload", "沒有要上傳的文件" },
				{ "1040", "开始上传", "Upload started", "開始上傳" },
				{ "1041", "该任务已在下载队列中", "The task is already in the download queue", "該任務已在下載隊列中" },
				{ "1042", "暂停", "Pause", "暫停" },
				{ "1043", "文件重命名失败", "Failed to rename the downloaded file", "文件重命名失敗" }
			};
		}
		return texts;
	}

	/**
	 * True for any string with at least one character.
	 */
	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	/**
	 * True unless the string is null, blank or the text "null".
	 */
	public static boolean isValid(String s) {
		return s != null && s.trim().length() > 0 && !"null".equalsIgnoreCase(s.trim());
	}

	/**
	 * Never returns null: an unknown code gives an empty string.
	 */
	public static String getMessage(int code) {
		return getLocalizedText(code);
	}

	public static String getString(int code) {
		return getLocalizedText(code);
	}

	// zh_CN gets simplified text, any other zh country traditional, en English, and every other
	// language simplified Chinese; read on every call so a locale change takes effect at once.
	private static String getLocalizedText(int code) {
		String key = String.valueOf(code);
		for (String[] entry : getTexts()) {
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
