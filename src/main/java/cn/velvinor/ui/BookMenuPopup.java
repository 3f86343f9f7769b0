/*
 * Builds and shows a long-press menu popup for one shelf book: a header with the book's name,
 * format and on-disk size, an inline rename editor, and a five-column grid of action icons. The
 * constructor derives the format label, then initPopup inflates the layout through
 * createContentView, which calls bindData, which fills the grid through loadMenuItems. If loading
 * fails, each step in that chain gives up and no window is made. A tap on a grid cell reaches
 * handleAction by its position, which opens another screen or popup and dismisses this one. Helper
 * listener classes reach into the package-private fields to switch between name display and rename
 * modes and to save a new name through updateBookName.
 */
package cn.velvinor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.cloud.sync.BookShelfPage;
import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.service.text.StringFormatter;
import cn.velvinor.service.themecolor.ColorStateLists;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.slideview.activity.HomeActivity;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.ButtonStateInfo;
import com.velvinor.bookcity.bookinfo;
import com.velvinor.user.UserSettings;
import com.velvinor.webview.CustomClientToWeb;
import com.velvinor.webview.PopupController;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BookMenuPopup implements ViewProvider {
    /**
     * Holds the RecommendWebView created by handleAction for grid position 2.
     */
    private PopupController currentDialog = null;
    FrameLayout contentFrame;
    TextView editLink;
    ScrollTextView nameText;
    private TextView pathText;
    private TextView sizeText;
    private TabAdapter iconAdapter;
    private GridView iconGrid;
    private View layerView;
    private View dividerView;
    LinearLayout editLayout;
    EditText nameEdit;
    Button confirmButton;
    private DataUpdateListener menuCallback;
    private BookRemover shelfCallback;
    BookInfo2 book;
    Activity activity;
    /**
     * Position of the book on the shelf, passed unchanged to LocalBookDeleteAction.
     */
    private int bookIndex;
    DismissablePopupWindow popupWindow;
    /**
     * Filled by loadMenuItems with one ButtonStateInfo per grid cell, and set to null if loading
     * fails.
     */
    private ArrayList menuItems;
    /**
     * Format label from resolveBookFormat, shown on the path line by bindData.
     */
    private String locationText = "";
    private String bookType;
    /**
     * Grid positions that handleAction switches on. Position i is the i-th item loadMenuItems
     * added, so reordering the icon list changes which branch runs.
     */
    private final int ACTION_REMOVE = 0x0;
    private final int ACTION_OPEN_STORE = 0x1;
    private final int ACTION_DIALOG = 0x2;
    private final int ACTION_VOTE = 0x3;
    private final int ACTION_ADD_SHELF = 0x4;
    private final int ACTION_CACHE = 0x5;
    private final int ACTION_REWARD = 0x6;
    private final int ACTION_SLIDING = 0x7;
    private final int ACTION_BOOK_INFO = 0x8;
    private final int ACTION_LOCAL_DELETE = 0x9;

    /**
     * Every field the layout code reads must be set before initPopup, because the popup is built
     * and bound inside the constructor. bookType is copied from the book's status.
     */
    public BookMenuPopup(BookInfo2 bookObj, Activity context, DataUpdateListener dataCallback, BookRemover deleteCallback, int index) {
        this.book = bookObj;
        this.activity = context;
        this.menuCallback = dataCallback;
        this.shelfCallback = deleteCallback;
        this.bookType = bookObj.bookStatus;
        this.bookIndex = index;
        this.locationText = resolveBookFormat(this.bookType, bookObj);
        initPopup();
    }

    /**
     * Sums the byte lengths of all regular files under the directory, recursing into
     * subdirectories. bindData uses it when the book is stored as a folder.
     */
    private long calculateSize(File directory) {
        long totalSize = 0;
        File[] files = directory.listFiles();
        for (int i = 0; i < files.length; ++i) {
            if (files[i].isDirectory()) {
                totalSize += calculateSize(files[i]);
            } else {
                totalSize += files[i].length();
            }
        }
        return totalSize;
    }

    /**
     * Loads three drawables by resource id into a state list. The third id is shown when the view
     * is disabled, and the second in the default state.
     */
    private StateListDrawable createStateDrawable(int pressedResId, int normalResId, int selectedResId) {
        Resources resources = this.activity.getResources();
        Drawable pressedDrawable = resources.getDrawable(pressedResId);
        Drawable normalDrawable = resources.getDrawable(normalResId);

        StateListDrawable result = createButtonStateDrawable(normalDrawable, pressedDrawable, resources.getDrawable(selectedResId));

        return result;
    }

    /**
     * Only the pressed and default states are used; the context, disabled and focused arguments
     * are ignored. The empty state set goes last because a state list takes the first entry that
     * matches, and an empty set matches everything.
     */
    private StateListDrawable createStateDrawableFull(Context context, Drawable normal, Drawable pressed, Drawable disabled, Drawable focused) {
        StateListDrawable result = new StateListDrawable();
        result.addState(new int[]{android.R.attr.state_pressed}, pressed);
        result.addState(new int[]{}, normal);
        return result;
    }

    /**
     * Pressed applies only while the view is enabled, and a disabled view gets the disabled
     * drawable. The empty set is the fallback, so it must stay last.
     */
    private StateListDrawable createButtonStateDrawable(Drawable normal, Drawable pressed, Drawable disabled) {
        StateListDrawable result = new StateListDrawable();
        result.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        result.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        result.addState(new int[]{}, normal);
        return result;
    }

    /**
     * Builds the JSON configuration handed to CustomClientToWeb for the share page: screen flags,
     * a title, the share URL and one button that calls the page's shareBook function. The book
     * name is URL-encoded as UTF-8 so spaces and non-ASCII titles survive in the query. Any
     * exception returns an empty string.
     */
    private String buildShareInfo(String type) {
        String result = "";
        try {
            JSONObject infoObj = new JSONObject();
            infoObj.put("screenId", "normal");
            infoObj.put("screenType", "button");
            infoObj.put("screenDel", "none");
            infoObj.put("closeConf", "true");
            infoObj.put("closeStr", "确认退出编辑页面？");
            infoObj.put("title", "分享");
            // type is empty for local books and "bookstore" for store books, as chosen in
            // handleAction.
            infoObj.put("url", "http://s.reader.example/mobile/reader/mini/book/share?eid=mini&book_id=" + this.book.bookId + "&book_name=" + URLEncoder.encode(this.book.name, "UTF-8") + "&type=" + type);
            JSONArray buttonsArr = new JSONArray();
            JSONObject btnObj = new JSONObject();
            btnObj.put("name", "发送");
            btnObj.put("type", "button");
            btnObj.put("icon", "");
            btnObj.put("jsFunc", "shareBook");
            buttonsArr.put(0, btnObj);
            infoObj.put("buttons", buttonsArr);
            result = infoObj.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * For local books (status 本机 or import), the format is the lowercase text after the last dot
     * in coverUrl, which bindData also uses as the file path. For example, "/sdcard/a.TXT" has its
     * dot at index 9, so dotIndex is 10 and the result is "txt". Every other status gets the
     * store-book label.
     */
    private String resolveBookFormat(String status, BookInfo2 bookInfo) {
        String format = "未知";
        try {
            if (status.contentEquals("本机") || status.contentEquals("import")) {
                String coverUrl = bookInfo.coverUrl;
                int dotIndex = coverUrl.lastIndexOf('.') + 1;
                int length = coverUrl.length();
                // No dot gives dotIndex 0, and a trailing dot gives dotIndex equal to the length;
                // both keep the fallback label.
                if (dotIndex > 0 && dotIndex < length) {
                    format = coverUrl.substring(dotIndex, length).toLowerCase();
                    // A dot inside a folder name, as in "/my.dir/book", yields "dir/book", which
                    // is rejected here.
                    if (format.contains("/")) {
                        format = "未知";
                    }
                }
            } else {
                format = "书城图书";
            }
        } catch (Exception exception) {
            format = "未知";
        }
        return format;
    }

    /**
     * Dispatches a grid tap by its position. Positions 0, 2, 3 and 8 act only on store books, that
     * is, a non-null status other than 本机 and import; position 9 acts only on status 本机. When a
     * branch does not act, the popup stays open. Dismissing the window runs the OnDismissListener
     * set in initPopup, which re-enables sliding.
     */
    void handleAction(int actionIndex) {
        switch (actionIndex) {
            case ACTION_REMOVE:
                if (book != null && book.bookStatus != null && !book.bookStatus.contentEquals("本机") && !book.bookStatus.contentEquals("import")) {
                    BookshelfManager.getInstance(this.activity).openCommentPage(this.book.bookId);
                    popupWindow.dismiss();
                }
                return;

            case ACTION_OPEN_STORE:
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                if (book != null && book.bookStatus != null) {
                    // Local books share with an empty type and store books with "bookstore"; both
                    // open CustomClientToWeb with the JSON from buildShareInfo.
                    if (book.bookStatus.contentEquals("本机") || book.bookStatus.contentEquals("import")) {
                        extras.putString("jsonInfo", buildShareInfo(""));
                        intent.putExtras(extras);
                        intent.setClass(activity, CustomClientToWeb.class);
                        activity.startActivity(intent);
                        popupWindow.dismiss();
                    } else {
                        extras.putString("jsonInfo", buildShareInfo("bookstore"));
                        intent.putExtras(extras);
                        intent.setClass(activity, CustomClientToWeb.class);
                        activity.startActivity(intent);
                        popupWindow.dismiss();
                        return;
                    }
                }
                return;

            case ACTION_DIALOG:
                if (book != null && book.bookStatus != null && !book.bookStatus.contentEquals("本机") && !book.bookStatus.contentEquals("import")) {
                    currentDialog = new RecommendWebView(this.activity, this);
                    currentDialog.showPopup(getView(), 0);
                    popupWindow.dismiss();
                }
                return;

            case ACTION_VOTE:
                if (book != null && book.bookStatus != null && !book.bookStatus.contentEquals("本机") && !book.bookStatus.contentEquals("import")) {
                    PopupController voteDialog = new VoteDialog(this, this.activity);
                    voteDialog.createPopup();
                    voteDialog.showPopup(getView(), 0);
                    popupWindow.dismiss();
                }
                return;

            case ACTION_ADD_SHELF:
                // HomeActivity.instance is a static reference that can be null. The popup is
                // dismissed either way.
                if (HomeActivity.instance != null) {
                    HomeActivity.instance.startCoverCrop(menuCallback, book);
                }
                popupWindow.dismiss();
                return;

            case ACTION_CACHE:
                // RefreshAction receives shelfCallback and this popup, and calls onContentChanged
                // after a deletion.
                new RefreshAction(this, this.activity, this.book, this.shelfCallback).show(getView(), 0);
                popupWindow.dismiss();
                return;

            case ACTION_REWARD:
                (new TagManagerPopup(this.activity, this.book, null)).showAt(getView(), 0);
                popupWindow.dismiss();
                return;

            case ACTION_SLIDING:
                // Here the popup is dismissed before the shelf page is told, and the shelf page is
                // told only if BookShelfPage has a current instance.
                popupWindow.dismiss();
                if (BookShelfPage.currentInstance != null) {
                    BookShelfPage.currentInstance.onResult(true);
                }
                return;

            case ACTION_BOOK_INFO:
                if (book != null && book.bookStatus != null && !book.bookStatus.contentEquals("本机") && !book.bookStatus.contentEquals("import")) {
                    openBookInfo(this.book.bookId, this.book.name);
                    popupWindow.dismiss();
                }
                return;

            case ACTION_LOCAL_DELETE:
                // Only status 本机 qualifies; books with status import are excluded from this
                // branch.
                if (book != null && book.bookStatus != null && book.bookStatus.contentEquals("本机")) {
                    (new LocalBookDeleteAction(this, this.activity, this.book, bookIndex)).showAtOffset(getView(), 0);
                    popupWindow.dismiss();
                }
                return;

            default:
                return;
        }
    }

    /**
     * Renames the book in the mybooks table for the current user's key prefix, then asks
     * ShelfManager to refresh that book by id. The name is bound as a ? parameter, so quotes in it
     * do not alter the statement. Returns execSql's result, which ConfirmEditClickListener
     * ignores.
     */
    final boolean updateBookName(String name, String bookId) {
        BookDao bookDao = BookDao.getInstance(activity);
        boolean result = false;
        String[] params = new String[]{name, bookId, UserSettings.getUserKeyPrefix()};
        // The DAO is opened just for this statement and closed right after it.
        bookDao.open();
        result = bookDao.execSql("UPDATE mybooks SET bookname=? where bookid=? and userid=?;", params);
        bookDao.close();
        com.velvinor.bookcity.ShelfManager manager = com.velvinor.bookcity.ShelfManager.getInstance(this.activity);
        manager.updateBookById(bookId);
        return result;
    }

    /**
     * Joins the books directory, the first argument plus ".iyd", a slash, and the second argument.
     * A null second argument leaves the path ending in the slash. bindData passes the book id
     * first and the name second.
     */
    private String buildLocalPath(String bookName, String filePath) {
        return new StringBuilder().append(BookPaths.booksDir).append(bookName).append(".iyd").append("/").append(filePath == null ? "" : filePath).toString();
    }

    /**
     * Called once, from the constructor. A null content view means loadMenuItems failed; in that
     * case popupWindow stays null and no sliding broadcast is sent.
     */
    private void initPopup() {
        View contentView = createContentView();
        if (contentView != null) {
            // The window is focusable so the name EditText can take input.
            popupWindow = new DismissablePopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.AnimationCustomMenuAnim);
            popupWindow.setOutsideTouchable(true);
            // On older Android versions, a PopupWindow needs a non-null background before outside
            // touches dismiss it. The zero color keeps the background transparent.
            popupWindow.setBackgroundDrawable(new PaintDrawable(0));
            // Pairs with the broadcast below by sending canSliding true when the popup closes.
            popupWindow.setOnDismissListener(new SlidingResumeListener(this));
            popupWindow.setDismissCallback(new HideKeyboardCallback(this));
            // Lets the keyboard open for the rename field. The window shrinks instead of being
            // covered.
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Disable sliding of the underlying view while the popup is shown
            Intent slideIntent = new Intent("com.readingjoy.intent.action.ACTION_HANDLER_SLIDING");
            // Restricts the broadcast to this app's own package.
            slideIntent.setPackage(this.activity.getPackageName());
            slideIntent.putExtra("canSliding", false);
            this.activity.sendBroadcast(slideIntent);
        }
    }

    /**
     * Fills the header and the grid from the book and wires every click handler. Returns false
     * only when loadMenuItems fails, which makes createContentView return null.
     */
    private boolean bindData() {
        this.nameText.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
        pathText.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
        sizeText.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
        nameText.setText(book.name);

        String fullPath = StringFormatter.format(this.activity.getResources().getString(R.string.str_shelf_book_type), this.locationText);
        pathText.setText(fullPath);

        // Stays "0" when coverUrl is null.
        String sizeStr = "0";
        if (this.book.coverUrl != null) {
            String netPrefix = "http://";
            String localPath = this.book.coverUrl;
            // Store books have a network cover URL, so their size is read from the path
            // buildLocalPath builds. Local books use coverUrl itself as the path.
            if (this.book.coverUrl.startsWith(netPrefix)) {
                localPath = buildLocalPath(this.book.bookId, this.book.name);
            }

            // A path that is neither a directory nor a file gives size 0, which displays as
            // "0.0B".
            File bookFile = new File(localPath);
            Long fileSize = 0L;
            if (bookFile.isDirectory()) {
                fileSize = calculateSize(bookFile);
            } else if (bookFile.isFile()) {
                fileSize = bookFile.length();
            }

            // Integer division makes the thresholds 2 MB and 2 KB rather than 1. For example,
            // 3,145,728 bytes gives 3 and prints "3.0M". 1,572,864 bytes gives 1 and falls through
            // to "1536.0KB", and 1,500 bytes prints "1500.0B".
            if ((int)(fileSize / 1024 / 1024) > 1) {
                double mb = (double)fileSize.longValue() / 1024.0D / 1024.0D;
                sizeStr =  new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "M";
            } else if ((int)(fileSize / 1024) > 1) {
                double kb = (double)fileSize.longValue() / 1024.0D;
                sizeStr =  new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "KB";
            } else {
                double bytes = (double)fileSize.longValue();
                sizeStr =  new BigDecimal(bytes).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "B";
            }
        }

        String sizeInfo = StringFormatter.format(this.activity.getResources().getString(R.string.str_shelf_book_size), "" + sizeStr);
        sizeText.setText(sizeInfo);
        // The edit link switches to rename mode; the confirm button saves and switches back.
        editLink.setOnClickListener(new EditModeClickListener(this));
        confirmButton.setBackgroundDrawable(createButtonBackground());
        confirmButton.setText("确定");

        ColorStateList colorStateList = ColorStateLists.stateColors(this.activity, ThemeManager.readThemeValue("theme_text_pop_btn_up"), ThemeManager.readThemeValue("theme_text_pop_btn_down"), ThemeManager.readThemeValue("theme_text_pop_btn_down"), ThemeManager.readThemeValue("theme_text_pop_btn_up"));

        confirmButton.setTextColor(colorStateList);
        confirmButton.setOnClickListener(new ConfirmEditClickListener(this));

        // The menu items must load before the adapter is built, because the adapter takes the
        // list.
        if (!loadMenuItems()) {
            return false;
        }
        this.iconAdapter = new TabAdapter(this.menuItems, this.activity, book.coverUrl);
        this.iconGrid.setAdapter(this.iconAdapter);
        this.iconGrid.setOnItemClickListener(new MenuItemClickListener(this));
        this.iconGrid.setOnTouchListener(new MoveTouchListener(this));
        // Five columns lay the ten-item menu out in two rows; the two-item menu fills part of one
        // row.
        this.iconGrid.setNumColumns(5);
        return true;
    }

    /**
     * Uses themed nine-patch images for the pressed and unpressed states.
     */
    private StateListDrawable createButtonBackground() {
        Drawable downDrawable = ThemeManager.loadDrawable("button_down.9.png");
        Drawable upDrawable = ThemeManager.loadDrawable("button_up.9.png");
        return createStateDrawableFull(this.activity, upDrawable, downDrawable, null, null);
    }

    /**
     * Appends one ButtonStateInfo per icon to menuItems. Titles and icons are paired by index, so
     * the two arrays must keep the same length and order, and that order is the position
     * handleAction sees. A book whose type exactly equals the recommend string resource gets two
     * items; any other book gets ten. On any exception, menuItems becomes null and false is
     * returned.
     */
    private boolean loadMenuItems() {
        boolean result = true;
        try {
            StateListDrawable[] iconDrawables;
            String[] iconTitles;
            int pressedRes, normalRes, selRes;

            if (this.bookType != null && this.bookType.contentEquals(this.activity.getString(R.string.str_shelf_recommend_book))) {
                pressedRes = R.drawable.d2130837534;
                normalRes = R.drawable.d2130837536;
                selRes = R.drawable.d2130837535;
                StateListDrawable icon0 = createStateDrawable(pressedRes, normalRes, selRes);

                pressedRes = R.drawable.d2130837528;
                normalRes = R.drawable.d2130837530;
                selRes = R.drawable.d2130837529;
                StateListDrawable icon1 = createStateDrawable(pressedRes, normalRes, selRes);

                iconDrawables = new StateListDrawable[]{icon0, icon1};
                iconTitles = new String[]{this.activity.getString(R.string.str_shelf_delete), this.activity.getString(R.string.str_shelf_edit)};
            }
            else {
                pressedRes = R.drawable.d2130837528;
                normalRes = R.drawable.d2130837530;
                selRes = R.drawable.d2130837529;
                StateListDrawable icon0 = createStateDrawable(pressedRes, normalRes, selRes);

                pressedRes = R.drawable.d2130837540;
                normalRes = R.drawable.d2130837542;
                selRes = R.drawable.d2130837541;
                StateListDrawable icon1 = createStateDrawable(pressedRes, normalRes, selRes);

                pressedRes = R.drawable.d2130837537;
                normalRes = R.drawable.d2130837539;
                selRes = R.drawable.d2130837538;
                StateListDrawable icon2 = createStateDrawable(pressedRes, normalRes, selRes);

                pressedRes = R.drawable.d2130837549;
                normalRes = R.drawable.d2130837551;
                selRes = R.drawable.d2130837550;
                StateListDrawable icon3 = createStateDrawable(pressedRes, normalRes, selRes);

                pressedRes = R.drawable.d2130837531;
                normalRes = R.drawable.d2130837533;
                selRes = R.drawable.d2130837532;
                StateListDrawable icon4 = createStateDrawable(pressedRes, normalRes, selRes);

                pressedRes = R.drawable.d2130837534;
                normalRes = R.drawable.d2130837536;
                selRes = R.drawable.d2130837535;
                StateListDrawable icon5 = createStateDrawable(pressedRes, normalRes, selRes);

                pressedRes = R.drawable.d2130837543;
                normalRes = R.drawable.d2130837545;
                selRes = R.drawable.d2130837544;
                StateListDrawable icon6 = createStateDrawable(pressedRes, normalRes, selRes);

                pressedRes = R.drawable.d2130837522;
                normalRes = R.drawable.d2130837524;
                selRes = R.drawable.d2130837523;
                StateListDrawable icon7 = createStateDrawable(pressedRes, normalRes, selRes);

                pressedRes = R.drawable.d2130837525;
                normalRes = R.drawable.d2130837527;
                selRes = R.drawable.d2130837526;
                StateListDrawable icon8 = createStateDrawable(pressedRes, normalRes, selRes);

                pressedRes = R.drawable.d2130837546;
                normalRes = R.drawable.d2130837548;
                selRes = R.drawable.d2130837547;
                StateListDrawable icon9 = createStateDrawable(pressedRes, normalRes, selRes);

                iconDrawables = new StateListDrawable[]{icon0, icon1, icon2, icon3, icon4, icon5, icon6, icon7, icon8, icon9};
                iconTitles = new String[]{this.activity.getResources().getString(R.string.str_common_comment), this.activity.getResources().getString(R.string.str_common_share), this.activity.getResources().getString(R.string.str_shelf_recommend_book), this.activity.getResources().getString(R.string.str_shelf_vote), this.activity.getResources().getString(R.string.str_shelf_change_shelf), this.activity.getResources().getString(R.string.str_shelf_delete), this.activity.getResources().getString(R.string.str_common_classify), this.activity.getResources().getString(R.string.str_shelf_bulk_manage), this.activity.getResources().getString(R.string.str_shelf_summary), this.activity.getResources().getString(R.string.str_shelf_upload_cloud)};
            }

            int length = iconDrawables.length;
            for (int i = 0; i < length; ++i) {
                ButtonStateInfo stateInfo = new ButtonStateInfo();
                stateInfo.icon = iconDrawables[i];
                stateInfo.title = iconTitles[i];
                // Each item carries the book type as its subtitle.
                stateInfo.subtitle = this.bookType;
                this.menuItems.add(stateInfo);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            this.menuItems = null;
            result = false;
        }
        return result;
    }

    /**
     * Inflates the popup layout, applies theme colors and drawables, and caches view references in
     * fields that bindData and the listener classes use. It starts in name display mode with the
     * rename editor hidden. menuItems is created here because loadMenuItems only appends to it.
     * Returns null if binding fails.
     */
    public View createContentView() {
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
        View rootView = inflater.inflate(R.layout.shelf_book_press_popup_window, null);
        rootView.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));
        layerView = rootView.findViewById(R.id.layer);
        // Software layers exist only from API 11, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            layerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        dividerView = rootView.findViewById(R.id.move_style_view);
        dividerView.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line_orange"));
        contentFrame = (FrameLayout)rootView.findViewById(R.id.bottom_layout);
        contentFrame.setVisibility(View.VISIBLE);
        nameText = (ScrollTextView)rootView.findViewById(R.id.book_name_text);
        nameText.setVisibility(View.VISIBLE);
        pathText = (TextView)rootView.findViewById(R.id.local_path);
        sizeText = (TextView)rootView.findViewById(R.id.local_cached_size);
        editLink = (TextView)rootView.findViewById(R.id.set_book_name);
        editLink.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
        editLink.setVisibility(View.VISIBLE);
        iconGrid = (GridView)rootView.findViewById(R.id.grid_edit_part);
        editLayout = (LinearLayout)rootView.findViewById(R.id.locl_edit_part);
        // The rename editor starts hidden until EditModeClickListener shows it.
        editLayout.setVisibility(View.GONE);
        nameEdit = (EditText)rootView.findViewById(R.id.txt_book_name);
        nameEdit.setBackgroundDrawable(ThemeManager.loadDrawable("book_name_edittext_bg.9.png"));
        nameEdit.setTextColor(ThemeManager.readThemeValue("theme_text_pop_edit"));
        confirmButton = (Button)rootView.findViewById(R.id.btn_confirm);
        menuItems = new ArrayList();
        if (!bindData()) {
            rootView = null;
        }
        return rootView;
    }

    /**
     * Starts the bookinfo activity with the book's info page URL, chapter list URL, id and name in
     * its extras.
     */
    public void openBookInfo(String bookId, String bookName) {
        String infoUrl = "http://s.reader.example/mobile/reader/mini/bookInfo?eid=mini&book_id=" + bookId;
        String catalogUrl = "http://s.reader.example/mobile/reader/mini/book/chapterList?eid=mini&book_id=" + bookId;
        Intent infoIntent = new Intent();
        infoIntent.setClass(this.activity, bookinfo.class);
        Bundle infoBundle = new Bundle();
        infoBundle.putString("url", infoUrl);
        infoBundle.putString("bookid", bookId);
        infoBundle.putString("catalogueUrl", catalogUrl);
        infoBundle.putString("bookname", bookName);
        infoIntent.putExtras(infoBundle);
        this.activity.startActivity(infoIntent);
    }

    /**
     * Called after a rename is saved and after RefreshAction reports a deletion.
     */
    public abstract void onContentChanged();

    @Override
    public String getBookId() {
        return book.bookId;
    }

    /**
     * Returns null if initPopup did not create a window.
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
