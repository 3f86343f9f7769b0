package cn.velvinor.paymgr.core;

/**
 * Progress of one IydpayService job: 0 to 9 are tenths of the download, 10 means the job has
 * finished (its outcome is in the binding's resultCode).
 */
interface ProgressListener {
	void onProgress(int progress, String message);
}
