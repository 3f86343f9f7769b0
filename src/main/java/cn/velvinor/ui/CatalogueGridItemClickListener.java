/*
 * Handles a tap in the catalogue grid: it copies the tapped ChapterItem's key and id into the
 * charts as the tab and rank ids, saves the rank id and reloads the page, then hides the catalogue
 * view and clears the panel's tab backgrounds.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

class CatalogueGridItemClickListener implements AdapterView.OnItemClickListener {
    final CatalogueView owner;

    CatalogueGridItemClickListener(CatalogueView catalogueView) {
        owner = catalogueView;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // When chapterItems is null the ids are left as they were, but the save and reload below
        // still run with the previously stored values.
        if (owner.chapterItems != null) {
            owner.charts.setTabId(((ChapterItem) owner.chapterItems.get(i)).key);
            owner.charts.setRankId(((ChapterItem) owner.chapterItems.get(i)).id);
        }
        owner.charts.saveRankId();
        owner.charts.reloadUrl();
        // 8 is View.GONE; setPanelVisibility also refreshes the view's lists before hiding
        // completes.
        owner.setPanelVisibility(8);
        owner.parentPanel.resetTabs();
    }
}
