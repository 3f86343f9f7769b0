/*
 * One page of a tab-type screen. It loads its tab's url and passes that tab's own JSON object as
 * its page parameters, whereas ButtonPageItem passes the whole screen configuration.
 */
package com.velvinor.webview;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONObject;

class TabPageItem extends GroupWebPage
{
    final TabPagerController owner;
    final String url;
    final JSONObject json;

    TabPageItem(TabPagerController owner, Activity activity, Bundle savedInstanceState, BookWebHost host, String url, JSONObject str)
    {
        super(activity, savedInstanceState, host);
        this.owner = owner;
        this.url = url;
        this.json = str;
    }

    @Override
    public String getPageUrl()
    {
        return url;
    }

    @Override
    public String getPageParams()
    {
        return json.toString();
    }
}
