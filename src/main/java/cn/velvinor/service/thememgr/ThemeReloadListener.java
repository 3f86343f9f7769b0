/*
 * Single-method callback, reloadTheme, with no arguments or result.
 */
package cn.velvinor.service.thememgr;

public abstract interface ThemeReloadListener {
	public void reloadTheme();
}
