/*
 * Page-change listener for TabController. It repeats the not-ready onHide check that
 * setSelectedTab makes, then passes the new index to observers through notifyPage. Scroll
 * callbacks are ignored.
 */
package cn.velvinor.ui.softwaresetting;

import android.support.v4.view.ViewPager;

import cn.velvinor.cloud.sync.BasePage;

class TabPageListener implements ViewPager.OnPageChangeListener {
	final TabController mController;
	
	TabPageListener(TabController host) {
		mController = host;
	}
	
	@Override
	public void onPageSelected(int position) {
		if (null != mController.tabs && null != mController.tabs.get(position)
				&& false == ((BasePage) mController.tabs.get(position))
						.getReady()) {
			((BasePage) mController.tabs.get(position)).onHide();
		}

		mController.notifyPage(position);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
}
