/*
 * Polls UserVerifier.requestInFlight every 300 ms for up to about 10 s, about 33 polls. It posts
 * what 2 to the verifier's handler once the flag drops to 0, or what 3 if it never does.
 */
package cn.velvinor.service.net;

class TimeoutWatcher extends Thread {
	final UserVerifier owner;

	TimeoutWatcher(UserVerifier owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		super.run();

		boolean notified = false;

		long start = System.currentTimeMillis();

		long sleepTime = 300;

		// 超时为10秒
		while (System.currentTimeMillis() - start <= 10000) {
			try {
				sleep(sleepTime);
				if (UserVerifier.requestInFlight == 0) {
					// 已有的校验请求结束
					owner.handler.sendEmptyMessage(2);
					notified = true;
					break;
				}
			} catch (Exception e) {

			}
		}

		if (!notified) {
			// 等待超时
			owner.handler.sendEmptyMessage(3);
		}

	}
}
