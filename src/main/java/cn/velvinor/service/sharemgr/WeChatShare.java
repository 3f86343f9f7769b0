package cn.velvinor.service.sharemgr;

import android.content.pm.PackageManager;

/**
 * Share target for WeChat (platform 0 sends to a chat, 4 to the friends' timeline). Sending needs
 * the WeChat SDK, which this build does not contain, so every share reports code 1 (not sent) to
 * the listener.
 */
public class WeChatShare extends ShareBase implements TextShareable {

	/**
	 * True when the WeChat app is installed on this device.
	 */
	public boolean isAppInstalled() {
		try {
			ShareHelper.context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void shareText(String text) {
		reportNotSent();
	}

	public void shareImage(String imagePath, String text) {
		reportNotSent();
	}

	public void shareWebpage(String text, String thumbPath, String url) {
		reportNotSent();
	}

	private void reportNotSent() {
		if (listener != null) {
			listener.onResult(1, ShareTexts.getMessage(13));
		}
	}
}
