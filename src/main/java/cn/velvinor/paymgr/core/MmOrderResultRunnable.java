/*
 * Acts on an MM order result on the handler thread: code 0 passes the order JSON to placeMmOrder,
 * code 1 dispatches result 0 to the activity, and other codes are ignored.
 */
package cn.velvinor.paymgr.core;

class MmOrderResultRunnable implements Runnable {
	final MmOrderCallback owner;

    private final int code;
    private final String json;

    MmOrderResultRunnable(MmOrderCallback owner, int code, String json) {
		this.owner = owner;
		this.code = code;
		this.json = json;
	}

    @Override
    public void run() {
    	switch (code) {
		case 0:
			owner.owner.placeMmOrder(json);
			break;
		case 1:
			owner.owner.activity.dispatchSmsResult(0);
			break;
		default:
			break;
		}
    }
}
