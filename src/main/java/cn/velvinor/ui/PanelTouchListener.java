/*
 * Collapses the panel's content area when its root view is touched while the area is open: it
 * deselects both tabs, hides the container and resets the tab backgrounds. It returns true only in
 * that case, consuming the touch; otherwise it returns false so the touch goes on. The child
 * views' own visibility is left as it is, and CataloguePanel.onClick decides by that child
 * visibility.
 */
package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

class PanelTouchListener implements android.view.View.OnTouchListener {
    final CataloguePanel panel;

    PanelTouchListener(CataloguePanel cataloguePanel) {
        panel = cataloguePanel;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        boolean flag = false;
        if (panel.contentContainer.getVisibility() != View.VISIBLE) {
            flag = false;
        } else {
            panel.sortTab.setSelected(false);
            panel.catalogueTab.setSelected(false);
            panel.contentContainer.setVisibility(View.GONE);
            panel.resetTabs();
            flag = true;
        }
        return flag;
    }


}
