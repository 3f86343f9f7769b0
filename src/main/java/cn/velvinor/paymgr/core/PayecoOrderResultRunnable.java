/*
 * Acts on the Payeco order result: code 0 passes the order JSON to launchPayecoPlugin, code 1
 * dispatches result 0 to the activity, and any other code does nothing.
 */
package cn.velvinor.paymgr.core;

class PayecoOrderResultRunnable implements Runnable {
	final PayecoOrderCallback owner;

    private final int code;
    private final String json;

    PayecoOrderResultRunnable(PayecoOrderCallback owner, int code, String json) {
        this.owner = owner;
        this.code = code;
        this.json = json;
    }

    @Override
    public void run() {
    	switch (code) {
		case 0:
			owner.owner.launchPayecoPlugin(json);
			break;
		case 1:
			owner.owner.activity.dispatchSmsResult(0);
			break;
		default:
			break;
		}
    }
}
