/*
 * Four callbacks a delete flow can fire: path deleted, cancelled, dismissed, result.
 */
package cn.velvinor.ui;

public abstract interface BookDeleteCallback {
	public abstract void onPathDeleted(String path);

	public abstract void onCancel();

	public abstract void onDismiss();

	public abstract void onResult(boolean isLongClick);
}
