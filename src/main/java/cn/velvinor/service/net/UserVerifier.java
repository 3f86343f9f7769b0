/*
 * Verifies the user with one request at a time. verify() posts a registration request tagged with
 * what 101, which VerifyHandler treats as the result, while a call made during an outstanding
 * request starts a TimeoutWatcher that waits for it instead. The static requestInFlight flag, set
 * here and cleared by VerifyHandler, is the only coordination between them, and outcomes reach the
 * caller through ResultCallback.
 */
package cn.velvinor.service.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import cn.velvinor.app.ReadingJoyApp;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;

public class UserVerifier {

	ResultCallback callback;

	Handler handler;
	Context context;

	private final int verifyCode = 101;
	private final int successCode = 2;
	private final int failureCode = 3;

	// 为 1 时表示已有校验请求在进行
	public static int requestInFlight = 0;

	private ProgressDialog progressDialog = null;

	public UserVerifier(Context context, ResultCallback callback) {
		// The handler runs on the application's main looper, so callbacks and dialog dismissal
		// happen on that thread wherever verify() is called.
		handler = new VerifyHandler(this, ReadingJoyApp.instance.getMainLooper());
		this.context = context;
		this.callback = callback;
	}

	private void showProgress(String message) {
		progressDialog = new ProgressDialog(context);

		progressDialog.setMessage(message);

		progressDialog.setIndeterminate(true);

		progressDialog.setCancelable(false);

		progressDialog.show();
	}

	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public boolean verify() {
		return this.verify(false);
	}

	/**
	 * Returns false only when context or callback is null or an exception is thrown; with no
	 * network it returns true after an immediate onResult(-1). forced shows a non-cancelable
	 * progress dialog that VerifyHandler dismisses.
	 */
	public boolean verify(boolean forced) {
		boolean ret = true;
		try {
			if (context != null && callback != null) {

				if (!BookPaths.isNetworkAvailable()) {
					callback.onResult(-1);
				} else if (requestInFlight == 0) {
					requestInFlight = 1;
					if (forced)
						showProgress("校验用户中...");

					BaseRequest request = new BaseRequest(context, handler);
					String requestUrl = "http://z.app.example/mobile/serverx/android/5.8";
					request.postPage(requestUrl,
							BookApiParams.buildRegisterParams(), verifyCode);

				} else {
					(new TimeoutWatcher(this)).start();
				}
			} else {
				ret = false;
			}
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}
}
