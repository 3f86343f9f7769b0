/*
 * Handles a tap in the sort popup: it copies the tapped CatalogueItem's key and id into the charts
 * as the tab and sort ids, then saves the sort id, restores the selection, reloads and hides the
 * popup.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

class CatalogueItemClickListener implements AdapterView.OnItemClickListener {
    final ChartPopupView owner;

    CatalogueItemClickListener(ChartPopupView chartpopupview) {
        owner = chartpopupview;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // The ids are set before the save and reload calls so that those calls see the tapped
        // entry; with a null list the earlier ids are kept.
        if (owner.selectedList != null) {
            owner.charts.setTabId(((CatalogueItem) owner.selectedList.get(i)).key);
            owner.charts.setSortId(((CatalogueItem) owner.selectedList.get(i)).id);
        }
        owner.charts.saveSortId();
        owner.charts.restoreSelection();
        owner.charts.reloadUrl();
        owner.setPopupVisibility(View.GONE);
        // Tab backgrounds are reset last, after the popup is hidden.
        owner.panel.resetTabs();
    }
}
