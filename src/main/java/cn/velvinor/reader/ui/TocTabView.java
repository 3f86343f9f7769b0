/*
 * Builds a themed bottom tab bar from the activity's tab list and keeps its look in step with the
 * selected tab. createContentView reads the tabs, prepares per-tab lists of backgrounds, icons and
 * titles, then builds one LinearLayout plus a divider per tab, binds click listeners and
 * highlights the activity's default tab. A click or an observer update goes through onTabSelected,
 * which restyles the bar and either switches the pager page or, for the last tab, closes the
 * activity. All per-tab lists are indexed by tab position.
 */
package cn.velvinor.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.ui.CustomTabData;
import com.velvinor.tabview.fragment.BaseTabFragment;
import com.velvinor.user.UserSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TocTabView extends BaseTabFragment implements Observer{
	private LinearLayout tabContainer;
	private TabPagerManager pager;
	/**
	 * Tab descriptors as CustomTabData, taken from TocActivity.tabs in createContentView.
	 */
	private ArrayList tabs;
	private List tabLayouts;
	private List tabTextViews;
	private List tabImageViews;
	private List dividerViews;
	private List normalBackgrounds;
	private List upIcons;
	private List downIcons;
	private List tabTitles;
	
	public TocTabView()
	{
		super();
	}
	public TocTabView(TabPagerManager pager)
	{
		this.pager = pager;
	}
	/**
	 * The pressed, focused, disabled, selected and default states all use the themed bottom_bg.png
	 * image; buildBackgrounds makes a fresh instance per tab.
	 */
	private StateListDrawable createTabBackground() {
		StateListDrawable drawable = new StateListDrawable();
		ThemeManager.applyThemeFile("bottom_bg.png");
		Drawable up = ThemeManager.loadDrawable("bottom_bg.png");
		Drawable dn = ThemeManager.loadDrawable("bottom_bg.png");
		Drawable sel = ThemeManager.loadDrawable("bottom_bg.png");
		drawable.addState(new int[] { android.R.attr.state_pressed }, dn);
		drawable.addState(new int[] { android.R.attr.state_focused }, sel);
		drawable.addState(new int[] { -android.R.attr.state_enabled }, sel);
		drawable.addState(new int[] { android.R.attr.state_selected }, sel);
		drawable.addState(new int[] {}, up);
		return drawable;
	}
	
	private void buildBackgrounds() {
		if (tabs == null)
			return;
		normalBackgrounds = new ArrayList();
		for (int i = 0; i < tabs.size(); i++) {
			normalBackgrounds.add(createTabBackground());
		}
	}
	private void buildUpIcons() {
		if (tabs == null)
			return;
		upIcons = new ArrayList();
		for (int i = 0; i < tabs.size(); i++) {
			upIcons.add(ThemeManager
					.loadDrawable(((CustomTabData) tabs.get(i)).iconName));
		}
	}
	
	/**
	 * Selected icons match the tab icons except for the last tab, which shows button_close.png
	 * because selecting it closes the screen.
	 */
	private List buildDownIcons() {
		if (tabs == null)
			return null;
		downIcons = new ArrayList();
		for (int i = 0; i < tabs.size(); i++) {
			if (i == tabs.size() - 1) {
				downIcons.add(ThemeManager.loadDrawable("button_close.png"));
			} else {
				downIcons.add(ThemeManager
						.loadDrawable(((CustomTabData) tabs.get(i)).iconName));
			}
		}
		return downIcons;
	}
	
	private void buildTitles() {
		if (tabs == null)
			return;
		tabTitles = new ArrayList();
		for (int i = 0; i < tabs.size(); i++) {
			tabTitles.add(((CustomTabData) tabs.get(i)).title);
		}
	}
	
	/**
	 * Relies on tabContainer, the per-tab view lists and the icon and title lists already being
	 * set up by createContentView.
	 */
	private void buildTabs() {
		Activity activity = this.getActivity();
		// 设置tabController的属性
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		ThemeManager.applyThemeFile("bottom_bg.png");
		tabContainer.setBackgroundDrawable(ThemeManager
				.loadDrawable("bottom_bg.png"));
		float density = activity.getResources().getDisplayMetrics().density;
		// Bar height is 50 density-independent pixels, so at density 2 it is 100 pixels and each
		// divider is 70 pixels tall.
		Float height = density * 50;
		LinearLayout.LayoutParams container_layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height.intValue(), 1);
		container_layout.gravity = Gravity.CENTER;
		int heightLine = (int) (height.intValue() * 0.7);
		for (int i = 0; tabs != null && i < tabs.size(); i++) {
			LinearLayout tab = new LinearLayout(activity);
			tabLayouts.add(tab);

			tab.setOrientation(LinearLayout.VERTICAL);
			// The child size below divides the display width by the tab count after subtracting
			// the count and adding 2: width 480 with 3 tabs gives (480 - 3 + 2) / 3 = 159 pixels;
			// it applies to the icon and title views, not to the tab itself.
			tab.setGravity(Gravity.CENTER);
			// 设置tab的布局属性
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					(UserSettings.getDisplayWidth() - tabs.size() + 2)
							/ (tabs.size()),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The view id equals the tab index.
			tab.setId(i);

			// Icon和Title都有，且Title不能为空字符串
			if (getUpIcon(i) != null
					&& getTitle(i) != null
					&& !getTitle(i).contentEquals("")) {
				// With both an icon and a title, the icon gets top padding and the title bottom
				// padding.
				ImageView imageView = new ImageView(activity);
				imageView.setPadding(0, 10, 0, 0);
				imageView.setImageDrawable(getUpIcon(i));
				tab.addView(imageView, layout);
				tabImageViews.add(imageView);

				TextView text = new TextView(activity);
				text.setPadding(0, 0, 0, 10);
				text.setText(getTitle(i));
				text.setTextColor(ThemeManager
						.readThemeValue("theme_text_tab_down"));
				text.setTextSize(14);
				text.setGravity(Gravity.CENTER_HORIZONTAL);
				tab.addView(text, layout);
				tabTextViews.add(text);
			}
			// 如果只有Icon
			else if (getUpIcon(i) != null) {
				ImageView imageView = new ImageView(activity);
				imageView.setPadding(0, 0, 0, 0);
				imageView.setImageDrawable(getUpIcon(i));
				tab.addView(imageView, layout);
				tabImageViews.add(imageView);

				// This text view is never added to the tab but is still recorded, so tabTextViews
				// stays index-aligned with tabLayouts.
				TextView text = new TextView(activity);
				tabTextViews.add(text);
			}
			// 如果只有Title,且Title不为空字符串
			else if (getTitle(i) != null && !getTitle(i).contentEquals("")) {
				// Likewise an unattached image view keeps tabImageViews aligned.
				ImageView imageView = new ImageView(activity);

				tabImageViews.add(imageView);

				TextView text = new TextView(activity);
				text.setPadding(0, 0, 0, 0);
				text.setText(getTitle(i));
				text.setTextColor(ThemeManager
						.readThemeValue("theme_text_tab_down"));
				text.setTextSize(14);
				text.setGravity(Gravity.CENTER_HORIZONTAL);
				tab.addView(text, layout);
				tabTextViews.add(text);
			} else {
				// With neither icon nor title, null placeholders keep the lists aligned; selectTab
				// skips nulls.
				tabImageViews.add(null);
				tabTextViews.add(null);
			}
			tabContainer.addView(tab, container_layout);

			// line
			ImageView lineImage = new ImageView(activity);

			// A 1-pixel wide divider follows every tab, the last one included.
			LinearLayout.LayoutParams line_param = new LinearLayout.LayoutParams(
					1, heightLine);
			line_param.gravity = Gravity.CENTER;
			lineImage.setBackgroundDrawable(ThemeManager
					.loadDrawable("menu_line.png"));
			dividerViews.add(lineImage);
			tabContainer.addView(lineImage, line_param);
		}
	}
	
	/**
	 * 绑定监听事件
	 */
	private void bindClickListeners() {
		// Must run after buildTabs, since it walks tabLayouts.
		for (int i = 0; i < tabLayouts.size(); i++) {
			LinearLayout tab_layout = (LinearLayout) tabLayouts.get(i);
			tab_layout.setOnClickListener(new TabClickListener(this, i));
		}
	}
	
	/**
	 * The chosen tab gets the plain bottom_bg.png background, its down icon and the
	 * theme_text_tab_down colour; every other tab gets its state-list background, up icon and
	 * theme_text_tab_up colour.
	 */
	private void selectTab(int index, Context context) {
		for (int i = 0; tabs != null && i < tabs.size(); i++) {
			if (index == i) {
				LinearLayout layout = (LinearLayout) tabLayouts.get(index);
				layout.setBackgroundDrawable(ThemeManager
						.loadDrawable("bottom_bg.png"));
				if (tabImageViews.get(i) != null) {
					((ImageView) tabImageViews.get(i))
							.setImageDrawable(getDownIcon(i));
				}
				if (tabTextViews.get(i) != null) {
					((TextView) tabTextViews.get(i)).setTextColor(ThemeManager
							.readThemeValue("theme_text_tab_down"));
				}

			} else {
				LinearLayout layout = (LinearLayout) tabLayouts.get(i);
				layout.setBackgroundDrawable((Drawable) normalBackgrounds.get(i));
				if (tabImageViews.get(i) != null) {
					((ImageView) tabImageViews.get(i))
							.setImageDrawable(getUpIcon(i));
				}
				if (tabTextViews.get(i) != null) {
					((TextView) tabTextViews.get(i)).setTextColor(ThemeManager
							.readThemeValue("theme_text_tab_up"));
				}
			}
		}
	}
	
	/**
	 * Returns null for an out-of-range index or before the titles are built; the two icon getters
	 * below follow the same rule.
	 */
	private String getTitle(int index) {
		if (tabTitles != null && index >= 0 && index < tabTitles.size()) {
			return (String) tabTitles.get(index);
		}
		return null;
	}

	private Drawable getUpIcon(int index) {
		if (upIcons != null && index >= 0 && index < upIcons.size()) {
			return (Drawable) upIcons.get(index);
		}
		return null;
	}

	private Drawable getDownIcon(int index) {
		if (downIcons != null && index >= 0 && index < downIcons.size()) {
			return (Drawable) downIcons.get(index);
		}
		return null;
	}
	public void onTabSelected(int index) {
		selectTab(index, getActivity());
		// The last tab acts as a close button and ends TocActivity; only lower indexes reach
		// pager.selectTab, unchanged.
		if (index == tabs.size() - 1) {
			((TocActivity) getActivity()).close();
		} else {
			pager.selectTab(index);
		}
	}
	@Override
	public void update(Observable observable, Object data) {
		// The data is read through its text form, so an Integer such as the one sent by
		// TabPagerManager.notifyTabChanged becomes the tab index; null data is ignored.
		if (data != null) {
			onTabSelected(Integer.parseInt(data.toString()));
		}
	}
	@Override
	public View createContentView() {
		// Returns null when there is no activity or pager, no tabs, or the layout fails to
		// inflate.
		if (getActivity() == null || pager == null) {
			return null;
		}
		tabs = ((TocActivity) getActivity()).tabs;
		if (tabs == null || tabs.size() == 0) {
			return null;
		}
		// 获取tabContainer
		View customTabLayout = getActivity().getLayoutInflater().inflate(
				R.layout.custom_web_menu, null);
		if (customTabLayout == null) {
			return null;
		}
		tabContainer = (LinearLayout) customTabLayout
				.findViewById(R.id.bottomMenu);
		// 初始化
		tabLayouts = new ArrayList();
		tabTextViews = new ArrayList();
		tabImageViews = new ArrayList();
		dividerViews = new ArrayList();
		// 创建并设置好tab控件的indexable列表
		buildBackgrounds();
		buildUpIcons();
		buildDownIcons();
		buildTitles();

		buildTabs();
		bindClickListeners();
		// Highlights the default tab only visually; the pager page is not changed here.
		selectTab(((TocActivity) getActivity()).getDefaultTab(), getActivity());		
		return customTabLayout;
	}
}
