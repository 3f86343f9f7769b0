/*
 * Stand-in for the carrier VAC billing SDK's result listener (the SDK is not served by any package
 * registry). The app implements it; VacPayment calls it.
 */
package com.unicom.dcLoader;

public interface c {
	/**
	 * flag: 1 paid, 3 failed; any other value is left to the implementation.
	 */
	void a(String payCode, int flag, int usePolicy, String orderId);
}
