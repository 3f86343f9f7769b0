/*
 * An AutoCompleteTextView that gets its suggestion data from SearchCache and shows book
 * suggestions through SearchSuggestAdapter. setData splits the map into editor picks, hot books
 * and site keywords. The site keywords feed the adapter, and the hot books drive a hot word that
 * rotates through a Timer and SuggestionTask. The dropDownShown flag tracks only that rotation and
 * is separate from the platform popup. refresh may get cached data at once, or the data arrives
 * later through setData.
 */
package com.velvinor.iyd.SearchAutoComplete;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SearchAutoCompleteTextView extends AutoCompleteTextView {
    /**
     * Created once in init and reused by every setData call. It is attached to the view only when
     * both the editor picks and the site keywords are present.
     */
    SearchSuggestAdapter adapter = null;
    private List recommList = null; // 编辑推荐
    private List hotList = null; // 热门图书
    private List searchList = null; // 站内关键字
    /**
     * The timer and its task exist only while dropDownShown is true. They are cancelled and set to
     * null when it turns false.
     */
    private Timer refreshTimer = null;
    private TimerTask refreshTask = null;
    private boolean dropDownShown = false;
    /**
     * The position in hotList of the last hot word handed out. It is set to a random start each
     * time the rotation begins.
     */
    private int selectedIndex = -1;
    private boolean autoFilterEnabled = true;

    public SearchAutoCompleteTextView(Context context) {
        super(context);
        init(context);
    }

    public SearchAutoCompleteTextView(Context context, AttributeSet set) {
        super(context, set);
        init(context);
    }

    public SearchAutoCompleteTextView(Context context, AttributeSet set, int i) {
        super(context, set, i);
        init(context);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    private void init(Context context) {
        // 设置需要输入多少个字符才触发自动填充
        setThreshold(1);
        // 设置背景图片
        setDropDownBackgroundResource(R.drawable.d2130837611);
        // 这里的适配器，我们用于实现补全功能
        adapter = new SearchSuggestAdapter(context);
        setOnItemClickListener(new SuggestionItemClickListener(this, context));
    }

    /**
     * 显示补全列表
     * 
     * @param shown
     *            是否显示
     */
    private void updateDropDown(boolean shown) {
        // Acting only when the state changes keeps a repeated show from starting a second Timer.
        if (isDropDownShown() != shown) {
            this.setDropDownShown(shown);

            if (isDropDownShown()) {
                if (hotList != null && hotList.size() > 0) {
                    // The rotation starts from a random hot book, so each opening can begin at a
                    // different word.
                    selectedIndex = randomHotIndex();
                    // 启动定时任务，刷新文字
                    refreshTimer = new Timer();
                    refreshTask = new SuggestionTask(this);
                    // The first run comes after 100 ms, then one every 5000 ms.
                    refreshTimer.schedule(refreshTask, 100, 5000);
                } else {
                    // With no hot books there is nothing to rotate, so the flag goes back to false
                    // and no timer starts.
                    this.setDropDownShown(false);
                }
            } else {
                // Setting both to null lets the next show create new ones. A cancelled
                // java.util.Timer cannot schedule tasks again.
                if (refreshTask != null) {
                    refreshTask.cancel();
                    refreshTask = null;
                }
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                    refreshTimer = null;
                }
            }
        }
    }

    private void applyCachedData() {
        // getCachedSearchData returns the in-memory map or null. setData ignores null, and the
        // data then comes later through CacheUpdateHandler.
        setData(SearchCache.getCachedSearchData(this));
    }

    private void showDropDownIfReady() {
        if (!this.isAutoFilterEnabled()) {
            return;
        }
        // The method returns while the view has focus, so the rotation starts only when the view
        // is unfocused.
        if (this.isFocused()) {
            return;
        }

        updateDropDown(true);
    }

    final void hideDropDown() {
        updateDropDown(false);
    }

    /**
     * Advances selectedIndex in a circle and returns that hot book's name, or null when there are
     * no hot books. Example: with 3 hot books and index 2, the index wraps to 0.
     */
    final String nextHotWord() {
        String str = null;
        if (hotList == null || hotList.isEmpty()) {
            return str;
        }
        selectedIndex++;
        if (selectedIndex >= hotList.size()) {
            selectedIndex = 0;
        }

        str = ((SearchItem) hotList.get(selectedIndex)).bookName;
        return str;
    }

    private int randomHotIndex() {
        int index = -1;
        if (hotList == null || hotList.isEmpty()) {
            return index;
        }

        int size = hotList.size();
        // Math.random()*1000 gives a number from 0 to 999, and % size maps it into the list.
        // Example: 0.4567 becomes 456, and 456 % 3 = 0.
        index = (int) (Math.random() * 1000) % size;

        return index;
    }

    @SuppressWarnings("unchecked")
    public void setData(Map map) {
        if (map == null) {
            return;
        }

        recommList = (List) map.get("recomm");
        hotList = (List) map.get("hot");
        searchList = (List) map.get("search");
        if (hotList != null) {
            showDropDownIfReady();
        }
        if (recommList != null && searchList != null) {
            // The adapter gets the site keywords through updateHotList, so the adapter's hotItems
            // hold searchList, not this view's hotList.
            adapter.updateHotList(searchList);
            this.setAdapter(adapter);
        }
    }

    public void setDropDownShown(boolean shown) {
        this.dropDownShown = shown;
    }

    public boolean isAutoFilterEnabled() {
        return autoFilterEnabled;
    }

    public void refresh() {
        // Data is loaded first, so showDropDownIfReady sees any cached hot list.
        applyCachedData();
        showDropDownIfReady();
    }

    public void dismiss() {
        // hideDropDown stops the hot word rotation, and dismissDropDown closes the platform popup.
        hideDropDown();
        this.dismissDropDown();
    }

    public boolean isDropDownShown() {
        return dropDownShown;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering(text, keyCode);
    }

    @Override
    protected void replaceText(CharSequence text) {
        // 选中条目时不替换输入框中的文字
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

}
