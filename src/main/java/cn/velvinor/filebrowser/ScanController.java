/*
 * Operations a scan host offers: stop the scan, ask whether it is running, and read its status and
 * summary text.
 */
package cn.velvinor.filebrowser;

public interface ScanController {

	void stopScan();

	boolean isScanning();

	String getScanStatus();
	
	String getFoundSummary();
}
