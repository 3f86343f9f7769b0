/*
 * A single page for a button-type screen. It loads the fixed url it was built with, and its page
 * parameters are the owning controller's whole screen configuration as JSON text.
 */
package com.velvinor.webview;

import android.app.Activity;
import android.os.Bundle;

class ButtonPageItem extends GroupWebPage
{
    final TabPagerController owner;
    final String url;

    ButtonPageItem(TabPagerController owner, Activity activity, Bundle savedInstanceState, BookWebHost host, String url)
    {
        super(activity, savedInstanceState, host);
        this.owner = owner;
        this.url = url;
    }

    @Override
    public String getPageUrl()
    {
        return url;
    }

    @Override
    public String getPageParams()
    {
        return owner.screenConfig.toString();
    }
}
