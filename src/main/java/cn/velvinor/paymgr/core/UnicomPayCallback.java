/*
 * Logs all four arguments passed to a, then dispatches 1 for flag 1, -1 for flag 3, and 0 for any
 * other flag.
 */
package cn.velvinor.paymgr.core;

class UnicomPayCallback implements com.unicom.dcLoader.c {
	final IydpayActivity activity;

    UnicomPayCallback(IydpayActivity activity) {
        this.activity = activity;
    }
    
    @Override
   	public void a(String paycode, int flag, int iUsePolicy, String orderid) {
   		activity.log("Unipay result:flag=" + flag + " paycode=" + paycode + " flag2=" + iUsePolicy + " error=" + orderid);
   		//flag取值，1为成功，3为失败
   		int result = 0;
   		switch (flag) {
		case 1:
			result = 1;
			break;
		case 3:
			result=-1;
			break;
		default:
			break;
		}
   		activity.dispatchSmsResult(result);
   	}
   	
}
