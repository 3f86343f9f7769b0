/*
 * Shows a bottom popup holding a two-column grid of book actions, each a themed icon with a title,
 * and opens a follow-up popup for the tapped action. Construction inflates the layout, fills items
 * through buildActions and binds the grid before the PopupWindow wraps the view. Grid taps come
 * back through ActionItemClickListener into handleAction, which opens either a ManagePopup or a
 * ReadingRecommendWebView and then dismisses this window. As a PopupHost, it supplies the anchor,
 * user and URL hooks that ManagePopup forwards to.
 */
package cn.velvinor.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.velvinor.bookcity.ButtonStateInfo;
import com.velvinor.webview.PopupController;

import cn.velvinor.service.thememgr.ThemeManager;

import java.util.ArrayList;

public class BookActionPopup implements PopupHost {
    /**
     * Index 0 and index 1 match the order in which buildActions adds items, so a grid position
     * equals its action number.
     */
    private final int actionDelete = 0;
    private final int actionEdit = 1;
    private Activity activity;
    private TabAdapter adapter;
    /**
     * List of ButtonStateInfo entries shared with the TabAdapter. createView creates it before
     * initGrid fills it.
     */
    ArrayList items;
    private GridView gridView;
    private ManagePopup managePopup;
    private ScrollTextView titleView;
    private View divider;
    private PopupController webView = null;
    private PopupWindow popupWindow;

    public BookActionPopup(Activity activity) {
        this.activity = activity;
        this.createPopup();
    }

    /**
     * Pressed is added first, then disabled, then the empty state set. StateListDrawable picks the
     * first matching entry, and the empty set matches any state, so it has to stay last as the
     * fallback.
     */
    private StateListDrawable buildStateDrawable(Context context, Drawable normal, Drawable pressed, Drawable unused, Drawable disabled) {
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        stateDrawable.addState(new int[0], normal);
        return stateDrawable;
    }

    /**
     * Loads the images by theme file name and reorders them into buildStateDrawable's normal,
     * pressed, third and disabled parameter order.
     */
    private StateListDrawable loadStateDrawable(String pressedName, String normalName, String unusedName, String disabledName) {
        Drawable pressed = ThemeManager.loadDrawable(pressedName);
        Drawable normal = ThemeManager.loadDrawable(normalName);
        Drawable disabled = ThemeManager.loadDrawable(disabledName);
        Drawable unused = ThemeManager.loadDrawable(unusedName);
        return this.buildStateDrawable(this.activity, normal, pressed, unused, disabled);
    }

    /**
     * Position 0 opens a ManagePopup with this object as its host. Position 1 opens a
     * ReadingRecommendWebView over the activity. In both cases the new popup is shown before this
     * window is dismissed, and any other position is ignored.
     */
    final void handleAction(int action) {
        switch(action) {
            case 0:
                this.managePopup = new ManagePopup(this.activity, this);
                this.managePopup.showAt(0);
                this.popupWindow.dismiss();
                break;
            case 1:
                this.webView = new ReadingRecommendWebView(this, this.activity, new EmptyContentProvider(this));
                this.webView.showPopup(this.getAnchor(), 0);
                this.popupWindow.dismiss();
        }

    }

    private void createPopup() {
        View view = this.createView();
        if(view != null) {
            // The window is only created when createView returns a view, so popupWindow stays null
            // otherwise.
            this.popupWindow = new PopupWindow(view, -1, -2, true);
            this.popupWindow.setAnimationStyle(R.style.AnimationCustomMenuAnim);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setBackgroundDrawable(new PaintDrawable(0));
            this.popupWindow.setOnDismissListener(new DismissListener(this));
        }

    }

    /**
     * Needs titleView, gridView and items to be set already, so it runs from createView after
     * those lookups. The adapter receives the same list that buildActions has just filled.
     */
    private void initGrid() {
        this.titleView.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
        this.titleView.setText(this.getTitle());
        this.buildActions();
        this.adapter = new TabAdapter(this.items, this.activity, null);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(new ActionItemClickListener(this));
        this.gridView.setNumColumns(2);
    }

    private void buildActions() {
        // Icons and titles are paired by index, and the loop runs to icons.length, so both arrays
        // must stay the same length.
        StateListDrawable[] icons = new StateListDrawable[]{this.loadStateDrawable("book_action_del_down.png", "book_action_del_up.png", "", "book_action_del_unclick.png"), this.loadStateDrawable("book_action_comment_down.png", "book_action_comment_up.png", "", "book_action_comment_unclick.png")};
        String[] titles = new String[]{"删除", "编辑"};

        for(int index = 0; index < icons.length; ++index) {
            ButtonStateInfo info = new ButtonStateInfo();
            info.icon = icons[index];
            info.title = titles[index];
            // Appends to items, so each extra call would add the actions again.
            this.items.add(info);
        }

    }

    @Override
    public View getAnchor() {
        return null;
    }

    /**
     * Shows relative to getAnchor with gravity value 80 and the given y offset; createPopup must
     * have built the window first.
     */
    public void showAt(int offsetY) {
        this.popupWindow.showAtLocation(this.getAnchor(), 80, 0, offsetY);
    }

    @Override
    public void setUser(String user) {
    }

    @Override
    public String getUrl() {
        return null;
    }

    public View createView() {
        View view = ((LayoutInflater)this.activity.getSystemService("layout_inflater")).inflate(R.layout.recommended_book_setting, null);
        view.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));
        this.divider = view.findViewById(R.id.popTitleLine);
        this.divider.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));
        this.titleView = (ScrollTextView)view.findViewById(R.id.bookname_textview);
        this.titleView.setVisibility(View.VISIBLE);
        this.gridView = (GridView)view.findViewById(R.id.book_action_gridview);
        this.items = new ArrayList();
        this.initGrid();
        return view;
    }

    public String getTitle() {
        return null;
    }

    public String getLink() {
        return null;
    }
}
