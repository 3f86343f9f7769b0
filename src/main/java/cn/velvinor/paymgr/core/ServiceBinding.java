/*
 * Holds a service reference, argument strings and a result code.
 */
package cn.velvinor.paymgr.core;

class ServiceBinding {
	final IydpayService service;
	String[] args;
	int resultCode;

	ServiceBinding(IydpayService service) {
		this.service = service;
	}
}
