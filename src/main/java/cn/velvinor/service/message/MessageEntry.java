/*
 * Holds one message code with its simplified Chinese, English and traditional Chinese texts, which
 * ErrorMessages reads through package access.
 */
package cn.velvinor.service.message;

class MessageEntry {
	
	final ErrorMessages owner;
	int code;
    String zhCnText;
    String enText;
    String zhTwText;
    
	MessageEntry(final ErrorMessages owner, int code, String zhCnText, String enText, String zhTwText) {
		this.owner = owner;
		this.code = code;
		this.zhCnText = zhCnText;
		this.enText = enText;
		this.zhTwText = zhTwText;
	}
	
}
