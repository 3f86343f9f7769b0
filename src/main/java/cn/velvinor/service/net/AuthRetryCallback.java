/*
 * Resumes a GET that UserRequest.loadPage held back for verification: result 1 sends the URL with
 * the user filled in, and any other result posts a failure message.
 */
package cn.velvinor.service.net;

class AuthRetryCallback implements ResultCallback {
	
		final UserRequest userRequest;
		final String url;
		final int requestCode;

		AuthRetryCallback(UserRequest userRequest, String what, int i) {
			super();
			this.userRequest = userRequest;
			this.url = what;
			this.requestCode = i;
		}

		@Override
		public void onResult(int result) {
			if(1==result) {
				userRequest.loadPageDirectly(userRequest.appendUserId(url),requestCode);
			} else {
				userRequest.postResult(requestCode);
	        }
		}
}
