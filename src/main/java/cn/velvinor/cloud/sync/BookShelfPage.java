/*
 * Runs the bookshelf screen: it builds the title bar, hosts a shelf view inside a frame, shows a
 * batch-management popup, and links all of these to cloud sync and server requests. initShelf must
 * run first, because it creates the dialogs, the shelf view and the books list, and it registers
 * the refresh receiver. Hiding the page posts a delayed message to syncHandler, which starts a
 * background fetch of recommendations. Server replies come back to syncHandler, keyed by message
 * code. onUpdate hops to the UI thread and shows or hides the popup according to selectionMode
 * before reloading the shelf data. Shared state includes the books list, upload marks keyed by
 * cover URL, and the static currentInstance.
 */
package cn.velvinor.cloud.sync;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.filebrowser.BookImportFragment;
import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.ui.BookRemover;
import cn.velvinor.ui.ConfirmPopup;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.LoadingDialogMode;
import cn.velvinor.ui.BookDeleteCallback;
import cn.velvinor.ui.BookReadMarker;
import cn.velvinor.ui.ReaderFlags;
import cn.velvinor.ui.DataUpdateListener;
import cn.velvinor.ui.ToastHelper;
import cn.velvinor.webreader.bookmark.BookmarkStore;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.cloud.CloudSyncManager2;
import com.velvinor.cloud.ShelfStyle;
import com.velvinor.iyd.bookdb.BookmarkDatabase;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfPage extends BasePage implements DataUpdateListener, BookDeleteCallback {
    /**
     * Each constructor call overwrites this with the newest page, and handleDownloadedBook
     * refreshes through it rather than through this.
     */
    public static BookShelfPage currentInstance = null;
    /**
     * Maps a book's coverUrl to true while its upload is marked; created lazily by markUploading,
     * isUploading and clearUploading.
     */
    private Map uploadFlags;
    public ReaderFlags shelfMenu;
    public cn.velvinor.ui.shelf.BookShelfPage shelfView;
    LoadingDialog progressDialog;
    /**
     * True while the shelf is in multi-select mode; RefreshRunnable sets it from onResult, and
     * RefreshViewRunnable shows the batch popup when it is true and hides the popup otherwise.
     */
    public boolean selectionMode = false;
    /**
     * Filled by refreshBooks with no repeated bookId; created in initShelf, so containsBook and
     * refreshBooks depend on initShelf having run.
     */
    ArrayList books;
    /**
     * Created on first use and reused by startCloudSync and RecommendFetchThread; its replies are
     * delivered to syncHandler.
     */
    cn.velvinor.service.net.UserRequest syncTask;
    private BookReadMarker titleBar;
    PopupWindow popupWindow;
    private DisplayMetrics displayMetrics;
    private FrameLayout shelfContainer;
    ConfirmPopup deleteDialog;
    BookRemover bookSelector;
    private final int defaultSortType = 1;
    /**
     * Bound to the looper of the thread that constructs the page; it receives server replies and
     * the delayed refreshWhat message.
     */
    final Handler syncHandler = new SyncMessageHandler(this);
    /**
     * Installed into CloudSyncManager2 by initCloudSync and also handed to the tag menu popup.
     */
    final Handler cloudHandler = new SyncHandler(this);
    /**
     * Message code for the delayed recommendation fetch; it has to equal the 1200 case in
     * SyncMessageHandler.
     */
    private final int refreshWhat = 1200;
    /**
     * Registered in initShelf for the cloud-sync refresh action and removed by
     * unregisterShelfReceiver.
     */
    private final BroadcastReceiver refreshReceiver = new CloudDataReceiver(this);
    private FrameLayout titleLayout;
    private Button rightButton;
    public TextView selectAllText;
    private TextView openText;
    private TextView deleteText;
    private TextView moveText;
    private View popupView;
    private View popupDivider;
    private View popupVerticalLine1;
    private View popupVerticalLine2;
    private View popupVerticalLine3;
    ScrollTextView titleText;
    private ScrollTextView subtitleText;

    public BookShelfPage(Activity activity, Bundle options) {
        super(activity, options);
        currentInstance = this;
    }

    /**
	 * 构建标题栏颜色列表
	 */
	private ColorStateList buildTitleColorList(Context context, int normalColor, int pressedColor, int focusedColor, int enabledColor, int disabledColor) {

		// Colors pair with states by index, and ColorStateList picks the first state set that
		// matches the view, so pressed wins over focused, focused wins over enabled, and the empty
		// set in the last slot matches anything, which makes normalColor the fallback.
		int[] colors = new int[] { pressedColor, focusedColor, enabledColor, disabledColor, normalColor };
		int[][] states = new int[5][];
		states[0] = new int[] { android.R.attr.state_pressed };
		states[1] = new int[] { android.R.attr.state_focused };
		states[2] = new int[] { android.R.attr.state_enabled };
		states[3] = new int[] { android.R.attr.state_window_focused };
		states[4] = new int[] { };

		return new ColorStateList(states, colors);
	}
	/**
	 * The required fields use get*, so when one is missing a JSONException stops parsing at that
	 * field. The exception is printed and the partly filled item is still returned. sortName and
	 * length use opt*, which default to an empty string and 0.
	 */
	private com.velvinor.cloud.SyncBookItem parseBookInfo(JSONObject object)
    {
        com.velvinor.cloud.SyncBookItem item = new com.velvinor.cloud.SyncBookItem();

        try {
            item.uuid = object.getString("uuid");
            item.origin = object.getString("origin");
            item.title = object.getString("title");
            item.url = object.getString("url");
            item.resourceId = object.getString("resourceId");
            item.pic = object.getString("pic");
            item.isDelete = object.getInt("isdelete");
            item.sortId = object.getInt("sortId");
            item.sortName = object.optString("sortName");
            item.cDate = object.getLong("cDate");
            item.length = object.optLong("length");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Types 1 to 4 each show result as a short toast, and showToast ignores a null result; any
     * other type shows nothing.
     */
    void showResultToast(int type, String result) {
        switch (type) {
            case 1:
                showToast(result);
                break;
            case 2:
                showToast(result);
                break;
            case 3:
                showToast(result);
                break;
            case 4:
                showToast(result);
                break;
            default:
                break;
        }

    }

    /**
     * When arg1 is 1, a new background sync starts with sort type 123. The social-shelf book info
     * request happens only after the "isFirstGetComment" preference has been set to false, because
     * it defaults to true.
     */
    void handleSyncResult(Message msg) {
        if (msg.arg1 == 1) {
            requestSync(123);
        }

        ShelfStyle shelfStyle = CloudSyncManager2.getInstance().getSettingSync().getShelfStyle();
        if (!ReadingJoyApp.iydSys.getBoolean("isFirstGetComment", true)
                && shelfStyle == ShelfStyle.SOCIAL) {
            if (shelfView != null) {
                shelfView.requestBooksInfo();
            }
        }
    }

    /**
     * When activity is null the runnable is dropped without being run.
     */
    void runOnUiThread(Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Reads "tempRel" from the reply, whose first entry links a temporary local fileId to a cloud
     * uuid, then finds the "data" entry with that uuid. If the book is not on the shelf yet, it
     * adds it through ShelfSync, copies the read state and the file into the book stored under its
     * real id, repoints bookmarks, and deletes the temporary record. Any exception is printed and
     * ends the remaining work.
     */
    void handleDownloadedBook(String result, String bookName, String filePath) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            String id = null;
            String uuid = null;
            JSONArray jsonArr = jsonObject.getJSONArray("tempRel");
            if (jsonArr.length() > 0) {
                JSONObject json = jsonArr.getJSONObject(0);
                id = json.getString("fileId");
                uuid = json.getString("uuid");
            }
            // If "tempRel" is empty, uuid stays null and nothing else happens.
            if (uuid != null && !uuid.equals("")) {
                JSONArray list = jsonObject.getJSONArray("data");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject jsonObj = list.getJSONObject(i);
                    if (uuid.equals(jsonObj.getString("uuid"))) {
                        com.velvinor.cloud.SyncBookItem item = parseBookInfo(jsonObj);
                        if (!isBookInShelf(item.uuid)) {
                            com.velvinor.cloud.ShelfSync shelfSync = new com.velvinor.cloud.ShelfSync(ReadingJoyApp.iydApp);
                            shelfSync.addBookToShelf(item);

                            // The real id is resourceId when it is non-empty and uuid otherwise;
                            // for example, resourceId "" with uuid "u1" gives "u1".
                            String realBookId = "";
                            if ("".equals(item.resourceId)) {
                                realBookId = item.uuid;
                            } else {
                                realBookId = item.resourceId;
                            }

                            // Work continues only when records exist both under the temporary id
                            // and under the real id.
                            BookInfo2 book = BookDao.getInstance(activity).getBookById(id);
                            if (book != null) {
                                BookInfo2 mbook = BookDao.getInstance(activity).getBookById(realBookId);
                                if (mbook != null) {
                                    // The entry is skipped unless realBookId is a single file-name
                                    // component, because it is joined into storage paths below.
                                    if (!isSingleName(realBookId)) {
                                        continue;
                                    }
                                    // For files other than epub, booksDir + id + ".iyd/" + title
                                    // must resolve to a path inside that .iyd directory, so a
                                    // title such as "../x" makes the entry be skipped. Epub
                                    // destinations are built from realBookId alone.
                                    if (!filePath.toLowerCase().endsWith(".epub")
                                            && !isInsideDir(new File(BookPaths.booksDir + realBookId + ".iyd"),
                                                    new File(BookPaths.booksDir + realBookId + ".iyd" + "/" + item.title))) {
                                        continue;
                                    }
                                    mbook.isRead = book.isRead;
                                    BookDao.getInstance(activity).updateBook(mbook);
                                    ShelfManager.getInstance(ReadingJoyApp.iydApp).updateBook(mbook);

                                    // An epub is copied to the download path, unzipped into the
                                    // book's epub directory, and its bookmarks are rekeyed to
                                    // realBookId. Any other file is copied into the .iyd directory
                                    // under its title, and its bookmarks are rekeyed to that new
                                    // path.
                                    if (filePath.toLowerCase().endsWith(".epub")) {
                                        String epub = BookPaths.getDownloadPath(realBookId);
                                        BookPaths.copyFile(filePath, epub);
                                        File uzipFile = new File(epub);
                                        File path = new File(BookPaths.getEpubPath(realBookId));
                                        CommonUtils.unzip(uzipFile, path);

                                        if (BookmarkDatabase.getInstance() != null)
                                            BookmarkDatabase.getInstance().changeBookId(filePath, realBookId);
                                        if (BookmarkStore.getInstance() != null)
                                            BookmarkStore.getInstance().changeBookId(filePath, realBookId);
                                    } else {
                                        String newPath = BookPaths.booksDir + realBookId + ".iyd" + "/"
                                                + item.title;
                                        BookPaths.copyFile(filePath, newPath);
                                        if (BookmarkDatabase.getInstance() != null)
                                            BookmarkDatabase.getInstance().changeBookId(filePath, newPath);
                                        if (BookmarkStore.getInstance() != null)
                                            BookmarkStore.getInstance().changeBookId(filePath, newPath);
                                    }

                                    // The temporary record is deleted only after copying, so an
                                    // exception during the copy leaves it in the DAO and in
                                    // ShelfManager.
                                    BookDao.getInstance(ReadingJoyApp.iydApp).deleteBook(id);
                                    ShelfManager.getInstance(ReadingJoyApp.iydApp).deleteById(id);

                                    if (currentInstance != null) {
                                        currentInstance.onUpdate();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds books from bookList and keeps the first occurrence of each bookId; for example, ids
     * [a, b, a] give [a, b]. containsBook returns false for a null or empty id, so every such
     * entry is added. If either list is null, books is left unchanged.
     */
    void refreshBooks(ArrayList bookList) {
        if (bookList != null && books != null) {
            books.clear();
            BookInfo2 b = null;
            for (int i = 0; i < bookList.size(); i++) {
                b = (BookInfo2) bookList.get(i);
                if (!containsBook(b.bookId)) {
                    books.add(b);
                }
            }
        }
    }

    private void requestSync(int sortType) {
        syncInBackground(sortType);
    }

    /**
     * Puts the shelf view into its loading state on the calling thread, then runs SyncStartTask
     * with the sort type on a new thread.
     */
    private void syncInBackground(int sortType) {
        if (shelfView != null) {
            shelfView.startDataLoad();
        }

        new Thread(new SyncStartTask(this, sortType)).start();
    }

    private void markUploading(String uuid) {
        if (uploadFlags == null) {
            uploadFlags = new HashMap();
        }
        uploadFlags.put(uuid, true);
    }

    /**
     * A cover URL that was never marked reads as false.
     */
    private boolean isUploading(String uuid) {
        if (uploadFlags == null) {
            uploadFlags = new HashMap();
        }
        Object tmp = uploadFlags.get(uuid);
        Boolean result = (tmp == null) ? false : (boolean) tmp;
        return result;
    }

    /**
     * The first call only creates the map, since there is nothing in it to remove yet.
     */
    final void clearUploading(String uuid) {
        if (uploadFlags == null) {
            uploadFlags = new HashMap();
        } else {
            uploadFlags.remove(uuid);
        }
    }

    /**
     * Returns the book name that BookDao stores for bookId; UpdateCheckThread reads an empty
     * result as "not on this shelf".
     */
    final String getLocalBookId(String bookId) {
        return BookDao.getInstance(activity).getBookName(bookId);
    }

    /**
	 * 显示一条消息提示框
	 */
	private void showToast(String msg) {
		if (msg != null) {
			ToastHelper.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Rejects null, empty, "." and "..", and any name that File.getName changes, which is any name
	 * containing a path separator.
	 */
	private static boolean isSingleName(String name) {
		return name != null && !"".equals(name) && !".".equals(name) && !"..".equals(name)
				&& new File(name).getName().equals(name);
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. Requiring base plus a
	 * separator means the directory itself and siblings such as "a.iydx" next to "a.iyd" do not
	 * count as inside. An IOException gives false.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private boolean isBookInShelf(String uuid) {
        if (uuid != null && !"".equals(uuid) && BookDao.getInstance(ReadingJoyApp.iydApp).getBookById(uuid) != null) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * A null or empty link is returned unchanged. Otherwise the common query string is added after
     * "&" if the link already holds "?", and after "?" if it does not; for example, "a?x=1"
     * becomes "a?x=1&" followed by the parameters.
     */
    final String appendUserParam(String linkParam) {
        if (linkParam != null && !"".equals(linkParam)) {
            String params = BookApiParams.buildQueryString(activity, "");
            linkParam = (linkParam.contains("?")) ? (linkParam + "&" + params) : (linkParam + "?" + params);
        }
        return linkParam;
    }

    /**
     * Builds and shows the popup only while popupWindow is null; hidePopupMenu dismisses it but
     * does not clear the field.
     */
    final void showPopupMenu() {
        if (popupWindow == null) {
            View view = createPopupView();
            if (view != null) {
                popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, true);
                popupWindow.setAnimationStyle(R.style.AnimationCustomMenuAnim);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setOnDismissListener(new PopupDismissListener(this));
                view.setOnKeyListener(new KeyDismissListener(this));
                // Shown full width at the bottom of the page's root view.
                popupWindow.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
                View contentView = popupWindow.getContentView().getRootView();
                // Done after showAtLocation, because the window layout params exist only once the
                // view is attached; they sit on the popup's root, which wraps the content view.
                // NOT_TOUCH_MODAL lets touches outside the popup reach the windows behind it.
                WindowManager.LayoutParams windowLayoutParams = (WindowManager.LayoutParams) contentView
                        .getLayoutParams();
                windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                manager.updateViewLayout(contentView, windowLayoutParams);
                // Broadcasts canSliding false to receivers in this app package while the popup is
                // up.
                Intent intent = new Intent(
                        "com.readingjoy.intent.action.ACTION_HANDLER_SLIDING");
                intent.setPackage(activity.getPackageName());
                intent.putExtra("canSliding", false);
                activity.sendBroadcast(intent);
            }
        }
    }

    final void hidePopupMenu() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Opens the import screen filtered to pdf, txt, epub and umd files. It starts at the last
     * folder saved for the current user's key prefix, or at "/" if none is saved.
     */
    final void openFileSelector() {
        Bundle bundle = new Bundle();
        bundle.putString("filter", ".pdf,.txt,.epub,.umd");
        bundle.putString("pathRoot", ReadingJoyApp.iydSys.getString(
                "bookcity_" + UserSettings.getUserKeyPrefix()
                        + "lastpath", "/"));
        bundle.putString("search", "true");
        ((IydBaseActivity) activity).removeAndAddSecondScreen(
                BookImportFragment.class,
                "file_selector", true, bundle);
    }
    /**
     * Installs cloudHandler on every call, but syncIfAllowed runs only while the "first_clouded"
     * preference is still at its default true, and the preference is then cleared.
     */
    final void initCloudSync() {
        CloudSyncManager2.getInstance().setHandler(cloudHandler);
        boolean firstEntry = ReadingJoyApp.iydSys.getBoolean("first_clouded", true);
        if (firstEntry) {
            CloudSyncManager2.getInstance().syncIfAllowed();
            ReadingJoyApp.iydSys
                    .putBoolean("first_clouded", false);
        }
    }
    /**
     * Acts only when coverUrl is non-empty, because that URL is both the upload payload and the
     * key for the mark. A second call while the mark is still set shows the UploadStartToast
     * instead of queueing a second file task. The mark stays until clearUploading is called.
     */
    public void uploadBook(BookInfo2 book) {
        if (book != null && book.coverUrl != null && !book.coverUrl.contentEquals("")) {
            if (isUploading(book.coverUrl)) {
                runOnUiThread(new UploadStartToast(this, book));
            } else {
                markUploading(book.coverUrl);
                Map param = new HashMap();
                param.put("upload", book.coverUrl);
                TaskManager.getInstance(activity).addFileTask(12, param,
                        "http://z.reader.example/mobile/serverx/android/5.8",
                        BookApiParams.buildCommonParams("146", book.bookId),
                        new UploadListener(this, book));
            }
        }
    }

    /**
     * selectAllText exists only after createPopupView has run.
     */
    public void setTitle(String title) {
        selectAllText.setText(title);
    }

    public void updateBookProgress(String path, int progress, boolean isAdd) {
        if (shelfView != null && shelfView.getAdapter() != null) {
            shelfView.getAdapter().updateProgress(path, progress, isAdd);
        }
    }

    public void updateShelfItem(String bookId, String coverUrl) {
        if (shelfView != null) {
            shelfView.setItemUrl(bookId, coverUrl);
        }
    }
    /**
     * Rebuilds the shelf only when no shelf view exists, and refreshes the shelf-name subtitle on
     * every call.
     */
    @Override
    public void onShow() {
        if (this.shelfView != null) {
            this.shelfView.onShow();
        } else {
            refreshShelf();
        }

        if (subtitleText != null) {
            subtitleText.setText(new com.velvinor.cloud.CloudSettings(activity).getShelfName());
        }
    }

    /**
     * The long-click flag becomes the new selectionMode inside RefreshRunnable on the UI thread.
     */
    @Override
    public void onResult(boolean isLongClick) {
        runOnUiThread(new RefreshRunnable(this, isLongClick));
    }

    /**
     * Linear scan by bookId; a null or empty id is never counted as present.
     */
    public boolean containsBook(String bookId) {
        if (bookId == null || bookId.equals("")) {
            return false;
        }
        for (int i = 0; i < books.size(); i++) {
            BookInfo2 book = (BookInfo2) books.get(i);
            if (bookId.equals(book.bookId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPathDeleted(String path) {
        titleText.setText(path);
    }

    /**
     * Any pending fetch message is dropped and a new one is posted 1000 ms later, so several hides
     * within a second lead to a single recommendation fetch.
     */
    @Override
    public void onHide() {
        if (syncHandler.hasMessages(refreshWhat)) {
            syncHandler.removeMessages(refreshWhat);
        }
        syncHandler.sendEmptyMessageDelayed(refreshWhat, 1000);
    }

    /**
     * Inflates the title bar. titleText shows the current tag and opens the tag menu when clicked.
     * Both titleText and the right button use the pressed color for the pressed and focused states
     * and the plain title color otherwise. titleText must be created here before ShowMenuListener
     * or onPathDeleted use it.
     */
    public View createTitleView() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View titleView = inflater.inflate(R.layout.shelf_title_layout, null, false);

        titleText = (ScrollTextView) titleView.findViewById(R.id.btn_setting);
        titleText.setOnClickListener(new ShowMenuListener(this));
        titleText.setText(UserSettings.getCurrentTag());
        titleText.setTextColor(buildTitleColorList(activity,
                ThemeManager.readThemeValue("lite_title_color"),
                ThemeManager.readThemeValue("lite_title_color_press"),
                ThemeManager.readThemeValue("lite_title_color_press"),
                ThemeManager.readThemeValue("lite_title_color"),
                ThemeManager.readThemeValue("lite_title_color")));

        titleLayout = (FrameLayout) titleView.findViewById(R.id.bookshelf_title);
        titleLayout.setBackgroundDrawable(ThemeManager.loadDrawable("title_bg.png"));

        rightButton = (Button) titleView.findViewById(R.id.local_import);
        rightButton.setOnClickListener(new ActionClickListener(this));
        rightButton.setTextColor(buildTitleColorList(activity,
                ThemeManager.readThemeValue("lite_title_color"),
                ThemeManager.readThemeValue("lite_title_color_press"),
                ThemeManager.readThemeValue("lite_title_color_press"),
                ThemeManager.readThemeValue("lite_title_color"),
                ThemeManager.readThemeValue("lite_title_color")));

        subtitleText = (ScrollTextView) titleView.findViewById(R.id.my_book_shelf);
        subtitleText.setText(new com.velvinor.cloud.CloudSettings(activity).getShelfName());
        subtitleText.setTextColor(activity.getResources().getColor(R.color.lite_title_color));
        return titleView;
    }

    /**
     * Order matters: shelfMenu and bookSelector are passed into rebuildShelfView, and rootView
     * must be inflated before findView and getRootView can work. The page stays not ready until
     * RecommendFetchThread calls setReady(true). The progress dialog text means "syncing, please
     * wait".
     */
    public void initShelf() {
        this.shelfView = null;
        this.progressDialog = LoadingDialog.createDialogWithMode(activity, "同步中,请稍候...", null, LoadingDialogMode.FORBID_CANCEL_FLAG);
        this.bookSelector = new BookRemover(activity, this);
        this.titleBar = new BookReadMarker(activity);
        this.titleBar.release();
        this.shelfMenu = new ReaderFlags(activity, this, this.titleBar);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        this.rootView = (ViewGroup) inflater.inflate(R.layout.bookcity_shelf, null, false);
        this.shelfContainer = (FrameLayout) findView(R.id.shelf_framelayout);
        this.shelfContainer.setBackgroundDrawable(ThemeManager.loadDrawable("shelf_bg_default.png"));
        this.books = new ArrayList();
        this.displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        this.deleteDialog = new SelectionPopup(this, this.activity, getRootView(),
                "删除", "确定删除选中图书？", false, false, null);
        rebuildShelfView();
        setReady(false);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.readingjoy.refresh_cloudSyn_data");
        activity.registerReceiver(refreshReceiver, intentFilter);
    }
    /**
     * Inflates the batch bar, applies the theme colors for the background, the divider and the
     * three vertical separators, and attaches one listener to each of the four buttons.
     */
    public View createPopupView() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.popupView = inflater.inflate(R.layout.bookcity_shelf_bluk_mgr, null);
        this.selectAllText = (TextView) popupView.findViewById(R.id.btn_selall);
        this.selectAllText.setText("全选");
        this.openText = (TextView) popupView.findViewById(R.id.btn_del);
        this.deleteText = (TextView) popupView.findViewById(R.id.btn_cancel);
        this.moveText = (TextView) popupView.findViewById(R.id.btn_sort);

        this.popupDivider = popupView.findViewById(R.id.top_line);
        this.popupVerticalLine1 = popupView.findViewById(R.id.menu_line1);
        this.popupVerticalLine2 = popupView.findViewById(R.id.menu_line2);
        this.popupVerticalLine3 = popupView.findViewById(R.id.menu_line3);

        popupVerticalLine1.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_vertical_line"));
        popupVerticalLine2.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_vertical_line"));
        popupVerticalLine3.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_vertical_line"));
        popupView.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));
        popupDivider.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));

        selectAllText.setOnClickListener(new SelectAllListener(this));
        openText.setOnClickListener(new ShowBooksClickListener(this));
        deleteText.setOnClickListener(new CancelClickListener(this));
        moveText.setOnClickListener(new ShowDialogClickListener(this));
        return popupView;
    }

    /**
     * Discards the old shelf view and attaches a freshly initialized one; it needs shelfContainer,
     * shelfMenu and bookSelector from initShelf.
     */
    public void rebuildShelfView() {
        this.shelfContainer.removeAllViews();
        this.shelfView = new cn.velvinor.ui.shelf.BookShelfPage(activity, null, 379, shelfMenu, bookSelector, this);
        this.shelfView.initShelf();
        this.shelfContainer.addView(this.shelfView.getRootView());
    }

    /**
     * Posts the ids of all local books; the code 72 passed here matches the case in
     * SyncMessageHandler that hands the reply to UpdateCheckThread.
     */
    public void startCloudSync() {
        if (syncTask == null) {
            syncTask = new UserRequest(ReadingJoyApp.iydApp,
                    syncHandler);
        }
        syncTask.postPage("http://z.reader.example/mobile/serverx/android/5.8",
                BookApiParams.buildBookQueryParams(BookDao.getInstance(ReadingJoyApp.iydApp).getAllBookIds()),
                72);
    }

    /**
     * Can be called from worker threads, because the refresh itself runs on the UI thread.
     */
    @Override
    public void onUpdate() {
        runOnUiThread(new RefreshViewRunnable(this));
    }

    @Override
    public void onCancel() {


    }

    public void refreshShelf() {
        rebuildShelfView();
    }

    public boolean isCloudSyncing() {
        return CloudSyncManager2.getInstance().isSyncing();
    }

    public View getShelfView() {
        if (shelfView != null) {
            return shelfView.getRootView();
        }
        return null;
    }

    public Handler getSyncHandler() {
        return syncHandler;
    }

    @Override
    public void onDismiss() {
        runOnUiThread(new RefreshTask(this));
    }

    /**
     * Must come after initShelf and run only once, since unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    public void unregisterShelfReceiver() {
        activity.unregisterReceiver(refreshReceiver);
    }
    /**
     * Only redraws the shelf items; colors already set on the title bar and the popup are not read
     * again.
     */
    @Override
    public void reloadTheme() {
        if (shelfView != null && shelfView.getAdapter() != null) {
            shelfView.getAdapter().notifyDataSetChanged();
        }
    }
}
