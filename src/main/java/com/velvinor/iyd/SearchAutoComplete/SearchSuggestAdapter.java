/*
 * An ArrayAdapter that serves book-name suggestions from its own lists instead of the ArrayAdapter
 * storage. updateHotList fills hotItems. SuggestFilter copies defaultItems or hotItems into
 * sourceItems and publishes the matching subset as displayItems. getCount, getItem and getView
 * read only displayItems. Highlighted items are drawn bold and larger, on another background, with
 * a touch listener that consumes touches.
 */
package com.velvinor.iyd.SearchAutoComplete;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvinor.cloud.ListSorter;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestAdapter extends ArrayAdapter {

	private SuggestFilter mFilter;
	/**
	 * The items shown for empty input; they are copied by SuggestFilter.
	 */
	List defaultItems;
	/**
	 * The list last published by the filter. It is null until the first filter pass.
	 */
	List displayItems;
	List hotItems;
	/**
	 * A working copy that the filter replaces on each pass. It is written under lock.
	 */
	List sourceItems;
	private ListSorter cloud = null;
	private LayoutInflater mInflater;

	/**
	 * Guards the list copies made by SuggestFilter on its worker thread.
	 */
	final Object lock = new Object();

	public SearchSuggestAdapter(Context context) {
		super(context, R.layout.searchautocompleteitem);
		mInflater = LayoutInflater.from(context);
		cloud = new ListSorter();
	}

	public SearchItem getItemAt(int index) {
		// Returns null before any filter results exist. Otherwise an index outside displayItems
		// makes get throw.
		return (displayItems == null ? ((SearchItem) (null)) : (SearchItem) displayItems.get(index));
	}

	void logMessage(String msg) {
		SearchCache.logCacheStep(msg);
	}

	public void updateHotList(List list) {
		sourceItems = null;
		// Clearing displayItems makes getCount 0 until the next filter pass publishes results.
		displayItems = null;

		hotItems = new ArrayList();
		cloud.sortList(hotItems, "getHot", null);
		hotItems.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (displayItems == null ? 0 : displayItems.size());
	}

	@Override
	public Filter getFilter() {
		// Created on first use and then reused, so every call gets the same filter.
		if (mFilter == null) {
			mFilter = new SuggestFilter(this);
		}
		return mFilter;
	}

	@Override
	public Object getItem(int i) {
		return getItemAt(i);
	}

	@Override
	public long getItemId(int i) {
		// The item's position is used as its id.
		return (long) i;
	}

	@Override
	public View getView(int index, View curView, ViewGroup parentView) {
		SuggestViewHolder holder;
		// A recycled row already carries its holder in the tag, so it is inflated and looked up
		// only once.
		if (curView == null) {
			holder = new SuggestViewHolder(this);
			curView = mInflater.inflate(R.layout.searchautocompleteitem, null);
			holder.textView = (TextView) curView.findViewById(R.id.txtItem);
			holder.container = (LinearLayout) curView.findViewById(R.id.layout_bg);
			curView.setTag(holder);
		} else {
			holder = (SuggestViewHolder) curView.getTag();
		}
		holder.textView.setText(this.getItemAt(index).bookName);
		// The style is set in both branches, because a recycled row may still carry the other
		// style.
		if (this.getItemAt(index).highlighted) {
			holder.textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			holder.textView.setTextSize(18);
			holder.container.setBackgroundResource(R.drawable.d2130837515);
			holder.container.setOnTouchListener(new ItemTouchListener(this, true));
		} else {
			holder.textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			holder.textView.setTextSize(16);
			holder.container.setBackgroundResource(R.drawable.d2130837513);
			holder.container.setOnTouchListener(new ItemTouchListener(this, false));
		}
		return curView;
	}
}
