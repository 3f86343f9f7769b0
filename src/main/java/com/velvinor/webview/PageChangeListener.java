/*
 * Forwards each ViewPager page selection to the owning TabPagerController's selectPage, which
 * hides the keyboard and shows the chosen page; scroll events are ignored.
 */
package com.velvinor.webview;

class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final TabPagerController owner;

    PageChangeListener(TabPagerController owner)
    {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int index)
    {
        owner.selectPage(index);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }
}
