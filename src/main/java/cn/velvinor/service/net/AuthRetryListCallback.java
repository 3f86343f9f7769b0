/*
 * POST counterpart of AuthRetryCallback: after UserVerifier reports, result 1 sends the stored
 * parameter list, and any other result posts a failure message for the request code.
 */
package cn.velvinor.service.net;

import java.util.List;

class AuthRetryListCallback implements ResultCallback {

		final UserRequest userRequest;
		final List list;
		final String url;
		final int requestCode;

		AuthRetryListCallback(UserRequest userRequest, List list, String url, int i) {
			super();
			this.userRequest = userRequest;
			this.list = list;
			this.url = url;
			this.requestCode = i;
		}

		@Override
		public void onResult(int result) {
			if(1==result) {
				// The list is edited in place, so the caller's own list object is what gets
				// posted.
				userRequest.fillUserParam(list);
				userRequest.postPageDirectly(url,list,requestCode);
			} else {
				userRequest.postResult(requestCode);
	        }
		}
}
