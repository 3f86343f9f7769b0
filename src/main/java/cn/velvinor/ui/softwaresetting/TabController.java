/*
 * Builds the settings pager with two pages: the account web page at index 0 and the
 * software-settings page at index 1. It wraps their root views in a ListPagerAdapter and listens
 * for page changes through TabPageListener. As an Observable it tells observers the new page index
 * on each change. tabs and the pager's pages share the same indices, so getCurrentView casts the
 * entry at the current item.
 */
package cn.velvinor.ui.softwaresetting;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import cn.velvinor.cloud.sync.BasePage;
import com.velvinor.tabview.view.pager.ListPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class TabController extends Observable implements TabSelector{
	
	private SettingsTabHost mHost;
	private ViewPager mViewPager;
	private Activity mActivity;
    private SwitchCallback mCallback;
	
	ArrayList tabs;
	
	public TabController(SettingsTabHost iydPhoneTab,SwitchCallback callback) {
		mHost = iydPhoneTab;    
        mCallback = callback;
		
        mViewPager = mHost.getPager();
        mActivity = mHost.getActivity();
		tabs = new ArrayList();
		
		init();
	}
	
	private void init() {
		
		// Views already in the pager are removed before the new adapter is set.
		if (0 == mViewPager.getChildCount()) {
		} else {
			mViewPager.removeAllViews();
		}

		AccountSettingWebView asView = new AccountSettingWebView(mActivity, null, mCallback);
		SoftWareSettingPage sPage = new SoftWareSettingPage(mActivity, null);
		
		tabs.add(asView);
		tabs.add(sPage);
		
		List list = new ArrayList();
		list.add(asView.getRootView());
		list.add(sPage.getRootView());
		
		mViewPager.setAdapter(new ListPagerAdapter(list));
		mViewPager.setOnPageChangeListener(new TabPageListener(this));
	}
	
	/**
	 * 获取当前所在tab
	 * 
	 * @see cn.velvinor.ui.softwaresetting.TabSelector#getSelectedTab()
	 */
	@Override
	public int getSelectedTab() {
		return mViewPager.getCurrentItem();
	}
	
	/**
	 * 切换到指定tab
	 * 
	 * @see cn.velvinor.ui.softwaresetting.TabSelector#setSelectedTab(int)
	 */
	@Override
	public void setSelectedTab(int position) {
		
		// Pages that are not ready get onHide before the switch. A position outside 0..1 makes
		// tabs.get throw.
		if (null != tabs && null != tabs.get(position)
				&& false == ((BasePage) tabs.get(position)).getReady()) {
			((BasePage) tabs.get(position)).onHide();
		}
		mViewPager.setCurrentItem(position, false);
	}
	
	public BasePage getCurrentView(){
		return (BasePage) tabs.get(getSelectedTab());
	}
	
	public void notifyPage(int currentIndex) {
		// setChanged is required, because Observable.notifyObservers does nothing unless the
		// changed flag is set.
		setChanged();
		notifyObservers(currentIndex);
	}
	
	public ArrayList getTabs() {
		return tabs;
	}
	
}
