/*
 * Holds one error code with its three localized texts, which ErrorMessages.findMessage chooses
 * between by the default locale.
 */
package cn.velvinor.service.net;

class ErrorMessage {
	int code;
	String zhMessage;
	String enMessage;
	String defaultMessage;

	final ErrorMessages owner;

	ErrorMessage(ErrorMessages errorMessages, int code, String zhMessage,
			String enMessage, String defaultMessage) {
		owner = errorMessages;
		this.code = code;
		this.zhMessage = zhMessage;
		this.enMessage = enMessage;
		this.defaultMessage = defaultMessage;
	}
}
