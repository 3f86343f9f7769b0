/*
 * Runs on the handler's thread. It restarts sign-in once when a cached credential fails, and
 * otherwise reports the result and closes the activity.
 */
package cn.velvinor.service.sharemgr;

class ShareResultRunnable implements Runnable {
	final ShareTXWBActivity activity;
	private final int resultCode;
	private final String message;
	
	ShareResultRunnable(ShareTXWBActivity activity, int resultCode, String message){
		this.activity = activity;
		this.resultCode = resultCode;
		this.message = message;
	}
	
	@Override
	public void run() {
		// 使用缓存凭证失败时重新授权，否则回调结果
		if (resultCode != 0 && activity.usingCachedToken) activity.startOAuth();
		else{
			// startOAuth has cleared usingCachedToken, so a second failure reaches this branch
			// instead of looping.
			TencentShare.notifyResult(resultCode, message);
			activity.finish();
		}
	}

}
