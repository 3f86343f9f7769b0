/*
 * Reposts the Typay order result to the activity's handler as a TypayOrderResultRunnable, so the
 * follow-up runs on that thread.
 */
package cn.velvinor.paymgr.core;

class TypayOrderCallback implements ResultCallback {
	final TypayPaymentLauncher owner;

    TypayOrderCallback(TypayPaymentLauncher owner) {
		this.owner = owner;
	}

    @Override
    public void onResult(int code, String json) {
		owner.activity.handler.post(new TypayOrderResultRunnable(this, code, json));		
	}
}
