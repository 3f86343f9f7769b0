/*
 * Static layout helpers. Two of them set a GridView's or ListView's height to the measured total
 * of its items. The third scrolls a ScrollView to the top after a short delay. Both sizing helpers
 * do nothing when no adapter is set.
 */
package com.velvinor.bookcity;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * UI布局工具类，提供常用的手机布局功能
 *
 */
public class LayoutUtils {
	/**
	 * 设置GridView的高度为自适应，包括所有的子项
	 * @param gridView
	 */
	public static void setGridViewHeight(GridView gridView){
		// 获取实例
		ListAdapter adapter = gridView.getAdapter();
		if(adapter != null){
			// 计算高度
			int totalCount = adapter.getCount();
			int totalHeight = 0;
			if(totalCount != 0){
				// Measures only the first item, unconstrained in both directions, and assumes
				// every row has that height and 3 columns.
				View listItem = adapter.getView(0, null, gridView);
				listItem.measure(0, 0);
				// Example: 7 items give 7/3 = 2 full rows, and the remainder adds one more, so the
				// height is 3 rows plus 20.
				totalHeight = (totalCount/3)*listItem.getMeasuredHeight();
				// 不满一行，取一行的高度加到总高度上
				if(totalCount%3 != 0){
					totalHeight += listItem.getMeasuredHeight();
				}
			}
			// 取得原始高度
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = totalHeight + 20;
			gridView.setLayoutParams(params);
		}
	}
	/**
	 * 设置列表的高度为自适应，包括所有的子项
	 * @param listView
	 */
	public static void setListViewHeight(ListView listView){
		// 获取实例
		ListAdapter adapter = listView.getAdapter();
		if(adapter != null){
			// 计算高度
			int totalHeight = 0;
			int totalCount = adapter.getCount();
			for(int i=0; i<totalCount; i++){
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			// 取得原始高度
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// n items have n - 1 dividers, e.g. 4 items give 3. Math.max keeps the divider term at
			// 0 for an empty list.
			params.height = totalHeight + listView.getDividerHeight()*Math.max(0, adapter.getCount()-1);
			listView.setLayoutParams(params);
		}
	}
	/**
	 * ScrollView滚动至顶部运行
	 * @param scrollView
	 */
	public static void scrollToTop(ScrollView scrollView){
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one. The scroll runs about 10 ms later.
		new Handler().postDelayed(new ScrollToTopRunnable(scrollView), 10);
	}
}
