/*
 * Builds the pages of a web screen from the host's configuration JSON and shows them in the host's
 * ViewPager. The constructor parses the config, registers a PageChangeListener and builds the
 * pages. A "tab" screen gets one TabPageItem per entry in "tabs", and a "button" screen gets a
 * single ButtonPageItem. Views go to the adapter and pages go to items in the same order, so one
 * index names the same page in both.
 */
package com.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velvinor.tabview.view.pager.ListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabPagerController implements PagePositionListener
{
    private ViewPager viewPager;
    private BookWebHost host;
    private Activity activity;
    /**
     * Left null when the host's config JSON cannot be parsed. In that case buildTabs returns at
     * once and items stays null.
     */
    JSONObject screenConfig;
    /**
     * Pages in pager order, held as a raw list of GroupWebPage objects.
     */
    private ArrayList items;
    private ArrayList urls;

    public TabPagerController(BookWebHost host)
    {
        this.host = host;
        viewPager = this.host.getViewPager();
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        activity = host.getActivity();
        try
        {
            screenConfig = new JSONObject(host.getConfigJson());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        urls = new ArrayList<>();
        buildTabs();
    }

    private void buildTabs()
    {
        if (screenConfig == null) return;
        setItems(new ArrayList());
        if (viewPager.getChildCount() != 0)
        {
            viewPager.removeAllViews();
        }
        List list = new ArrayList();
        try
        {
            // A screenType other than "tab" or "button" gives an empty adapter. A JSON error part
            // way through keeps the pages added so far in items but sets no adapter.
            String screenType = screenConfig.getString("screenType");
            if (screenType.contentEquals("tab"))
            {
                JSONArray tabs = screenConfig.getJSONArray("tabs");
                for(int i = 0; i < tabs.length(); i++)
                {
                    JSONObject tab = tabs.getJSONObject(i);
                    String url = tab.getString("url");
                    urls.add(url);
                    GroupWebPage item = new TabPageItem(this, activity, null, host, url, tab);
                    list.add(item.getView());
                    getItems().add(item);
                }
            }
            else if(screenType.contentEquals("button"))
            {
                String url = screenConfig.getString("url");
                urls.add(url);
                GroupWebPage item = new ButtonPageItem(this, activity, null, host, url);
                list.add(item.getView());
                getItems().add(item);
            }
            ListPagerAdapter adapter = new ListPagerAdapter(list);
            viewPager.setAdapter(adapter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public int getCurrentIndex()
    {
        return viewPager.getCurrentItem();
    }

    @Override
    public void selectPage(int index)
    {
        hideKeyboard();
        viewPager.setCurrentItem(index, false);
        // The host gets either showChatBar or onViewCreated, depending on whether this page shows
        // its chat bar. Then ensureLoaded and onShow run on the page.
        if(((GroupWebPage)getItems().get(index)).isChatBarShown())
        {
            if(host != null)
            {
                host.showChatBar();
            }
        }
        else
        {
            if(host != null)
            {
                host.onViewCreated();
            }
        }
        ((GroupWebPage)getItems().get(index)).ensureLoaded();
        ((GroupWebPage)getItems().get(index)).onShow();
    }

    public void loadPageUrl(int pageIndex, String url)
    {
        // Returns quietly when there are no items or when pageIndex is past the end.
        if(getItems() == null || pageIndex >= getItems().size())
        {
            return;
        }
        ((GroupWebPage)getItems().get(pageIndex)).loadUrl(url);
    }

    public void setItems(ArrayList items)
    {
        this.items = items;
    }

    public GroupWebPage getCurrentItem()
    {
        // Requires items to be non-null and to hold a page at the pager's current index.
        return ((GroupWebPage)getItems().get(getCurrentIndex()));
    }

    public ArrayList getItems()
    {
        return items;
    }

    public void hideKeyboard()
    {
        View view = activity.getCurrentFocus();
        // There is nothing to hide when no view has focus.
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void finalize()
    {
        // Clears the pages and detaches the pager's views, then nulls items and viewPager. After
        // this, methods that use either field cannot run.
        if (getItems() == null || getItems().size() <= 0)
        {
            return;
        }
        for (int i = 0; i < getItems().size(); i++)
        {
            GroupWebPage item = (GroupWebPage) getItems().get(i);
        }
        getItems().clear();
        setItems(null);
        viewPager.removeAllViews();
        viewPager = null;
    }
}
