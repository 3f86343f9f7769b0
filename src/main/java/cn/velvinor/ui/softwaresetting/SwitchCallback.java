/*
 * Two-way callback; LogoUploadDialog calls onEnabled for item 1 and onDisabled for any other item.
 */
package cn.velvinor.ui.softwaresetting;

public interface SwitchCallback {
	public void onEnabled();
	
	public void onDisabled();
}
