package cn.velvinor.reader.ui;

import android.support.v4.view.ViewPager;

import cn.velvinor.cloud.sync.BasePage;

/**
 * Passes page selection on to the tab controller.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final TabPagerManager tabController;

    PageChangeListener(TabPagerManager tabController) {
        this.tabController = tabController;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // A page that is not ready is hidden.
        if (!(this.tabController.pages == null || this.tabController.pages.get(arg0) == null)) {
            if (!((BasePage) this.tabController.pages.get(arg0)).getReady()) {
                ((BasePage) this.tabController.pages.get(arg0)).onHide();
            }
        }
        // The tab change is reported in every case, even when there is no pages list.
        this.tabController.notifyTabChanged(arg0);
    }
}
