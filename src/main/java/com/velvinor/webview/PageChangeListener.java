package com.velvinor.webview;

class PageChangeListener implements android.support.v4.view.bi
{
    final TabPagerController owner;

    PageChangeListener(TabPagerController owner)
    {
        this.owner = owner;
    }

    @Override
    public void a(int index)
    {
        owner.selectPage(index);
    }

    @Override
    public void a(int position, float offset, int offsetPixels)
    {
    }

    @Override
    public void b(int state)
    {
    }
}
