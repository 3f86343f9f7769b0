/*
 * LinearLayout that shows adapter items directly as child views, each wired to the click listener
 * at its index. Each setAdapter overload stores its adapter, registers an observer that rebuilds
 * the children on data changes, and adds the initial views. The first and second adapters use
 * separate observer and refresher classes but follow the same path.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {
	private OnClickListener clickListener = null;// 声明OnClickListener引用
	BookCityAdapter firstAdapter;
	BookInfoAdapter secondAdapter;

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayoutForListView(Context context) {
		super(context);
	}

	public void setAdapter(BookInfoAdapter adapter,
			OnClickListener[] clickLisener) {
		this.secondAdapter = adapter;

		// new Handler() binds to the calling thread's looper, so setAdapter must run on a looper
		// thread, normally the UI thread, where the rebuilds will then run.
		final Handler handler = new Handler();
		this.secondAdapter.registerDataSetObserver(new SecondAdapterObserver(
				this, handler, clickLisener));

		this.addSecondAdapterViews(clickLisener);
	}

	public void setAdapter(BookCityAdapter adapter,
			OnClickListener[] clickLisener) {
		this.firstAdapter = adapter;

		final Handler handler = new Handler();
		this.firstAdapter.registerDataSetObserver(new FirstAdapterObserver(
				this, handler, clickLisener));

		this.addFirstAdapterViews(clickLisener);
	}

	/**
	 * Unlike the refreshers, this indexes clickLisener[i] unchecked, so the array must hold at
	 * least getCount() entries; existing children are not removed first.
	 */
	public void addFirstAdapterViews(OnClickListener[] clickLisener) {
		View v = null;
		int count = 0;
		// 获取ListView对应的Adapter，得到listItem
		count = this.firstAdapter.getCount();

		for (int i = 0; i < count; i++) {
			v = this.firstAdapter.getView(i, null, null);// 获取每项的View
			v.setOnClickListener(clickLisener[i]);
			this.addView(v, i);// 添加到外层布局
		}
		Log.v("countTAG", "" + count);
	}

	/**
	 * Same rules as addFirstAdapterViews: the listener array must cover every position, and
	 * children are added after any already present.
	 */
	public void addSecondAdapterViews(OnClickListener[] clickLisener) {
		View v = null;
		int count = 0;
		// 获取ListView对应的Adapter，得到listItem
		count = this.secondAdapter.getCount();

		for (int i = 0; i < count; i++) {
			v = this.secondAdapter.getView(i, null, null);// 获取每项的View
			v.setOnClickListener(clickLisener[i]);
			this.addView(v, i);// 添加到外层布局
		}
		Log.v("countTAG", "" + count);
	}

}
