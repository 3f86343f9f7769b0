/*
 * Builds a themed bottom bar from a JSON config string supplied by the host and reacts to taps on
 * its entries. createContentView parses the config and turns its "tabs" or "buttons" array, plus a
 * trailing close entry, into TabItem objects. It then fills parallel lists of backgrounds, icons,
 * titles, layouts and views that share one index per entry. Taps go through TabClickListener into
 * onTabClick, which restyles entries via selectTab and then runs a JavaScript function through the
 * host, opens a submenu popup, switches pages or handles the close entry. The builder methods must
 * run in createContentView's order because each reads lists that earlier ones fill.
 */
package com.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.ui.ToastHelper;
import com.velvinor.tabview.fragment.BaseTabFragment;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookPaths;

/**
 * 底部菜单
 */
public class BottomTabView extends BaseTabFragment {
    /** 父页面 */
	WebActivityHost host;
	/** 底部菜单配置项 */
	private JSONObject config;
	/** 底部菜单：横排容器 */
	private LinearLayout bottomBar;
	/** 底部菜单：按钮项 */
	private ArrayList tabItems;
	/** 底部菜单：每个按钮的背景 */
	private List tabBackgrounds;
	/** 底部菜单：每个按钮容器 */
	private List tabLayouts;
	/** 底部菜单：每个按钮图标容器 */
	private List tabIcons;
	/** 底部菜单：每个按钮文字容器 */
	private List tabLabels;
	/** 底部菜单：用于存放定义好的图标drawable */
	private List tabIconDrawables;
	/** 底部菜单：图标drawable列表 */
	private List tabIconList;
	/** 底部菜单：用于存放按钮文字 */
	private List tabTitles;
	/** 菜单形态（tab、button） */
	private String screenType = "";
	/** 是否有关闭按钮(true、false) */
	private boolean closeEnabled = false;
	/** 关闭按钮的文字 */
	String closeText;
	/** 页面切换监听器 */
	private PagePositionListener pageListener;
	/**
	 * Screen density read in createContentView; SubMenuClickListener uses it to lift submenus
	 * above the bar, so it stays zero until the content view has been created.
	 */
	float density;
	
	public BottomTabView(){}

	/**
	 * Both references are needed before createContentView runs: host supplies the config string
	 * and current index, and pageListener receives page switches in tab mode.
	 */
	public BottomTabView(WebActivityHost host, PagePositionListener pageListener){
	    this.host = host;
	    this.pageListener = pageListener;
	}

    /**
     * Rebuilds tabItems from the config array chosen by screenType; any other screenType gives no
     * configured items, leaving only the close entry.
     */
    private void parseTabItems() {
        tabItems = new ArrayList();// 底部菜单：初始化
        try {
            JSONArray items = null;
            if (screenType.contentEquals("tab")) {// tab形态的底部菜单
                items = config.getJSONArray("tabs");
            } else if (screenType.contentEquals("button")) {
                items = config.getJSONArray("buttons");
            }
            int items_length = 0;
            // With an unrecognised screenType, items stays null and the loop runs zero times.
            if (items != null) {
                items_length = items.length();
            }
            for (int i = 0; i < items_length; i++) {// 底部菜单：组装按钮
                JSONObject itemJSONObject = items.getJSONObject(i);
                TabItem tabItem = new TabItem(this);
                tabItem.title = itemJSONObject.getString("name");
                // Configured entries carry only a title and leave iconName null, so only the close
                // entry has a named icon.
                tabItem.iconName = null;
                tabItems.add(tabItem);
            }
            // 最后追加关闭按钮
            TabItem tabItem = new TabItem(this);
            tabItem.title = null;
            tabItem.iconName = "catalogue_close_up.png";
            tabItems.add(tabItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * 创建用于底部菜单的StateListDrawable
	 * 
	 * @return 按钮背景
	 */
	private StateListDrawable createTabBackground() {
		StateListDrawable tabBackground = new StateListDrawable();
		Drawable drawable_nomal = null;
		Drawable drawable_down = null;
		Drawable drawable_black = null;
		ThemeManager.applyThemeFile("");
		drawable_nomal = ThemeManager.loadDrawable("");
		drawable_down = ThemeManager.loadDrawable("");
		drawable_black = ThemeManager.loadDrawable("");
		// StateListDrawable uses the first state set that matches, so pressed wins over focused,
		// disabled and selected, and the empty set at the end is the fallback for every other
		// state.
		tabBackground.addState(new int[] { android.R.attr.state_pressed },
				drawable_down);
		tabBackground.addState(new int[] { android.R.attr.state_focused },
				drawable_black);
		tabBackground.addState(new int[] { -android.R.attr.state_enabled },
				drawable_black);
		tabBackground.addState(new int[] { android.R.attr.state_selected },
				drawable_black);
		tabBackground.addState(new int[] {}, drawable_nomal);
		return tabBackground;
	}

	// 为底部菜单创建带有不同状态的背景
	private void buildTabBackgrounds() {
		try {
			int count = tabItems.size();
			tabBackgrounds = new ArrayList();
			// Creates count+1 separate drawables rather than sharing one, so each tab's background
			// tracks its own pressed state.
			for (int i = 0; i < count + 1; i++) {// 每个标签分配一个StateListDrawable
				StateListDrawable background = createTabBackground();
				// 设置背景
				tabBackgrounds.add(background);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 将需要用的的资源转为Drawable，这样在布局当中方便使用。
	private void buildTabIcons() {
		int count = tabItems.size();
		tabIconDrawables = new ArrayList();
		// Keeps one entry per item, adding null where no drawable loads, so getTabIcon(i) stays
		// aligned with tabItems.
		for (int i = 0; i < count; i++) {// 底部菜单：设置图标
			Drawable drawable = ThemeManager
					.loadDrawable(((TabItem) tabItems.get(i)).iconName);
			if (drawable != null) {// 转换为Drawable
				tabIconDrawables.add(drawable);
			} else
				tabIconDrawables.add(null);
		}
	}

	private List buildTabIconList() {
		tabIconList = new ArrayList();
		for (int i = 0; i < tabItems.size(); i++) {
			Drawable drawable = ThemeManager
					.loadDrawable(((TabItem) tabItems.get(i)).iconName);
			tabIconList.add(drawable);
		}
		return tabIconList;
	}

	/**
	 * Copies titles in item order; the close entry contributes a null title.
	 */
	private void buildTabTitles() {
		tabTitles = new ArrayList();
		for (int i = 0; i < tabItems.size(); i++) {
			tabTitles.add(((TabItem) tabItems.get(i)).title);
		}
	}

	/**
	 * Text colours for button mode, where the first matching state wins: a pressed label gets the
	 * down colour, while an enabled, selected, unpressed label matches state_enabled at index 1
	 * before state_selected and so gets the up colour.
	 */
	private ColorStateList createTextColor() {
		int[] colors = new int[] {
				ThemeManager.readThemeValue("theme_text_tab_down"),
				ThemeManager.readThemeValue("theme_text_tab_up"),
				ThemeManager.readThemeValue("theme_text_tab_up"),
				ThemeManager.readThemeValue("theme_text_tab_up"),
				ThemeManager.readThemeValue("theme_text_tab_up") };
		int[][] states = new int[5][];

		states[0] = new int[] { android.R.attr.state_pressed };

		states[1] = new int[] { android.R.attr.state_enabled };

		states[2] = new int[] { android.R.attr.state_focused };

		states[3] = new int[] { android.R.attr.state_selected };

		states[4] = new int[] {};

		ColorStateList csl = new ColorStateList(states, colors);

		return csl;
	}

	// 设置底部菜单点击事件
	private void bindTabClicks(Context context) {
		// 设置点击事件
		for (int i = 0; i < (tabLayouts.size()); i++) {
			LinearLayout tab_Layout = (LinearLayout) tabLayouts.get(i);
			// Each listener keeps a fixed index equal to the item's position, because buildTabBar
			// adds exactly one layout per item, in order.
			tab_Layout.setOnClickListener(new TabClickListener(this, i));
		}
	}

	// 设置底部菜单背景、图标和文字
	private void buildTabBar(Activity activity) {
		bottomBar.setOrientation(LinearLayout.HORIZONTAL);
		Drawable toolBarFs = ThemeManager.loadDrawable("bottom_bg.png");
		bottomBar.setBackgroundDrawable(toolBarFs);
		// Density scales the 50dp bar height; at density 2.0, tabHeight is 100px and the divider
		// height (0.7 of it) is 70px.
		final float padding = activity.getResources().getDisplayMetrics().density;
		int tabHeight = (int) (padding * 50.0f);
		// Each tab fills the bar with weight 1, so the tabs share the width equally.
		LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, tabHeight, 1f);
		scrollViewParams.gravity = Gravity.CENTER;
		int lineHeight = (int) (tabHeight * 0.7);

		// 设置底部菜单背景和文字
		for (int i = 0; i < (tabItems.size()); i++) {// 遍历底部菜单：设置图标、文字
			// 设置背景、图标、文字
			LinearLayout tab = new LinearLayout(activity);
			tabLayouts.add(tab);
			tab.setOrientation(LinearLayout.VERTICAL);
			tab.setGravity(Gravity.CENTER);
			// linearLayout添加到tab上 添加imageView和TextView
			LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
					(UserSettings.getDisplayWidth() - tabItems.size() + 2)
							/ (tabItems.size()),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// tabParams width is (display width - n + 2) / n in integer division, e.g. a 720px
			// display with 4 items gives 718 / 4 = 179; it sizes the icon and label inside the
			// tab, not the tab itself.
			tab.setId(i);
			// 最后一项为关闭按钮
			if (i == tabItems.size() - 1) {
				((LinearLayout) tabLayouts.get(i))
						.setBackgroundDrawable((Drawable) tabBackgrounds.get(i));
				// The close entry shows only the two-state icon from createCloseIcon; its label is
				// created but not added to the tab, only to tabLabels, so the indices stay
				// aligned.
				ImageView icon = new ImageView(activity);
				icon.setPadding(0, 0, 0, 0);
				icon.setImageDrawable(createCloseIcon());
				icon.setDuplicateParentStateEnabled(true);
				tab.addView(icon, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				tabIcons.add(icon);
				TextView label = new TextView(activity);
				tabLabels.add(label);
			} else if (getTabIcon(i) != null && getTabTitle(i) != null
					&& !getTabTitle(i).contentEquals("")) {
				// Icon and non-empty title: both views go into the tab, and both lists get an
				// entry.
				ImageView icon = new ImageView(activity);
				icon.setPadding(0, 10, 0, 0);
				icon.setImageDrawable(getTabIcon(i));
				tab.addView(icon, tabParams);
				tabIcons.add(icon);

				TextView label = new TextView(activity);
				label.setPadding(0, 0, 0, 10);
				label.setText(getTabTitle(i));
				// Tab mode starts every label with the down colour; selectTab then sets the
				// unselected ones to the up colour.
				if (screenType.contentEquals("tab")) {
					label.setTextColor(ThemeManager
							.readThemeValue("theme_text_tab_down"));
				} else {
					label.setTextColor(createTextColor());
				}
				label.setDuplicateParentStateEnabled(true);
				label.setTextSize(14);
				label.setGravity(Gravity.CENTER_HORIZONTAL);
				tab.addView(label, tabParams);
				tabLabels.add(label);
			} else if (getTabIcon(i) != null) {
				// Icon only: a blank label is still added to tabLabels, so the lists keep one
				// entry per item.
				ImageView icon = new ImageView(activity);
				icon.setPadding(0, 0, 0, 0);
				icon.setImageDrawable(getTabIcon(i));
				tab.addView(icon, tabParams);
				tab.setClickable(false);
				tabIcons.add(icon);
				icon.setDuplicateParentStateEnabled(true);
				TextView label = new TextView(activity);
				tabLabels.add(label);
				label.setDuplicateParentStateEnabled(true);
			} else if (getTabTitle(i) != null
					&& !getTabTitle(i).contentEquals("")) {
				// Title only: an empty ImageView keeps tabIcons aligned; it is not added to the
				// tab.
				ImageView icon = new ImageView(activity);
				tabIcons.add(icon);
				TextView label = new TextView(activity);
				label.setPadding(0, 0, 0, 0);
				label.setText(getTabTitle(i));
				if (screenType.contentEquals("tab")) {
					label.setTextColor(ThemeManager
							.readThemeValue("theme_text_tab_down"));
				} else {
					label.setTextColor(createTextColor());
				}
				label.setTextSize(14);
				label.setGravity(Gravity.CENTER_HORIZONTAL);
				label.setDuplicateParentStateEnabled(true);
				tab.addView(label, tabParams);
				tabLabels.add(label);
			} else {
				// Neither icon nor title: nulls keep both lists aligned, and selectTab skips null
				// entries.
				tabIcons.add(null);
				tabLabels.add(null);
			}

			// Every branch above adds exactly one entry to tabIcons and to tabLabels, which
			// selectTab relies on when it indexes them by tab position.
			bottomBar.addView(tab, scrollViewParams);

			// 按钮之间的分隔线
			ImageView line = new ImageView(activity);
			// A 1px-wide divider follows every tab, including the last, at 0.7 of the bar height.
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
					1, lineHeight);
			lineParams.gravity = Gravity.CENTER;
			Drawable lineFs = ThemeManager.loadDrawable("menu_line.png");
			line.setBackgroundDrawable(lineFs);
			bottomBar.addView(line, lineParams);
		}
	}

	/**
	 * Bounds-checked lookup that returns null for a missing list or an out-of-range index, so
	 * buildTabBar treats such entries as having no icon.
	 */
	private Drawable getTabIcon(int index) {
		if (tabIconDrawables == null || index < 0
				|| index >= tabIconDrawables.size()) {
			return null;
		}
		return (Drawable) tabIconDrawables.get(index);
	}

	/**
	 * Same null-on-out-of-range rule as getTabIcon, applied to tabTitles.
	 */
	private String getTabTitle(int index) {
		if (tabTitles == null || index < 0 || index >= tabTitles.size()) {
			return null;
		}
		return (String) tabTitles.get(index);
	}

	/**
	 * Runs selectTab first, then looks up the entry at the same index in the config's "buttons"
	 * array, so that array's order must match the tab order. In tab mode with no "buttons" array,
	 * or for the close entry whose index equals the button count, the lookup throws JSONException
	 * and the catch ends the call after selection.
	 */
	final void onTabClick(int index) {
		// 切换tab
		selectTab(index, getHostActivity());

		try {
			// 点击按钮：按钮调用其函数，菜单打开子菜单
			JSONArray buttons = config.getJSONArray("buttons");
			JSONObject button = buttons.getJSONObject(index);
			String type = button.getString("type");
			if (type.contentEquals("button")) {
				String jsFunc = button.getString("jsFunc");
				// A button's function runs only when the network is available; otherwise a short
				// toast shows the no-network message.
				if (!BookPaths.isNetworkAvailable()) {
					CharSequence text = getHostActivity().getText(R.string.str_neterror_nonet);
					ToastHelper.makeText(getHostActivity(), text, Toast.LENGTH_SHORT).show();
				} else {
				    // The function is passed to the host as a javascript: URL with no arguments,
				    // e.g. jsFunc "refresh" becomes javascript:refresh().
				    host.showMessage("javascript:"+jsFunc+"()");
				}
				
			} else if (type.contentEquals("menu")) {
				JSONArray subMenu = button.getJSONArray("submenu");
				// texts and funcs are filled in one loop, so a submenu position indexes the same
				// entry in both; a submenu entry missing name or jsFunc throws, and no menu opens.
				ArrayList texts = new ArrayList();
				ArrayList funcs = new ArrayList();
				for (int j = 0; j < subMenu.length(); j++) {
					JSONObject subItem = subMenu.getJSONObject(j);
					texts.add(subItem.getString("name"));
					funcs.add(subItem.getString("jsFunc"));
				}
				// The submenu listener is invoked directly rather than registered, so the popup
				// opens on this same tap.
				new SubMenuClickListener(this, texts, funcs).onClick((LinearLayout)tabLayouts.get(index));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pressed-and-enabled shows button_close.png; every other state falls through to the empty set
	 * and shows catalogue_close_up.png.
	 */
	public StateListDrawable createCloseIcon() {
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, ThemeManager
				.loadDrawable("button_close.png"));
		stateDrawable.addState(new int[] {}, ThemeManager
				.loadDrawable("catalogue_close_up.png"));
		return stateDrawable;
	}

	// 切换tab，被onTabClick调用
	public void selectTab(int index, Context context) {
		// Walks every item so the chosen one gets selected styling and all others unselected
		// styling; an index outside 0..size-1 leaves every tab unselected. tabLayouts,
		// tabBackgrounds, tabIcons and tabLabels must each hold at least tabItems.size() entries.
		for (int i = 0; i < tabItems.size(); i++) {
			if (index == i) {// 遍历点中的tab
				((LinearLayout) tabLayouts.get(i))
						.setBackgroundDrawable((Drawable) tabBackgrounds.get(i));
				if (tabLabels.get(i) != null) {
					if (screenType.contentEquals("tab")) {
						((TextView) tabLabels.get(i)).setTextColor(ThemeManager
								.readThemeValue("theme_text_tab_down"));
					} else {
						((TextView) tabLabels.get(i))
								.setTextColor(createTextColor());
					}
				}
				// Choosing the close entry asks for confirmation through ClosePopup when closeConf
				// is true; otherwise it calls host.onPageReady directly.
				if (index == tabItems.size() - 1) {// 右下角关闭按钮
					if (closeEnabled) {
						new ClosePopup(this).show();
					} else {
					    host.onPageReady();
					}
				} else if (screenType.contentEquals("tab")) {
					((LinearLayout) tabLayouts.get(index)).setBackgroundDrawable(ThemeManager.loadDrawable("bottom_bg.png"));
					if (tabIcons.get(i) != null) {
						((ImageView) tabIcons.get(i)).setImageDrawable(createCloseIcon());
					}
					if (tabLabels.get(i) != null) {
						((TextView) tabLabels.get(i)).setTextColor(ThemeManager.readThemeValue("theme_text_tab_down"));
					}    	
					// Only tab mode reports the page switch; in button mode, selection changes
					// styling alone.
					pageListener.selectPage(i);
				} else if (screenType.contentEquals("button")) {
					
				}
			} else {
				((LinearLayout) tabLayouts.get(i))
						.setBackgroundDrawable((Drawable) tabBackgrounds.get(i));
				// Unselected tabs with an icon view get the close-icon drawable, and in tab mode
				// their labels take the up colour.
				if (tabIcons.get(i) != null) {
					((ImageView) tabIcons.get(i))
							.setImageDrawable(createCloseIcon());

				}
				if (tabLabels.get(i) != null) {
					if (screenType.contentEquals("tab")) {
						((TextView) tabLabels.get(i)).setTextColor(ThemeManager
								.readThemeValue("theme_text_tab_up"));
					} else {
						((TextView) tabLabels.get(i))
								.setTextColor(createTextColor());
					}
				}// 将原tab的图标和标签文字改变
			}
		}
	}
	
	public void onHide() {
	}
	
	/** 底部菜单的根视图，弹出菜单以它为锚点 */
	public View getTabView() {
		return getView();
	}
	
	@Override
	public View createContentView() {
		// Density is read first, so it is set even when config parsing fails.
		density = getHostActivity().getResources().getDisplayMetrics().density;
		try {
			// Config fields are read in order, and an exception stops at the failing field,
			// leaving later ones at their defaults; for example, a missing closeConf leaves
			// closeEnabled false and closeText null.
			config = new JSONObject(host.getGroupIdentity());
			screenType = config.getString("screenType");
			closeEnabled = config.getBoolean("closeConf");
			closeText = config.getString("closeStr");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// No bar is built when the config string could not be parsed.
		if (config == null
		        || config.toString().contentEquals("")
		        || config.toString().contentEquals("null")) {
		    return null;
		}
        parseTabItems();
        View rootView = getHostActivity().getLayoutInflater().inflate(R.layout.custom_web_menu, null);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.bottom_bar);
        // These three lists start empty because buildTabBar appends to them, so they must exist
        // before it runs.
        tabLayouts = new ArrayList();
        tabLabels = new ArrayList();
        tabIcons = new ArrayList();
        // Order matters: buildTabBar reads the backgrounds, icons and titles built here, and
        // bindTabClicks needs the layouts that buildTabBar creates.
        buildTabBackgrounds();
        buildTabIcons();
        buildTabIconList();
        buildTabTitles();
        buildTabBar(getHostActivity());
        bindTabClicks((Context) getHostActivity());
        // With only the close entry there is nothing to preselect; otherwise the host's current
        // index is selected, which runs the close action if that index is the last one.
        if (tabItems.size() != 1) {
            selectTab(host.getCurrentIndex(), getHostActivity());
        } // 选中当前页对应的标签
        return rootView;
	}
	
	
}
