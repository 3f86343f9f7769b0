package cn.velvinor.service.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;
import com.miverel.sunshinereader.logo.LinkInfo;

class VerifyHandler extends Handler {

	final UserVerifier owner;

	VerifyHandler(UserVerifier owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg != null) {

			switch (msg.what) {
			// 校验请求的结果
			case 101:

				try {

					if (msg.arg1 == 1 && msg.obj != null) {
						LinkInfo info = BookApiParams.parseUserInfo(msg.obj
								.toString());

						if (info != null) {
							UserSettings.setUserName(info.text);

							BookApiParams.zeroCode = info.text;

							if (BookPaths.getInstance() != null) {
								BookPaths.getInstance().startDefaultLoad(
										(Handler) null);
								BookPaths.loadBookList();
							}

							owner.callback.onResult(1);
						}

					} else if (msg.arg2 == 757) {
					}

					owner.dismissProgress();

				} catch (Exception e) {
					e.printStackTrace();
				}
				if ("".equals(UserSettings.getUserKeyPrefix())) {
					owner.callback.onResult(-1);
				}
				UserVerifier.requestInFlight = 0;

				break;

			// 等待中的请求已结束
			case 2:
				if ("".equals(UserSettings.getUserKeyPrefix())) {
					owner.callback.onResult(-1);
				} else {
					owner.callback.onResult(1);
				}
				break;

			// 等待超时
			case 3:
				owner.callback.onResult(-1);
				break;
			}
		}

	}
}
