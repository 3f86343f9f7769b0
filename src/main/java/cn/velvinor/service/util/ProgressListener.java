/*
 * Receives unzip progress: entries written so far out of the archive's entry count.
 */
package cn.velvinor.service.util;

public interface ProgressListener {
	public void onProgress(int max, int progress);
}
