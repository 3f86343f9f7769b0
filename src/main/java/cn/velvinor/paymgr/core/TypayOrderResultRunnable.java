/*
 * Acts on the Typay order result: code 0 passes the order JSON to launchTypayPayment, code 1
 * dispatches result 0 to the activity, and any other code is ignored.
 */
package cn.velvinor.paymgr.core;

class TypayOrderResultRunnable implements Runnable {
	final TypayOrderCallback owner;

    private final int code;
    private final String json;

    TypayOrderResultRunnable(TypayOrderCallback owner, int code, String json) {
		this.owner = owner;
		this.code = code;
		this.json = json;
	}

    @Override
    public void run() {
    	switch(code){
	    	case 0:
	    		owner.owner.launchTypayPayment(json);
				break;
			case 1:
				owner.owner.activity.dispatchSmsResult(0);
				break;
			default:
				break;
    	}
    }
}
