/*
 * Reads and sets the selected tab by index; TabController implements it on top of its ViewPager.
 */
package cn.velvinor.ui.softwaresetting;

public interface TabSelector {

	int getSelectedTab();

	void setSelectedTab(int tabIndex);
}
