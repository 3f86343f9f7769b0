/*
 * Builds the pages of a ViewPager and keeps them in a list whose index matches the pager position.
 * setupTabs must run before the other methods, since it creates the pages and sets the adapter.
 * selectTab, getCurrentPage and notifyTabChanged then work through the shared pages list and
 * viewPager. Tab changes reach observers as an Integer index.
 */
package cn.velvinor.reader.ui;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import cn.velvinor.cloud.sync.BasePage;
import com.velvinor.tabview.view.pager.ListPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class TabPagerManager extends Observable {
	private android.app.Activity activity;
	private ViewPager viewPager;
	public ChapterListView tocTab;
	public BookmarkPanel noteTab;

	public NoteListDialog thirdTab;
	/**
	 * Pages in the order they were added; the index doubles as the pager position.
	 */
	ArrayList pages;
	private DownloadCallback callback;
	
	public TabPagerManager(android.app.Activity activity,
			ViewPager viewPager,DownloadCallback callback) {
		this.activity = activity;
		this.viewPager = viewPager;
		this.pages = new java.util.ArrayList();
		this.callback = callback;
	}
	public void setupTabs() {
		if (activity == null || viewPager == null) {
			return;
		}
		if (viewPager.getChildCount() != 0) {		
			viewPager.removeAllViews();
		}
		
		List views = new ArrayList();
		tocTab = new ChapterListView(activity,null,callback);
		tocTab.initView();
		pages.add(tocTab);
		views.add(tocTab.getRootView());

		noteTab = new BookmarkPanel(activity,null,callback);
		noteTab.initView();
		pages.add(noteTab);
		views.add(noteTab.getRootView());

		// the third page is skipped for book type 3
		if (callback.getBookType()!= 3) {
			thirdTab = new NoteListDialog(activity,null,callback);
			thirdTab.show();
			pages.add(thirdTab);
			views.add(thirdTab.getRootView());
		}
		// Views were added alongside pages, so position 0 is the ChapterListView, 1 the
		// BookmarkPanel and 2 the NoteListDialog when it is present.
		ListPagerAdapter pagerAdapter = new ListPagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		PageChangeListener pageChangeListener = new PageChangeListener(this);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}
	public void notifyTabChanged(int index)
	{
		// Observable.notifyObservers does nothing unless setChanged was called first.
		setChanged(); 
		notifyObservers(index);		
	}
	public int getCurrentTab()
	{
		return viewPager.getCurrentItem();
	}
	public void selectTab(int index)
	{
		// A page that is not ready yet gets onShow before the pager jumps to it, without smooth
		// scrolling.
		if (pages != null && pages.get(index) != null && !((BasePage)pages.get(index)).getReady()) {
			((BasePage)pages.get(index)).onShow();
		}
		viewPager.setCurrentItem(index,false);
	}
	public BasePage getCurrentPage()
	{		
		return (BasePage)pages.get(getCurrentTab());		
	}
}
