package cn.velvinor.service.sharemgr;

/**
 * Second step of ShareHelper.bindPlatform: after a successful sign-in it asks a fresh target, which
 * reads the newly stored token, for the user's profile and hands that to the caller's listener; a
 * failed sign-in goes to that listener as it is.
 */
class BindAuthListener implements ShareListener {
	private final int platform;
	private final ShareListener listener;

	BindAuthListener(int platform, ShareListener listener) {
		this.platform = platform;
		this.listener = listener;
	}

	@Override
	public void onResult(int code, String data) {
		if (code == 0) {
			ShareBase sharer = ShareHelper.createSharer(platform);
			sharer.setListener(listener);
			if (sharer instanceof SinaShare) {
				((SinaShare) sharer).fetchUserInfo();
			} else if (sharer instanceof TencentShare) {
				((TencentShare) sharer).fetchUserInfo();
			} else if (sharer instanceof RenrenShare) {
				((RenrenShare) sharer).fetchUserInfo();
			}
		} else if (listener != null) {
			listener.onResult(code, data);
		}
	}
}
