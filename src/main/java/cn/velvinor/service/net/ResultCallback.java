/*
 * Receives a verification outcome: 1 for success, -1 for failure.
 */
package cn.velvinor.service.net;

public interface ResultCallback {
	public void onResult(int resultCode);
}
