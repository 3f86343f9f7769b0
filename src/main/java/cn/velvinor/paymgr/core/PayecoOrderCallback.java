/*
 * Reposts the Payeco order result to the activity's handler as a PayecoOrderResultRunnable, so the
 * follow-up runs on that thread.
 */
package cn.velvinor.paymgr.core;

class PayecoOrderCallback implements ResultCallback {
	final PayecoController owner;

    PayecoOrderCallback(PayecoController owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int code, String json) {
		owner.activity.handler.post(new PayecoOrderResultRunnable(this, code, json));
	}
}
