/*
 * Builds a bottom menu with two tabs that switch two content views inside one shared container:
 * the sort tab drives a ChartPopupView and the list tab drives a CatalogueView. Opening one tab
 * shows the container and hides the other view, and clicking the tab again hides both the
 * container and its view. A click on the close area dismisses the charts. A touch on the root
 * while the container is open is handled by PanelTouchListener, which collapses the container.
 * Both child views receive this panel, so their item clicks can call resetTabs, and
 * PanelTouchListener and CatalogueView read the package-private tab and container fields directly.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;

class CataloguePanel extends RelativeLayout implements android.view.View.OnClickListener {
    final WebCharts charts;
    /**
     * Package-private so that PanelTouchListener can hide it; its visibility is the panel's "open"
     * state.
     */
    LinearLayout contentContainer;
    /**
     * Package-private because PanelTouchListener and CatalogueView change these tabs' selected
     * state.
     */
    TextView sortTab;
    TextView catalogueTab;
    private ImageView closeButton;
    private FrameLayout overlay;
    private LinearLayout bottomBar;
    private CatalogueView catalogueView;
    private ChartPopupView sortView;
    private View firstDivider;
    private View secondDivider;

    public CataloguePanel(WebCharts webcharts, Context context) {
        super(context);
        charts = webcharts;
        initView(context);
    }


    private void initView(Context context) {
        // Clears any existing children so that only the single inflated layout is added at the
        // end.
        removeAllViews();

        View view = View.inflate(context, R.layout.list_menu, null);

        contentContainer = (LinearLayout) view.findViewById(R.id.fl_menu_content);

        // Each child view is built with the charts and this panel, then added to the container
        // before its visibility is set.
        catalogueView = new CatalogueView(charts, context, this);
        contentContainer.addView(catalogueView);

        catalogueView.setPanelVisibility(View.GONE);
        sortView = new ChartPopupView(charts, context, this);
        contentContainer.addView(sortView);
        // Both content views start hidden.
        sortView.setPopupVisibility(View.GONE);


        closeButton = (ImageView)view.findViewById(R.id.web_button_close);
        sortTab = (TextView) view.findViewById(R.id.list_classify);
        catalogueTab = (TextView) view.findViewById(R.id.list);

        overlay = (FrameLayout) view.findViewById(R.id.layout_close);

        // The close button gets a state list built from two theme images.
        closeButton.setBackgroundDrawable(DrawableStates.createStateList(
                ThemeManager.loadDrawable("catalogue_close_up.png"),
                ThemeManager.loadDrawable("button_close.png")));

        bottomBar = (LinearLayout) view.findViewById(R.id.menu_layout);

        bottomBar.setBackgroundDrawable(ThemeManager.loadDrawable("bottom_bg.png"));

        firstDivider = view.findViewById(R.id.menu_line1);

        secondDivider = view.findViewById(R.id.menu_line2);

        firstDivider.setBackgroundDrawable(ThemeManager.loadDrawable("menu_line.png"));

        secondDivider.setBackgroundDrawable(ThemeManager.loadDrawable("menu_line.png"));

        sortTab.setOnClickListener(this);

        catalogueTab.setOnClickListener(this);

        overlay.setOnClickListener(this);

        overlay.setOnClickListener(this);
        // The root's touch listener lets a touch outside the tabs collapse an open container.
        view.setOnTouchListener(new PanelTouchListener(this));

        addView(view);
    }

    /**
     * Both tabs go back to the aaa.png background; this runs at the start of every click and after
     * item selections in the child views.
     */
    public void resetTabs() {
        catalogueTab.setBackgroundDrawable(ThemeManager.loadDrawable("aaa.png"));
        sortTab.setBackgroundDrawable(ThemeManager.loadDrawable("aaa.png"));
    }

    /**
     * The click is dispatched by view id. For example, with the sort view hidden, a sort-tab click
     * shows the container and the sort view and selects the sort tab; a second click deselects
     * both tabs and hides both again.
     */
    public void onClick(View view) {
        int i = view.getId();
        resetTabs();
        if (i == R.id.list_classify) {
            // Opening one view always hides the other and moves the selection to the clicked tab.
            if (sortView.getVisibility() != View.VISIBLE) {
                contentContainer.setVisibility(View.VISIBLE);
                sortView.setPopupVisibility(View.VISIBLE);
                catalogueView.setPanelVisibility(View.GONE);
                // The selected flags are set after the child visibility calls; in the list branch
                // this order matters, because CatalogueView.setPanelVisibility deselects
                // catalogueTab itself.
                catalogueTab.setSelected(false);
                sortTab.setSelected(true);
            } else {
                catalogueTab.setSelected(false);
                sortTab.setSelected(false);

                contentContainer.setVisibility(View.GONE);
                sortView.setPopupVisibility(View.GONE);
                resetTabs();
            }
        } else if (i == R.id.list) {
            if (catalogueView.getVisibility() != View.VISIBLE) {
                contentContainer.setVisibility(View.VISIBLE);
                catalogueView.setPanelVisibility(View.VISIBLE);
                sortView.setPopupVisibility(View.GONE);
                sortTab.setSelected(false);
                // This must follow setPanelVisibility above, which clears this tab's selection;
                // setting it earlier would leave the tab unselected.
                catalogueTab.setSelected(true);
            } else {
                catalogueTab.setSelected(false);
                sortTab.setSelected(false);
                contentContainer.setVisibility(View.GONE);
                catalogueView.setPanelVisibility(View.GONE);
                resetTabs();
            }
        } else if (i == R.id.layout_close) {
            // A click on the close area dismisses the charts and does not touch tab state.
            charts.dismissSafely();
        }
    }
}
