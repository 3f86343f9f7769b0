/*
 * Host that TabController needs: it reads the ViewPager and the Activity from it once, in its
 * constructor.
 */
package cn.velvinor.ui.softwaresetting;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

public interface SettingsTabHost{
	
	public ArrayList getTabs();
	
	int getTabCount();
	
	/**
	 * 刷新tab
	 */
	public void refreshTabs();
	
	/**
	 * 
	 * @return	ViewPager
	 */
	public ViewPager getPager();
	
	public Activity getActivity();
	
}
