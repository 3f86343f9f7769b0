/*
 * Keeps tab state in step with swipes in the pager. A newly selected page that is not ready is
 * refreshed, and then the tab controller is told which position is now selected. Scroll callbacks
 * are ignored.
 */
package cn.velvinor.reader.ui;

import android.support.v4.view.ViewPager;

import cn.velvinor.cloud.sync.BasePage;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final TabPagerManager tabController;

    PageChangeListener(TabPagerManager tabController) {
        this.tabController = tabController;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A page that is not ready refreshes before it is shown, as selectTab does.
        if (!(this.tabController.pages == null || this.tabController.pages.get(position) == null)) {
            if (!((BasePage) this.tabController.pages.get(position)).getReady()) {
                ((BasePage) this.tabController.pages.get(position)).onShow();
            }
        }
        // This runs even when the refresh was skipped, so the tab indicator always follows the
        // pager.
        this.tabController.notifyTabChanged(position);
    }
}
