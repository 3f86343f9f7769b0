/*
 * Side-menu fragment that holds seven tabs under keys 0 to 6, tracks the selected one, and shows
 * the user's name, account and avatar on tab 0. On creation it first shows values cached in
 * UserSettings, then requests fresh info over the network; UserCenterHandler hands the JSON reply
 * to parseUserInfo, which stores it and posts a UserInfoRunnable to update the tab. Avatars come
 * from a local file or are queued on TaskManager, with AvatarDownloadListener posting the redraw.
 * Clicks are passed to the host activity through TabSelectListener, and a refresh broadcast
 * triggers a refetch.
 */
package cn.velvinor.slideview.usercenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velvinor.R;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.drawable.DrawableCache;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.slideview.activity.HomeActivity;
import cn.velvinor.slideview.ui.JoySlidingMenuTab;

import com.velvinor.bookcity.BookDao;
import com.velvinor.tabview.util.TabViewInitializer;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;

import org.json.JSONObject;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Receives the user-info request's replies and every runnable posted through postRunnable.
     */
    Handler handler = new UserCenterHandler(this);
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver refreshReceiver;
    /**
     * Created on the first fetch and reused for every later one.
     */
    private UserRequest userInfoTask;
    /**
     * Set in onCreateView; downloadAvatar needs it.
     */
    private TaskManager downloadManager;
    /**
     * The host activity, set in onAttach.
     */
    private TabSelectListener tabListener;
    /**
     * Maps keys 0 to 6 to the tabs; selectTab walks keys 0 to size - 1, so the keys must stay
     * contiguous from 0.
     */
    SparseArray tabs = new SparseArray();
    /**
     * Null until onCreateView; the fetch, the book count and the posted runnables all use it.
     */
    FragmentActivity activity2;
    /**
     * -1 means no tab is selected yet; saved and restored under "viewId".
     */
    private int selectedTab = -1;
    private final int defaultTab = 0;

    /**
     * Needs activity2, so it works only once onCreateView has run.
     */
    final void fetchUserInfo() {
        if (userInfoTask == null) {
            userInfoTask = new UserRequest(activity2, handler);
        }

        String infoUrl = buildUserInfoUrl();

        // The reply is handled asynchronously by UserCenterHandler, which parses only message 0
        // with arg1 1.
        userInfoTask.loadPage(infoUrl, 0);
    }

    /**
     * Joins the fixed endpoint, the shared query string and the local book count, e.g.
     * "...userInfo?format=json&<params>&local_file_num=12".
     */
    private String buildUserInfoUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://s.bookapp.example/mobile/reader/bs/userInfo?format=json&");

        String params = BookApiParams.buildQueryString(activity2, null);
        sb.append(params);

        sb.append("&local_file_num=");
        int bookCount = countLocalBooks();
        sb.append(bookCount);

        return sb.toString();
    }

    private int countLocalBooks() {
        int bookCount = 0;
        Cursor cursor = null;
        BookDao dao = null;
        // Counts only the current user's rows, leaving out those tagged 'iydBiJi'; the ORDER BY
        // does not change the count.
        String[] args = {UserSettings.getUserKeyPrefix()};
        String sql = "SELECT * FROM mybooks WHERE userid = ? and tag != 'iydBiJi' ORDER BY date DESC;";

        try {
            dao = BookDao.getInstance(activity2);
            dao.open();
            cursor = dao.query(sql, args);
            if (cursor != null) {
                // If opening or querying throws, the exception is printed and the count stays 0.
                bookCount = cursor.getCount();
                cursor.close();
            }
            if (dao != null) {
                dao.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dao != null) {
                dao.close();
            }
        }

        // A negative count is sent as 0.
        return bookCount >= 0 ? bookCount : 0;
    }

    /**
     * Uses the avatar path kept in UserSettings; if that file is missing or is a directory, tab 0
     * gets the default icon.
     */
    final void refreshAvatar() {
        String filePath = UserSettings.getUserImagePath();
        if (!fileExists(filePath)) {
            ((JoySlidingMenuTab) tabs.get(0)).setIconResource(R.drawable.d2130838434);
        } else {
            showAvatar(filePath);
        }
    }

    /**
     * Maps the clicked view to a tab key; an id not listed leaves -1, so nothing is selected or
     * reported.
     */
    private void onTabClicked(View view) {
        int tabId = -1;
        switch (view.getId()) {
            case R.id.indexBtnLayout:
                tabId = 2;
                // Only the index tab (key 2) also runs the update check.
                TabViewInitializer tabViewInitializer = new TabViewInitializer(activity2);
                tabViewInitializer.checkUpdate();
                break;
            case R.id.sortBtnLayout:
                tabId = 3;
                break;
            case R.id.rankBtnLayout:
                tabId = 4;
                break;
            case R.id.userInfBtnLayout:
                tabId = 0;
                break;
            case R.id.eventCenterBtnLayout:
                tabId = 5;
                break;
            case R.id.customerServiceBtnLayout:
                tabId = 6;
                break;
            case R.id.shelfBtnLayout:
                tabId = 1;
                break;
        }

        if (tabId != -1) {
            // The host is told first, then the menu's own highlight follows.
            tabListener.onTabSelected(tabId);
            selectTab(tabId);
        }

        // The subtitle is set to the account id by UserInfoRunnable, so an empty one means no info
        // has been shown yet; any click then refetches if the network is up.
        JoySlidingMenuTab userTab = (JoySlidingMenuTab) tabs.get(0);
        if (TextUtils.isEmpty(userTab.getSubtitle()) && BookPaths.isNetworkAvailable()) {
            fetchUserInfo();
        }
    }

    /**
     * Download callbacks and parsed replies post their UI work here instead of running it
     * directly.
     */
    void postRunnable(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }

    void parseUserInfo(String body) {
        // A null or empty body is dropped without touching the stored values.
        if (body == null || body.contentEquals("")) {
            return;
        }

        try {
            UserInfo userInfo = new UserInfo(this);
            JSONObject json = new JSONObject(body);
            // Every key read below is required: a missing one throws, the catch prints it, and
            // nothing is saved or shown.
            JSONObject accountInfo = json.getJSONObject("accountInfo");
            JSONObject gradeInfo = json.getJSONObject("grade");
            JSONObject rankInfo = json.getJSONObject("shelfLocalFileRank");

            userInfo.avatarUrl = accountInfo.getString("logoUrl");
            userInfo.gradeName = gradeInfo.getString("name");
            UserSettings.setGradeName(userInfo.gradeName);
            userInfo.gradeLevel = gradeInfo.getString("lv");
            userInfo.nickName = accountInfo.getString("nickName");
            userInfo.accountId = accountInfo.getString("accountID");
            userInfo.summary = rankInfo.getString("summary");
            userInfo.sign = accountInfo.getString("sign");
            // The counts arrive as ints and are stored as strings, e.g. 7 becomes "7".
            userInfo.attentionCount = "" + json.getInt("attention");
            userInfo.fanCount = "" + json.getInt("fan");
            userInfo.messageCount = "" + json.getInt("privateMessage");
            userInfo.remainPoint = accountInfo.getString("remainPoint");
            userInfo.unit = accountInfo.getString("unit");
            // syncFlag is not in the reply and stays false, so saveUserInfo writes false for the
            // latest-action flag.
            UserSettings.setUserLv(userInfo.gradeLevel);

            showUserInfo(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by both the cached and the network path: values are stored first, then the tab update
     * is posted.
     */
    private void showUserInfo(UserInfo userInfo) {
        saveUserInfo(userInfo);
        UserInfoRunnable infoRunnable = new UserInfoRunnable(this, userInfo);
        postRunnable(infoRunnable);
    }

    /**
     * avatarUrl, accountId, remainPoint and unit are not stored here.
     */
    private void saveUserInfo(UserInfo info) {
        UserSettings.setGradeName(info.gradeName);
        UserSettings.setUserLv(info.gradeLevel);
        UserSettings.setNickName(info.nickName);
        UserSettings.setCollectRank(info.summary);
        UserSettings.setSignature(info.sign);
        UserSettings.setAttentionNum("" + info.attentionCount);
        UserSettings.setFansNum("" + info.fanCount);
        UserSettings.setPrivateMsgNum("" + info.messageCount);
        UserSettings.setGradeName(info.gradeName);
        UserSettings.setCollectRank(info.summary);
        UserSettings.setHasLatestAction(info.syncFlag);
    }

    /**
     * The expected local file is coverUserDir plus DrawableCache.resolveUrl(url);
     * AvatarDownloadListener later renames the downloaded file to it.
     */
    void downloadAvatar(String url) {
        String fileName = DrawableCache.resolveUrl(url);
        String filePath = BookPaths.coverUserDir + fileName;

        if (!fileExists(filePath)) {
            // The stored path is cleared before downloading, so refreshAvatar shows the default
            // icon until the download finishes.
            UserSettings.setUserImagePath("");
            if (url != null && !url.equals("")) {
                // A non-empty URL is queued into coverUserDir; an empty one gets the default icon
                // at once.
                AvatarDownloadListener downloadListener = new AvatarDownloadListener(this, url, filePath);
                downloadManager.addTask2(url, BookPaths.coverUserDir, downloadListener);
            } else {
                ((JoySlidingMenuTab) tabs.get(0)).setIconResource(R.drawable.d2130838434);
            }
        } else {
            UserSettings.setUserImagePath(filePath);
            showAvatar(filePath);
        }
    }

    /**
     * If the cache instance or the decoded bitmap is null, the current icon stays.
     */
    void showAvatar(String filePath) {
        DrawableCache drawableCache = DrawableCache.getInstance();
        if (drawableCache != null) {
            Bitmap bitmap = drawableCache.decodeBitmap(filePath);
            if (bitmap != null) {
                ((JoySlidingMenuTab) tabs.get(0)).setIconBitmap(bitmap);
            }
        }
    }

    /**
     * True only for an existing file that is not a directory.
     */
    private boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists() && !file.isDirectory();
    }

    /**
     * Builds a UserInfo from cached values so the menu shows something before the network reply.
     */
    private void loadLocalUserInfo() {
        UserInfo userInfo = new UserInfo(this);
        userInfo.accountId = UserSettings.getUserKeyPrefix();
        // With no account prefix, name and grade get a fixed placeholder label, the level is empty
        // and remainPoint is "0".
        if (userInfo.accountId == null || userInfo.accountId.contentEquals("")) {
            userInfo.nickName = "未注册";
            userInfo.gradeName = "未注册";
            userInfo.gradeLevel = "";
            userInfo.remainPoint = "0";
        } else {
            userInfo.nickName = UserSettings.getNickName();
            userInfo.gradeName = UserSettings.getGradeName();
            userInfo.gradeLevel = UserSettings.getUserLv();
        }
        userInfo.sign = UserSettings.getSignature();
        userInfo.fanCount = UserSettings.getFansNum();
        userInfo.attentionCount = UserSettings.getAttentionNum();
        userInfo.messageCount = UserSettings.getPrivateMsgNum();
        userInfo.summary = UserSettings.getCollectRank();
        userInfo.syncFlag = UserSettings.hasLatestAction();
        // An empty avatarUrl makes UserInfoRunnable call refreshAvatar with the stored path
        // instead of downloading.
        userInfo.avatarUrl = "";
        showUserInfo(userInfo);
    }

    /**
     * Each tab's key matches the key onTabClicked gives its view id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_fragment_menu, container, false);

        JoySlidingMenuTab tab0 = (JoySlidingMenuTab) view.findViewById(R.id.userInfBtnLayout);
        tab0.setOnClickListener(this);

        // Key 0 is the user tab that every profile and avatar method addresses.
        tabs.put(0, tab0);

        JoySlidingMenuTab tab1 = (JoySlidingMenuTab) view.findViewById(R.id.shelfBtnLayout);
        tab1.setOnClickListener(this);
        tabs.put(1, tab1);

        JoySlidingMenuTab tab2 = (JoySlidingMenuTab) view.findViewById(R.id.indexBtnLayout);
        tab2.setOnClickListener(this);
        tabs.put(2, tab2);

        JoySlidingMenuTab tab3 = (JoySlidingMenuTab) view.findViewById(R.id.sortBtnLayout);
        tab3.setOnClickListener(this);
        tabs.put(3, tab3);

        JoySlidingMenuTab tab4 = (JoySlidingMenuTab) view.findViewById(R.id.rankBtnLayout);
        tab4.setOnClickListener(this);
        tabs.put(4, tab4);

        JoySlidingMenuTab tab5 = (JoySlidingMenuTab) view.findViewById(R.id.eventCenterBtnLayout);
        tab5.setOnClickListener(this);
        tabs.put(5, tab5);

        JoySlidingMenuTab tab6 = (JoySlidingMenuTab) view.findViewById(R.id.customerServiceBtnLayout);
        tab6.setOnClickListener(this);
        tabs.put(6, tab6);

        // activity2 and downloadManager must be set before the two calls below, which use them
        // directly or through the posted runnable.
        activity2 = getActivity();
        downloadManager = TaskManager.getInstance(activity2);
        loadLocalUserInfo();
        fetchUserInfo();

        // The restored choice is applied later in onActivityCreated.
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("viewId");
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement TabSelectListener; otherwise attaching fails with a
        // ClassCastException.
        try {
            tabListener = (TabSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any refresh broadcast triggers a refetch. onDestroy() unregisters this receiver.
        refreshReceiver = new RefreshReceiver(this);
        IntentFilter filter = new IntentFilter("com.readingjoy.intent.action.ACTION_REFRESH_USER_INF");
        getActivity().registerReceiver(refreshReceiver, filter);
    }

    /**
     * A key with no tab returns without changing anything.
     */
    public void selectTab(int index) {
        JoySlidingMenuTab selectedTab = (JoySlidingMenuTab) tabs.get(index);
        // E.g. index 2 selects tab 2, marks tab 3 as next, and clears 0, 1, 4, 5 and 6; index 6
        // marks no neighbour.
        if (selectedTab == null) {
            return;
        }

        // the tab right after the selected one is flagged as its neighbour
        for (int i = 0; i < tabs.size(); i++) {
            JoySlidingMenuTab tab = (JoySlidingMenuTab) tabs.get(i);
            if (i == index) {
                tab.setTabSelected(true);
                tab.setNextToSelected(false);
            } else {
                tab.setTabSelected(false);
                if (i == index + 1) {
                    tab.setNextToSelected(true);
                } else {
                    tab.setNextToSelected(false);
                }
            }
        }

        this.selectedTab = index;
    }

    /**
     * Order of choice: the restored tab, then the "viewId" argument, then tab 2.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (selectedTab != -1) {
            selectTab(selectedTab);
        } else if (args != null) {
            // Arguments without "viewId" give getInt's 0, which selects the user tab.
            selectTab(args.getInt("viewId"));
        } else {
            selectTab(2);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves -1 if no tab was ever selected.
        outState.putInt("viewId", selectedTab);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when getActivity() is null; otherwise it is cast to HomeActivity.
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).closeMenu();
            onTabClicked(v);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; getActivity() must still be non-null here.
        getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }
}
