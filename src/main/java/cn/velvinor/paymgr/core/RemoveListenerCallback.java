/*
 * When progress reaches 10, removes its ServiceBinding from the service's bindings and has the
 * service recheck them; other progress values are ignored.
 */
package cn.velvinor.paymgr.core;

class RemoveListenerCallback implements ProgressListener {
	final IydpayService service;
	private final ServiceBinding listener;

	RemoveListenerCallback(IydpayService service, ServiceBinding listener) {
		this.service = service;
		this.listener = listener;
	}

	@Override
	public void onProgress(int progress, String message) {
		if (10 == progress) {
			this.service.bindings.remove(this.listener);
			this.service.checkBindings();
		}
	}
}
