/*
 * Moves the MM order result onto the activity's handler thread by posting an
 * MmOrderResultRunnable.
 */
package cn.velvinor.paymgr.core;

class MmOrderCallback implements ResultCallback {
	final MmPurchaseController owner;

    MmOrderCallback(MmPurchaseController owner) {
		this.owner = owner;
	}

    @Override
    public void onResult(int code, String json) {
		owner.activity.handler.post(new MmOrderResultRunnable(this, code, json));
	}
}
