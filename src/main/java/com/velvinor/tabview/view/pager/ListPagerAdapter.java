/*
 * Adapts a list of ready-made Views to a ViewPager. Each page is the list element at its position:
 * it is attached to the pager when instantiated and removed when destroyed. A page's key is the
 * View itself, and no paging state is saved or restored.
 */
package com.velvinor.tabview.view.pager;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ListPagerAdapter extends PagerAdapter {
	
	public List items;

	public ListPagerAdapter(List items){
    	this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		// Only positions inside the list attach a view, and the element returned uses position
		// modulo the count.
		if(position < getCount()) {
			((ViewPager)container).addView((View) items.get(position % getCount()), 0);
		}

		return items.get(position % getCount());
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) items.get(position));
	}
	
	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
