package cn.velvinor.paymgr;

/**
 * Receives the outcome of a payment-manager request as one string: the payment list, the
 * verify result or the registration reply. A failed request passes null.
 */
public interface PayCallback {
	void onResult(String result);
}
