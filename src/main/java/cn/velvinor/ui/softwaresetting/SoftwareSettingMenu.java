/*
 * A fragment that draws the bottom tab bar for a SettingsTabHost and keeps the highlighted tab in
 * step with the pager. createContentView reads the host's tabs, fills lists of backgrounds, icons,
 * selected icons and titles indexed by tab position, builds one pane and one divider per tab,
 * binds click listeners and selects the host's initial index. A selection arrives either from a
 * click through TabClickListener or from an Observable notification. selectTab restyles every
 * pane, then either forwards the index to the TabSelector or, for the last tab, calls
 * host.refreshTabs, which closes the activity. The static current field lets the activity reach
 * the live instance for theme reloads.
 */
package cn.velvinor.ui.softwaresetting;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.service.thememgr.ThemeReloadListener;

import com.velvinor.tabview.fragment.BaseTabFragment;
import com.velvinor.user.UserSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SoftwareSettingMenu extends BaseTabFragment implements ThemeReloadListener, Observer {
    /**
     * The host's own list, not a copy, taken in createContentView.
     */
    private ArrayList tabItems;
    /**
     * tabLayouts, tabIcons and tabLabels are indexed by tab position. buildTabs adds a pane for
     * every tab, and each of its icon and title branches adds one icon view and one label view, so
     * selectTab can look them up with the same i.
     */
    private List tabLayouts;
    /**
     * Set in createContentView and cleared in onDestroy only while it still points to this
     * instance.
     */
    public static SoftwareSettingMenu current = null;
    private LinearLayout tabBar;
    private List tabLabels;
    private List tabIcons;
    /**
     * One divider per tab, placed after each pane, the last one included.
     */
    private List dividers;
    /**
     * One state-list background per tab, rebuilt by initTabBackgrounds on theme reload.
     */
    private List tabBackgrounds;
    private List tabIconDrawables;
    private List tabSelectedIcons;
    private List tabTitles;
    private SettingsTabHost host;
    private TabSelector pageListener;
    View contentView;

    /**
     * The fragment framework needs a no-argument constructor to recreate the fragment. In that
     * case host and pageListener stay null, so createContentView returns null.
     */
    public SoftwareSettingMenu() {
    }

    public SoftwareSettingMenu(SettingsTabHost host, TabSelector pageListener) {
        this.host = host;
        this.pageListener = pageListener;
    }

    /**
     * Every state uses the same bottom_bg image. StateListDrawable picks the first entry that
     * matches the view's state, so the empty state set has to come last as the fallback.
     */
    private StateListDrawable createTabBackground() {
        StateListDrawable background = new StateListDrawable();
        ThemeManager.applyThemeFile("bottom_bg.png");
        Drawable normal = ThemeManager.loadDrawable("bottom_bg.png");
        Drawable pressed = ThemeManager.loadDrawable("bottom_bg.png");
        Drawable disabled = ThemeManager.loadDrawable("bottom_bg.png");
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        background.addState(new int[]{android.R.attr.state_focused}, disabled);
        background.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        background.addState(new int[]{android.R.attr.state_selected}, disabled);
        background.addState(new int[]{}, normal);
        return background;
    }

    /**
     * Builds a new list with one background per tab, using the current theme. It does nothing
     * while tabItems is null.
     */
    private void initTabBackgrounds() {
        if (tabItems != null) {
            tabBackgrounds = new ArrayList();
            for (int i = 0; i < tabItems.size(); i++) {
                tabBackgrounds.add(createTabBackground());
            }
        }
    }

    /**
     * Loads each tab's icon by its iconName. A tab whose iconName is empty gets whatever
     * loadDrawable returns for "".
     */
    private void loadTabIcons() {
        tabIconDrawables = new ArrayList();
        for (int i = 0; i < tabItems.size(); i++) {
            tabIconDrawables.add(ThemeManager.loadDrawable(((SoftwareSettingTab) tabItems.get(i)).iconName));
        }
    }

    /**
     * Uses the same iconName as loadTabIcons, so a selected icon shows the same image as the
     * unselected one.
     */
    private List loadTabSelectedIcons() {
        tabSelectedIcons = new ArrayList();
        for (int i = 0; i < tabItems.size(); i++) {
            tabSelectedIcons.add(ThemeManager.loadDrawable(((SoftwareSettingTab) tabItems.get(i)).iconName));
        }
        return tabSelectedIcons;

    }

    private void loadTabTitles() {
        tabTitles = new ArrayList();
        for (int i = 0; i < tabItems.size(); i++) {
            tabTitles.add(((SoftwareSettingTab) tabItems.get(i)).title);
        }
    }


    /**
     * Only re-themes the dividers that buildTabs already created; it adds no new views.
     */
    private void updateDividers() {
        int size = dividers.size();
        for (int i = 0; i < size; i++) {
            View v = (View) dividers.get(i);
            v.setBackgroundDrawable(ThemeManager.loadDrawable("menu_line.png"));
        }
    }

    /**
     * Each pane gets its own listener that holds its index, so a click selects that tab.
     */
    private void bindTabClicks(final Context context) {
        for (int i = 0; i < tabLayouts.size(); i++) {
            final int rIdx = i;
            ((LinearLayout) tabLayouts.get(i)).setOnClickListener(new TabClickListener(this, rIdx, context));
        }
    }

    /**
     * Must run after the icon, title and background lists are loaded, because it reads them by
     * index. Every pane shares layoutParam with weight 1, so the panes split the bar's width
     * equally.
     */
    private void buildTabs(Activity activity) {
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        ThemeManager.applyThemeFile("bottom_bg.png");
        tabBar.setBackgroundDrawable(ThemeManager.loadDrawable("bottom_bg.png"));
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // 由dp转换为像素
        int tabH = (int) (50F * dm.density);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, tabH, 1.0f);
        layoutParam.gravity = Gravity.CENTER;
        int divH = (int) (tabH * 0.7);
        for (int i = 0; i < tabItems.size(); i++) {
            LinearLayout pane = new LinearLayout(activity);
            tabLayouts.add(pane);
            pane.setOrientation(LinearLayout.VERTICAL);
            pane.setGravity(Gravity.CENTER);
            // The child width is (display width - n + 2) / n. For a display width of 1080 and 3
            // tabs that is 1079 / 3 = 359 px.
            LinearLayout.LayoutParams subParam = new LinearLayout.LayoutParams((UserSettings.getDisplayWidth() - tabItems.size() + 2) / (tabItems.size()), LinearLayout.LayoutParams.WRAP_CONTENT);
            pane.setId(i);
            // The last tab always shows the close icon. Its label is created but not added to the
            // pane, so no text appears.
            if (i == tabItems.size() - 1) {
                ((LinearLayout) tabLayouts.get(i)).setBackgroundDrawable((Drawable) tabBackgrounds.get(i));
                ImageView icon = new ImageView(activity);
                icon.setPadding(0, 0, 0, 0);
                icon.setImageDrawable(getCloseIcon());
                icon.setDuplicateParentStateEnabled(true);
                pane.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tabIcons.add(icon);
                TextView label = new TextView(activity);
                tabLabels.add(label);
            } else {
                // An icon and a non-empty title: the icon sits above the label, with padding of 10
                // at the top and the bottom.
                if (getIcon(i) != null && getTitle(i) != null && !getTitle(i).contentEquals("")) { // icon and title;
                    ImageView icon = new ImageView(activity);
                    icon.setPadding(0, 10, 0, 0);
                    icon.setImageDrawable(getIcon(i));
                    pane.addView(icon, subParam);
                    tabIcons.add(icon);
                    TextView label = new TextView(activity);
                    label.setPadding(0, 0, 0, 10);
                    label.setText(getTitle(i));
                    label.setTextColor(ThemeManager.readThemeValue("theme_text_tab_down"));
                    label.setTextSize(14);
                    label.setGravity(Gravity.CENTER_HORIZONTAL);
                    label.setDuplicateParentStateEnabled(true);
                    pane.addView(label, subParam);
                    tabLabels.add(label);
                } else if (getIcon(i) != null) { // icon;
                    ImageView icon = new ImageView(activity);
                    icon.setPadding(0, 0, 0, 0);
                    icon.setImageDrawable(getIcon(i));
                    pane.addView(icon, subParam);
                    icon.setDuplicateParentStateEnabled(true);
                    tabIcons.add(icon);
                    TextView label = new TextView(activity);
                    tabLabels.add(label);
                } else if (getTitle(i) != null && !getTitle(i).contentEquals("")) { // title;
                    ImageView icon = new ImageView(activity);
                    tabIcons.add(icon);
                    TextView label = new TextView(activity);
                    label.setPadding(0, 0, 0, 0);
                    label.setText(getTitle(i));
                    label.setTextColor(ThemeManager.readThemeValue("theme_text_tab_down"));
                    label.setTextSize(14);
                    label.setGravity(Gravity.CENTER_HORIZONTAL);
                    label.setDuplicateParentStateEnabled(true);
                    pane.addView(label, subParam);
                    tabLabels.add(label);
                }
            }
            tabBar.addView(pane, layoutParam);
            ImageView div = new ImageView(activity);
            dividers.add(div);
            LinearLayout.LayoutParams divLayout = new LinearLayout.LayoutParams(1, divH);
            div.setBackgroundDrawable(ThemeManager.loadDrawable("menu_line.png"));
            divLayout.gravity = Gravity.CENTER;
            tabBar.addView(div, divLayout);
        }
    }

    /**
     * Returns null if the index is out of range or the icons are not loaded yet. buildTabs relies
     * on this to choose its branch.
     */
    private Drawable getIcon(int index) {
        if (tabIconDrawables != null && index >= 0 && index < tabIconDrawables.size()) {
            return (Drawable) tabIconDrawables.get(index);
        }
        return null;
    }

    private Drawable getSelectedIcon(int index) {
        if (tabSelectedIcons != null && index >= 0 && index < tabSelectedIcons.size()) {
            return (Drawable) tabSelectedIcons.get(index);
        }
        return null;
    }

    private String getTitle(int index) {
        if (tabTitles != null && index >= 0 && index < tabTitles.size()) {
            return (String) tabTitles.get(index);
        }
        return null;
    }

    /**
     * Returns a new drawable on each call. button_close appears while the icon is pressed and
     * enabled, catalogue_close_up otherwise.
     */
    public StateListDrawable getCloseIcon() {
        StateListDrawable icons = new StateListDrawable();
        icons.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, ThemeManager.loadDrawable("button_close.png"));
        icons.addState(new int[]{}, ThemeManager.loadDrawable("catalogue_close_up.png"));
        return icons;
    }

    /**
     * The chosen pane gets the plain bottom_bg background, its selected icon and the tab_down text
     * color. Every other pane gets back its state-list background, its normal icon (the close icon
     * for the last tab) and the tab_up color. An index outside 0..n-1 matches no pane, so nothing
     * is forwarded. With 3 tabs, index 2 calls host.refreshTabs and closes the activity, even when
     * the index comes from the initial selection or from update.
     */
    public void selectTab(int index, Context context) {
        for (int i = 0; i < tabItems.size(); i++) {
            if (index == i) {
                ((LinearLayout) tabLayouts.get(index)).setBackgroundDrawable(ThemeManager.loadDrawable("bottom_bg.png"));
                if (tabIcons.get(i) != null) ((ImageView) tabIcons.get(i)).setImageDrawable(getSelectedIcon(i));
                if (tabLabels.get(i) != null) ((TextView) tabLabels.get(i)).setTextColor(ThemeManager.readThemeValue("theme_text_tab_down"));
                if (index == tabItems.size() - 1) {
                    ((ImageView) tabIcons.get(i)).setImageDrawable(getCloseIcon());
                    host.refreshTabs();
                } else {
                    pageListener.setSelectedTab(i);
                }
            } else {
                ((LinearLayout) tabLayouts.get(i)).setBackgroundDrawable((Drawable) tabBackgrounds.get(i));
                if (tabIcons.get(i) != null) ((ImageView) tabIcons.get(i)).setImageDrawable(i == tabItems.size() - 1 ? getCloseIcon() : getIcon(i));
                if (tabLabels.get(i) != null) ((TextView) tabLabels.get(i)).setTextColor(ThemeManager.readThemeValue("theme_text_tab_up"));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        // This check keeps a newer instance's reference from being cleared.
        if (current == this) current = null;
        super.onDestroy();
    }

    /**
     * Rebuilds the backgrounds and re-themes the dividers, then runs selectTab again with the
     * pager's current index, or 0 when there is no pageListener, to apply the new colors. That
     * also forwards the index to pageListener again.
     */
    @Override
    public void reloadTheme() {
        ThemeManager.applyThemeFile("bottom_bg.png");
        tabBar.setBackgroundDrawable(ThemeManager.loadDrawable("bottom_bg.png"));
        initTabBackgrounds();
        updateDividers();
        int selectTab = (pageListener != null) ? pageListener.getSelectedTab() : 0;
        selectTab(selectTab, getActivity());

    }

    /**
     * A null notification is ignored. Any other value is turned into text and parsed as a tab
     * index, and a value that is not an integer throws NumberFormatException.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            selectTab(Integer.parseInt(data.toString()), getActivity());
        }
    }

    /**
     * The order matters. The lists have to exist before buildTabs reads them, and buildTabs has to
     * fill tabLayouts before bindTabClicks and selectTab use it.
     */
    @Override
    public View createContentView() {
        if (host == null)
            return null;
        tabItems = host.getTabs();
        current = this;
        contentView = getActivity().getLayoutInflater().inflate(
                R.layout.custom_web_menu, null);
        tabBar = (LinearLayout) contentView.findViewById(R.id.ll_title_bottom_main);
        tabLayouts = new ArrayList();
        tabLabels = new ArrayList();
        tabIcons = new ArrayList();
        dividers = new ArrayList();
        initTabBackgrounds();
        loadTabIcons();
        loadTabSelectedIcons();
        loadTabTitles();
        buildTabs(getActivity());
        bindTabClicks(getActivity());
        // The initial index is the host's "default_tab" value, which comes from getTabCount.
        int selectTab = host.getTabCount();
        selectTab(selectTab, getActivity());

        return contentView;
    }
}
