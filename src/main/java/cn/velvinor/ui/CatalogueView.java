/*
 * Shows the catalogue popup: a one-column grid with the single tab entry that matches the charts'
 * current tab id, and a four-column grid of the charts' rank list. initViews and
 * setPanelVisibility rebuild the same state in the same order. They first point displayedItems at
 * charts.tabs, then let highlightCurrent record the index of the matching tab. They then replace
 * displayedItems with a new list holding only that entry, and reload chapterItems from
 * charts.getRankList. The two adapters read displayedItems and chapterItems directly from this
 * view, which is why setPanelVisibility notifies both of them after each refresh.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.thememgr.ThemeManager;

public class CatalogueView extends FrameLayout {
    public GridView sortGrid;
    public GridView catalogueGrid;
    public LinearLayout container;
    /**
     * This briefly aliases charts.tabs during a refresh, and afterwards holds at most one entry.
     */
    public ArrayList displayedItems;
    public ArrayList chapterItems;
    SortGridAdapter sortAdapter;
    ChapterAdapter catalogueAdapter;
    private View topDivider;
    private View bottomDivider;
    final WebCharts charts;
    private int pendingIndex = 0;
    /**
     * Starts at 0 and keeps its last value when no tab matches, so before any match the first tab
     * is shown.
     */
    private int selectedIndex = 0;
    CataloguePanel parentPanel;

    public CatalogueView(WebCharts webcharts, Context context, CataloguePanel parent) {
        super(context);
        this.charts = webcharts;
        parentPanel = parent;
        initViews(context);
    }

    /**
     * Every entry is scanned with no early exit, so the last entry whose key equals the tab id
     * wins; for example, keys [a, b, a] with tab id a give index 2. With no match or a null tab
     * id, selectedIndex is unchanged.
     */
    private void highlightCurrent() {
        if ((displayedItems != null) && (charts.getTabId() != null)) {
            for (int i = 0; i < displayedItems.size(); i++) {
                SortItem sortitem = (SortItem) displayedItems.get(i);
                if ((sortitem != null) && (sortitem.key != null) && (charts.getTabId().contentEquals(sortitem.key))) {
                    setSelectedIndex(i);
                }
            }
        }
    }

    private void initViews(Context context) {
        removeAllViews();

        View view = View.inflate(context, R.layout.catalogue_pop, null);

        container = (LinearLayout) view.findViewById(R.id.content_linear_layout);

        bottomDivider = view.findViewById(R.id.menu_line_top);
        bottomDivider.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line_orange"));

        topDivider = view.findViewById(R.id.menu_line);
        topDivider.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line_orange"));

        FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) container.getLayoutParams();

        InfoFacade infofacade = new InfoFacade(context);
        // The content area takes 40 percent of the screen height, truncated; for example, 2000
        // gives 800. It is pinned to the bottom.
        layoutparams.height = (int) ((float) infofacade.getScreenHeight() * 0.4F);
        layoutparams.gravity = Gravity.BOTTOM;

        // highlightCurrent scans displayedItems, so that field has to point at the full tab list
        // before the call.
        ArrayList list = charts.tabs;
        displayedItems = list;

        highlightCurrent();

        displayedItems = new ArrayList();
        // The bounds check leaves displayedItems empty when the tab list is empty or the kept
        // index no longer fits.
        if ((selectedIndex >= 0) && (selectedIndex < list.size())) {
            displayedItems.add(list.get(selectedIndex));
        }

        chapterItems = charts.getRankList();
        container.setLayoutParams(layoutparams);

        container.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));

        sortGrid = (GridView)view.findViewById(R.id.sort_gridview);

        // Both adapters use the charts' activity as the context for inflation and resources.
        sortAdapter = new SortGridAdapter(this, charts.activity);
        sortGrid.setBackgroundColor(getResources().getColor(R.color.transparent));

        sortGrid.setNumColumns(1);

        catalogueAdapter = new ChapterAdapter(this, charts.activity);

        catalogueGrid = (GridView)view.findViewById(R.id.catalogue_gridview);

        catalogueGrid.setAdapter(catalogueAdapter);

        catalogueGrid.setBackgroundColor(getResources().getColor(R.color.transparent));

        catalogueGrid.setOnItemClickListener(new CatalogueGridItemClickListener(this));

        catalogueGrid.setNumColumns(4);
        sortGrid.setAdapter(sortAdapter);

        addView(view);
    }

    private void setSelectedIndex(int i) {
        selectedIndex = i;
    }

    /**
     * Repeats the refresh from initViews on every visibility change, hiding included, then redraws
     * both grids. It also clears the parent's list-tab selection, so a caller that wants the tab
     * selected has to set it afterwards.
     */
    public void setPanelVisibility(int i) {
        setVisibility(i);

        ArrayList list = charts.tabs;
        displayedItems = list;

        highlightCurrent();

        displayedItems = new ArrayList();
        if ((selectedIndex >= 0) && (selectedIndex < list.size())) {
            displayedItems.add(list.get(selectedIndex));
        }

        chapterItems = charts.getRankList();
        sortAdapter.notifyDataSetChanged();
        catalogueAdapter.notifyDataSetChanged();

        if (parentPanel != null && parentPanel.catalogueTab != null) {
            parentPanel.catalogueTab.setSelected(false);
        }
    }

}
