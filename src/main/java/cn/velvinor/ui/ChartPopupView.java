/*
 * Builds a popup anchored to the bottom of the screen, with a top grid of tabs from WebCharts and
 * a bottom grid of the entries in selectedList. initView sizes and themes the panel, then picks
 * the starting tab whose key equals the chart's current tab id. Taps on the top grid are handled
 * by ChartItemClickListener and taps on the bottom grid by CatalogueItemClickListener; both go
 * through the shared selectedList and selectedPosition. setPopupVisibility shows or hides the
 * popup, refreshes both grids and deselects the panel's sort tab.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.thememgr.ThemeManager;

import java.util.ArrayList;

public class ChartPopupView extends FrameLayout {

	private View bottomDivider;
	public LinearLayout container;

	public GridView topGrid;
	public GridView bottomGrid;
	public ArrayList chartList;
	public ArrayList selectedList;
	SortAdapter topAdapter;
	CatalogueAdapter bottomAdapter;
	private View topDivider;

	final WebCharts charts;
	
	private int pendingIndex = 0;
	int selectedPosition = 0;

	CataloguePanel panel;

	public ChartPopupView(WebCharts cata, Context context, CataloguePanel panel) {
		super(context);
		charts = cata;
		this.panel = panel;
		initView(context);
	}
	/**
	 * Compares every tab key with the chart's tab id. If several match, the last one wins; if none
	 * match, selectedPosition keeps its previous value, 0 on first build.
	 */
	private void selectCurrentChart() {
		if (charts.tabs != null) {
			for (int i = 0; i < charts.tabs.size(); i++) {
				SortItem ci = (SortItem) charts.tabs.get(i);
				if (ci != null && ci.key != null) {
					if (charts.getTabId() != null && charts.getTabId().contentEquals(ci.key)) {
						setSelectedPosition(i);
					}
				}
			}
		}
	}
	private void initView(Context context) {
		removeAllViews();
		LayoutInflater inflater = charts.activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.sort_pop_layout, null);
		container = (LinearLayout) view.findViewById(R.id.id_sort_pop_container);
		bottomDivider = view.findViewById(R.id.id_sort_pop_bottom_divider);
		int divid = ThemeManager.readThemeValue("theme_bg_pop_division_line_orange");
		bottomDivider.setBackgroundColor(divid);
		topDivider = view.findViewById(R.id.divider1);
		topDivider.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line_orange"));
		ViewGroup.LayoutParams lp = container.getLayoutParams();
		FrameLayout.LayoutParams lparam = (FrameLayout.LayoutParams) lp;
		// The panel is 40% of the screen height, truncated to whole pixels. For example, an 800 px
		// screen gives 320 px.
		int h = (int) (new InfoFacade(context).getScreenHeight()*0.4f);
		lparam.height = h;
		lparam.gravity = Gravity.BOTTOM;
		chartList = charts.tabs;
		selectedList = charts.getSortList();
		container.setLayoutParams(lparam);
		int bgColor = ThemeManager.readThemeValue("theme_bg_pop");
		container.setBackgroundColor(bgColor);

		selectCurrentChart();
		
		topGrid = (GridView) view.findViewById(R.id.id_sort_pop_top_grid);
		topAdapter = new SortAdapter(this, charts.activity);
		topGrid.setBackgroundColor(getResources().getColor(R.color.rever_font_gray));
		topGrid.setOnItemClickListener(new ChartItemClickListener(this));
		// One column per tab up to six: 4 tabs give 4 columns, and 9 tabs give 6 columns that wrap
		// onto two rows.
		if(charts.tabs.size() <= 6) {
			topGrid.setNumColumns(charts.tabs.size());
		}else {
			topGrid.setNumColumns(6);
		}
		bottomAdapter = new CatalogueAdapter(this, charts.activity);
		bottomGrid = (GridView) view.findViewById(R.id.id_sort_pop_bottom_grid);
		bottomGrid.setAdapter(bottomAdapter);
		bottomGrid.setBackgroundColor(getResources().getColor(R.color.rever_font_gray));
		bottomGrid.setOnItemClickListener(new CatalogueItemClickListener(this));
		int lines = 5;
		bottomGrid.setNumColumns(lines);

		topGrid.setAdapter(topAdapter);

		addView(view);
	}
	
	
	final void setSelectedPosition(int pos) {
		selectedPosition = pos;
	}

	/**
	 * Both grids are refreshed and the sort tab is deselected for any visibility value, not only
	 * when the popup is hidden.
	 */
	public void setPopupVisibility(int visibility) {
		setVisibility(visibility);
		topAdapter.notifyDataSetChanged();
		bottomAdapter.notifyDataSetChanged();
		if (panel != null && panel.sortTab != null) {
			panel.sortTab.setSelected(false);
		}
	}
}
