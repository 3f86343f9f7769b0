package cn.velvinor.service.sharemgr;

import android.content.Context;

/**
 * Entry point of the share layer by platform: 0 WeChat chat, 4 WeChat timeline, 1 Sina Weibo,
 * 2 Tencent Weibo, 3 Renren. Every call first takes the given context as the static context the
 * targets start their activities and dialogs from, so it should be an Activity. An unknown
 * platform reports code 1.
 */
public class ShareHelper {

	public static Context context;

	// Credentials of the app at each platform; these are placeholders to be replaced by the real
	// registrations.
	static final String SINA_APP_KEY = "SINA_APP_KEY";
	static final String SINA_REDIRECT_URI = "SINA_REDIRECT_URI";
	static final String TENCENT_APP_KEY = "TENCENT_APP_KEY";
	static final String TENCENT_APP_SECRET = "TENCENT_APP_SECRET";
	static final String TENCENT_REDIRECT_URI = "TENCENT_REDIRECT_URI";
	static final String RENREN_APP_KEY = "RENREN_APP_KEY";
	static final String RENREN_APP_SECRET = "RENREN_APP_SECRET";
	static final String RENREN_REDIRECT_URI = "http://graph.renren.com/oauth/login_success.html";

	/**
	 * A new target per call, so a token stored since the last call is read again.
	 */
	static ShareBase createSharer(int platform) {
		switch (platform) {
		case 0:
		case 4:
			return new WeChatShare();
		case 1:
			return new SinaShare(SINA_APP_KEY, SINA_REDIRECT_URI);
		case 2:
			return new TencentShare(TENCENT_APP_KEY, TENCENT_APP_SECRET, TENCENT_REDIRECT_URI);
		case 3:
			return new RenrenShare(RENREN_APP_KEY, RENREN_APP_SECRET, RENREN_REDIRECT_URI);
		default:
			return null;
		}
	}

	private static void reportFailure(ShareListener listener) {
		if (listener != null) {
			listener.onResult(1, ShareTexts.getMessage(1));
		}
	}

	/**
	 * True when the platform can be shared to without signing in first: WeChat when its app is
	 * installed, the others when a token is stored.
	 */
	public static boolean getSharer(Context ctx, int platform) {
		context = ctx;
		ShareBase sharer = createSharer(platform);
		if (sharer instanceof WeChatShare) {
			return ((WeChatShare) sharer).isAppInstalled();
		} else if (sharer instanceof SinaShare) {
			return ((SinaShare) sharer).isAuthorized();
		} else if (sharer instanceof TencentShare) {
			return ((TencentShare) sharer).isAuthorized();
		} else if (sharer instanceof RenrenShare) {
			return ((RenrenShare) sharer).isAuthorized();
		}
		return false;
	}

	/**
	 * Offers every target in one chooser; the listener is told the chosen target's result.
	 */
	public static void shareTextDefault(Context ctx, String text, ShareListener listener) {
		context = ctx;
		ShareManager manager = new ShareManager();
		manager.setListener(listener);
		manager.addItem(new WeChatShare());
		manager.addItem(createSharer(2));
		manager.addItem(createSharer(1));
		manager.addItem(createSharer(3));
		manager.addItem(new SmsShare());
		manager.shareText(text);
	}

	public static void shareTextTo(Context ctx, int platform, String text, ShareListener listener) {
		context = ctx;
		ShareBase sharer = createSharer(platform);
		if (sharer instanceof TextShareable) {
			sharer.setListener(listener);
			((TextShareable) sharer).shareText(text);
		} else {
			reportFailure(listener);
		}
	}

	public static void shareImageTo(Context ctx, int platform, String text, String imagePath,
			ShareListener listener) {
		context = ctx;
		ShareBase sharer = createSharer(platform);
		if (sharer == null) {
			reportFailure(listener);
			return;
		}
		sharer.setListener(listener);
		if (sharer instanceof WeChatShare) {
			((WeChatShare) sharer).shareImage(imagePath, text);
		} else if (sharer instanceof SinaShare) {
			((SinaShare) sharer).shareImage(imagePath, text);
		} else if (sharer instanceof TencentShare) {
			((TencentShare) sharer).shareImage(imagePath, text);
		} else if (sharer instanceof RenrenShare) {
			((RenrenShare) sharer).shareImage(imagePath, text);
		}
	}

	/**
	 * A web page goes to WeChat as a page with its thumbnail, to Renren as a shared link, and to
	 * the Weibo platforms as the text followed by the address.
	 */
	public static void shareWebpageTo(Context ctx, int platform, String text, String thumbPath,
			String url, ShareListener listener) {
		context = ctx;
		ShareBase sharer = createSharer(platform);
		if (sharer == null) {
			reportFailure(listener);
			return;
		}
		sharer.setListener(listener);
		if (sharer instanceof WeChatShare) {
			((WeChatShare) sharer).shareWebpage(text, thumbPath, url);
		} else if (sharer instanceof RenrenShare) {
			((RenrenShare) sharer).shareImage(url, text);
		} else if (sharer instanceof TextShareable) {
			((TextShareable) sharer).shareText(text + " " + url);
		}
	}

	/**
	 * Signs in to the platform; once signed in, the listener gets code 0 with the user's profile
	 * JSON, otherwise the failure. WeChat has no sign-in and reports code 1.
	 */
	public static void bindPlatform(Context ctx, int platform, ShareListener listener) {
		context = ctx;
		ShareBase sharer = createSharer(platform);
		BindAuthListener authListener = new BindAuthListener(platform, listener);
		if (sharer instanceof SinaShare) {
			sharer.setListener(authListener);
			((SinaShare) sharer).authorize();
		} else if (sharer instanceof TencentShare) {
			sharer.setListener(authListener);
			((TencentShare) sharer).authorize();
		} else if (sharer instanceof RenrenShare) {
			sharer.setListener(authListener);
			((RenrenShare) sharer).authorize();
		} else {
			reportFailure(listener);
		}
	}

	/**
	 * Forgets the stored sign-in and then tells the listener (code 0, "signed out").
	 */
	public static void logoutPlatform(Context ctx, int platform, ShareListener listener) {
		unbindPlatform(ctx, platform);
		if (listener != null) {
			listener.onResult(0, ShareTexts.getMessage(12));
		}
	}

	/**
	 * Forgets the stored sign-in; Sina is also asked to revoke its token.
	 */
	public static void unbindPlatform(Context ctx, int platform) {
		context = ctx;
		ShareBase sharer = createSharer(platform);
		if (sharer instanceof SinaShare) {
			((SinaShare) sharer).revokeAuth();
			((SinaShare) sharer).clearToken();
		} else if (sharer instanceof TencentShare) {
			((TencentShare) sharer).clearToken();
		} else if (sharer instanceof RenrenShare) {
			((RenrenShare) sharer).clearToken();
		}
	}
}
