/*
 * Stand-in for the phone-bill payment SDK's error listener (the SDK is not served by any package
 * registry). Returns true when the error was handled.
 */
package com.paysdk.api.client.core.callback;

public interface OnErrorListener {
	boolean onError(int code, String message);
}
