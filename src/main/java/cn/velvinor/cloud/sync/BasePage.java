/*
 * Base class for a page that is tied to an Activity and an argument Bundle, and that exposes a
 * root view to its owners. The ready flag starts false and changes only through setReady. onShow,
 * onHide, reloadTheme and onClick do nothing here, so subclasses override only the hooks they
 * need.
 */
package cn.velvinor.cloud.sync;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.velvinor.service.thememgr.ThemeReloadListener;

public abstract class BasePage implements View.OnClickListener, ThemeReloadListener {

	public Activity activity;
	protected Bundle arguments;
	/**
	 * Never assigned in this class; a subclass must set it before getRootView or findView is used.
	 */
	protected ViewGroup rootView;
	private boolean ready;

	public BasePage(Activity activity, Bundle arguments) {
		this.activity = activity;
		this.arguments = arguments;
		setReady(false);
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * Throws a NullPointerException while rootView is still null.
	 */
	protected View findView(int p_id) {
		return rootView.findViewById(p_id);
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public void onShow() {
	}

	public boolean getReady() {
		return this.ready;
	}

	public void onHide() {
	}

	@Override
	public void reloadTheme() {
	}

	@Override
	public void onClick(View v) {
	}

}
