/*
 * Chooses which views and cancel options createDialogWithMode gives the loading dialog.
 */
package cn.velvinor.ui;

public enum LoadingDialogMode {
	COMMON_FLAG,
	FORBID_CANCEL_FLAG,
	DOWNLOAD_FILE_FLAG,
}
