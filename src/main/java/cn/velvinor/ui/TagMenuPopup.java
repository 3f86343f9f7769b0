/*
 * Builds the bookshelf's tag menu as a focusable popup list. The rows are a sync entry (outside
 * test mode), a fixed entry whose label is its own tag, one counted row per stored tag, a
 * last-category row, the upload title and an all-books row. Book counts come from queries on the
 * local book database, and tagMap turns each shown label back into the tag name that becomes
 * current when the row is picked. MenuAdapter and MenuItemClickListener2 read context, items,
 * tagMap, popupWindow and callback directly. The constructor fills all of them before the popup
 * can be shown.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.thememgr.ThemeManager;
import com.velvinor.cloud.CloudSyncManager2;
import com.velvinor.bookcity.BookDao;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookPaths;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TagMenuPopup {
    Context context;
    PopupWindow popupWindow;
    /**
     * Row labels in display order; this list is also the adapter's data.
     */
    ArrayList items;
    /**
     * Maps label to tag name. Counted labels map to their bare tag, the fixed entry and the upload
     * title map to themselves, and the all-books label maps to the plain title.
     */
    Map tagMap;
    /**
     * Receives onPathDeleted and onResult when a tag is picked, and onResult plus onCancel after
     * startSync.
     */
    BookDeleteCallback callback;
    /**
     * Optional; it is passed to the sync manager only if it was set before startSync.
     */
    private Handler handler;
    private ListView listView;

    public TagMenuPopup (Context context, BookDeleteCallback callback) {
        this.context = context;
        this.callback = callback;
        // The popup is built here in full, so the constructor runs its database queries on the
        // calling thread.
        this.initPopup();
    }

    /**
     * ColorStateList checks state sets in array order and takes the first match. A row that is
     * both pressed and enabled therefore gets the pressed colour, and the empty last set is the
     * fallback that gets normal.
     */
    final ColorStateList createTextColors(Context context,
            int normal, int pressed, int focused, int enabled, int windowFocused) {
        int[] colors = { pressed, enabled, focused, windowFocused, normal };
        int[][] states = { { android.R.attr.state_pressed }, { android.R.attr.state_enabled },
                { android.R.attr.state_focused }, { android.R.attr.state_window_focused },
                new int[0] };
        return new ColorStateList(states, colors);
    }

    /**
     * Counts this user's books that have the given tag and returns the tag followed by that count
     * in the suffix format. A null cursor counts as 0. If the query throws, the result is null.
     */
    private String buildTagLabel (String tag) {
        BookDao dao = null;
        Cursor cursor = null;
        String label = null;
        // The user key prefix is the first bound parameter, so counts are per user.
        String[] args = { UserSettings.getUserKeyPrefix(), tag };
        try {
            dao = BookDao.getInstance (ReadingJoyApp.iydApp);
            dao.open ();
            cursor = dao
                    .query (
                            "SELECT * FROM mybooks WHERE userid = ? and tag = ? ;",
                            args);
            if (cursor != null) {
                label = tag + "(共" + cursor.getCount () + "本)";
                cursor.close ();
            } else
                label = tag + "(共0本)";
            if (dao != null) {
                dao.close ();
            }
        } catch (Exception ex) {
            ex.printStackTrace ();
        } finally {
            if (cursor != null) {
                cursor.close ();
            }
            if (dao != null) {
                dao.close ();
            }
        }
        return label;
    }

    // Before API 14 the popup's scroll listener is wrapped so it only runs while the anchor is still referenced
    private void applyScrollFix (PopupWindow window) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < 14) {
            try {
                // Reads private PopupWindow fields by name. If either field is missing, the
                // exception is printed and the window keeps its own listener.
                Field anchorField = PopupWindow.class
                        .getDeclaredField ("mAnchor");
                anchorField.setAccessible (true);
                Field listenerField = PopupWindow.class
                        .getDeclaredField ("mOnScrollChangedListener");
                listenerField.setAccessible (true);
                OnScrollChangedListener listener = (OnScrollChangedListener) listenerField
                        .get (window);
                // The current listener is swapped for a wrapper that holds it and forwards to it.
                listenerField
                        .set (window, new ScrollChangedWrapper (this, anchorField, window,
                                listener));
            } catch (Exception e) {
                e.printStackTrace ();
            }
        }
    }

    /**
     * Uses the same counting scheme as buildTagLabel, but over all of this user's books. A null or
     * empty cursor gives 0, and the ORDER BY has no effect on the count.
     */
    private String buildAllBooksLabel (String title) {
        String[] args = { UserSettings.getUserKeyPrefix () };
        Cursor cursor = null;
        BookDao dao = null;
        String label = null;
        try {
            dao = BookDao.getInstance (ReadingJoyApp.iydApp);
            dao.open ();
            cursor = dao
                    .query (
                            "SELECT * FROM mybooks WHERE userid = ? ORDER BY date DESC;",
                            args);
            int count = 0;
            if (cursor != null && cursor.getCount () > 0) {
                count = cursor.getCount ();
                cursor.close ();
            }
            label = title + "(共" + count + "本)";
            if (dao != null) {
                dao.close ();
            }
        } catch (Exception ex) {
            ex.printStackTrace ();
        } finally {
            if (cursor != null) {
                cursor.close ();
            }
            if (dao != null) {
                dao.close ();
            }
        }
        return label;
    }

    /**
     * Order matters: tagMap must exist before loadItems fills it, and items must be loaded before
     * the adapter is created and attached.
     */
    private void initPopup () {
        tagMap = new HashMap ();
        loadItems ();
        View contentView = View.inflate (context, R.layout.titletagmenustyle,
                null);
        ListView list = (ListView) contentView
                .findViewById (R.id.tagmenu_listview);
        this.listView = list;
        MenuAdapter adapter = new MenuAdapter (this);
        list.setAdapter (adapter);
        list.setOnItemClickListener (new MenuItemClickListener2 (this));
        // WRAP_CONTENT in both directions; true makes the popup focusable so it takes key and
        // touch focus.
        this.popupWindow = new PopupWindow (contentView, -2, -2, true);
        applyScrollFix (popupWindow);
        // A background drawable is set because PopupWindow relies on one to handle outside touches
        // on older platform versions.
        this.popupWindow.setBackgroundDrawable (new BitmapDrawable ());
        this.popupWindow.setOnDismissListener (new MenuDismissListener (this));
        // Rows are laid out with no list dividers between them.
        this.listView.setDividerHeight (0);
    }

    private boolean isSyncing () {
        return CloudSyncManager2.getInstance ().isSyncing ();
    }

    /**
     * Pressed, focused and selected all show the down image; the empty state set, added last, is
     * the fallback for every other state. Each call returns a new drawable.
     */
    final StateListDrawable getRefreshDrawable () {
        StateListDrawable drawable = new StateListDrawable ();
        Drawable normal = ThemeManager.loadDrawable("syn_refresh_u.9.png");
        Drawable pressed = ThemeManager.loadDrawable("syn_refresh_d.9.png");
        drawable.addState(new int[] { android.R.attr.state_pressed },
                pressed);
        drawable.addState(new int[] { android.R.attr.state_focused },
                pressed);
        drawable.addState(new int[] { android.R.attr.state_selected },
                pressed);
        drawable.addState(new int[0], normal);
        return drawable;
    }

    /**
     * Same state layout as getRefreshDrawable, but with the upload images.
     */
    final StateListDrawable getUploadDrawable () {
        StateListDrawable drawable = new StateListDrawable ();
        Drawable normal = ThemeManager.loadDrawable("net_upload_u.png");
        Drawable pressed = ThemeManager.loadDrawable("net_upload_d.png");
        drawable.addState(new int[] { android.R.attr.state_pressed },
                pressed);
        drawable.addState(new int[] { android.R.attr.state_focused },
                pressed);
        drawable.addState(new int[] { android.R.attr.state_selected },
                pressed);
        drawable
                .addState(new int[0], normal);
        return drawable;
    }

    /**
     * Fills items in display order. Example outside test mode with stored tags A and B: sync,
     * fixed entry, A, B, last category, upload, all books, which is 7 rows with sync at position
     * 0.
     */
    private void loadItems () {
        this.items = new ArrayList ();
        BookDao dao = null;
        Cursor cursor = null;
        if (!BookPaths.isTestMode()) {
            this.items.add (context
                    .getString (R.string.sync_button_txt_content));
        }
        // The fixed entry maps to itself and gets no count.
        this.tagMap.put ("最近阅读", "最近阅读");
        this.items.add ("最近阅读");
        String userId = UserSettings.getUserKeyPrefix ();
        String[] args = { userId };
        try {
            dao = BookDao.getInstance (this.context);
            dao.open ();
            cursor = dao.query (
                    "SELECT * FROM tagList WHERE userid =? ORDER BY name ASC;",
                    args);
            // Blank names and the literal word null, in any letter case, are skipped.
            while (cursor != null && cursor.moveToNext ()) {
                String name = cursor.getString (cursor
                        .getColumnIndex ("name"));
                if (name == null || name.equals ("")
                        || name.compareToIgnoreCase ("null") == 0)
                    continue;
                // A failed count query gives a null label, which is still added as an item and as
                // a map key; MenuAdapter skips styling for null items.
                String label = buildTagLabel (name);
                this.items.add (buildTagLabel (name));
                this.tagMap.put (label, name);
            }
            if (cursor != null) {
                cursor.close ();
            }
            if (dao != null) {
                dao.close ();
            }
        } catch (Exception ex) {
            ex.printStackTrace ();
        } finally {
            if (cursor != null) {
                cursor.close ();
            }
            if (dao != null) {
                dao.close ();
            }
        }
        String lastCategory = this.context
                .getString (R.string.last_category_content);
        // The last-category label is counted like any stored tag, even though its name comes from
        // a string resource.
        String lastCategoryLabel = buildTagLabel (lastCategory);

        this.tagMap.put (lastCategoryLabel, lastCategory);
        this.items.add (lastCategoryLabel);
        String uploadTitle = this.context
                .getString (R.string.upload_and_downlaod);
        // The upload title maps to itself and has no count; MenuAdapter recognises this row by the
        // same string.
        this.tagMap.put (uploadTitle, uploadTitle);
        this.items.add (uploadTitle);
        String allBooks = this.context.getString (R.string.all_books);
        String allBooksLabel = buildAllBooksLabel (allBooks);
        // The all-books label carries a count, but it maps to the plain title.
        this.tagMap.put (allBooksLabel, allBooks);
        this.items.add (allBooksLabel);
    }

    public PopupWindow getPopupWindow () {
        return popupWindow;
    }

    /**
     * Must be called before startSync for sync updates to go to this handler.
     */
    public void setHandler (Handler handler) {
        this.handler = handler;
    }

    /**
     * Called for row 0 outside test mode. With no network, or with a sync already running, it only
     * shows a toast; otherwise it starts an immediate sync. In every case the callback then gets
     * onResult(false) followed by onCancel.
     */
    public void startSync () {
        if (!BookPaths.isNetworkAvailable ()) {
            ToastHelper
                    .makeText (
                            context,
                            R.string.shuwacity_no_network_tip,
                            Toast.LENGTH_SHORT).show ();
        } else {
            if (this.isSyncing ())
                ToastHelper.makeText (context, "正在同步中", Toast.LENGTH_SHORT)
                        .show ();
            else {
                ToastHelper.makeText (context, "开始同步...", Toast.LENGTH_SHORT)
                        .show ();
                // The handler is passed on only when one was set.
                if (this.handler != null) {
                    CloudSyncManager2.getInstance ().setHandler (this.handler);
                }
                CloudSyncManager2.getInstance ().syncNow ();
            }
        }
        callback.onResult(false);
        callback.onCancel();
    }
}
