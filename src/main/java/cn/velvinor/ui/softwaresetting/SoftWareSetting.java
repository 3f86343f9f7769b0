/*
 * An activity that shows settings pages in a ViewPager under a bottom tab menu, and handles
 * cropping and uploading a user background image. onCreate builds the tab list, creates a
 * TabController for the pager, selects the default tab from the intent, and adds the
 * SoftwareSettingMenu fragment as an observer of that controller. For the image, onEnabled and
 * onDisabled start MgrCrop with cropRequestCode. onActivityResult then calls uploadFile, which
 * queues an upload whose UploadCallback posts UI work back through mainHandler. onDestroy detaches
 * from cloud sync, cancels the refresh timer and schedules a settings upload if anything changed.
 */
package cn.velvinor.ui.softwaresetting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.mgrcrop.MgrCrop;
import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.thememgr.ThemeReloadListener;
import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.ui.CustomDialog;
import cn.velvinor.ui.ToastHelper;

import com.velvinor.cloud.CloudSyncManager2;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SoftWareSetting extends IydBaseActivity
        implements SettingsTabHost, SwitchCallback {

    final int limitCount = 100;
    /**
     * Created in the constructor. postToUi uses it so that upload callbacks run their dialog and
     * web view work through this handler.
     */
    Handler mainHandler;
    /**
     * Created lazily by showLoading and then reused. UploadCallback and UploadFailureRunnable
     * dismiss it directly, which works because uploadFile calls showLoading before it queues the
     * task.
     */
    CustomDialog loadingDialog;
    private ArrayList tabs;
    private ViewPager viewPager;
    private TabController tabManager;
    private TextView loadingText;
    final int tabOne;
    final int tabTwo;
    /**
     * At most one refresh is pending at a time, because scheduleRefresh cancels the previous task
     * before it schedules a new one.
     */
    private TimerTask refreshTask;
    private Timer refreshTimer;
    /**
     * Used only for request code 91. It receives the picked Uri, or null, and is then cleared so
     * that it fires once.
     */
    private ValueCallback fileCallback;

    final int resultNone;

    public SoftWareSetting() {
        tabOne = 1;
        resultNone = -1;
        tabTwo = 2;
        // The handler exists from construction on, before onCreate runs.
        mainHandler = new SoftWareSettingHandler(this);
        loadingDialog = null;
        refreshTask = null;
        refreshTimer = null;
    }

    /**
     * This final field has a constant initializer, so it can serve as a switch case label in
     * onActivityResult. Both crop launches use it.
     */
    final int cropRequestCode = 1021;
    /**
     * The single file that the crop writes and the upload sends. UploadCallback reads the same
     * path again to build the logo preview.
     */
    static String customBgPath = BookPaths.coverUserDir + "custom_user_bg.jpg";

    /**
     * Reads the whole file into one buffer sized by available() and returns it Base64-encoded. If
     * opening or reading throws an IOException, the trace is printed and null is returned.
     */
    public static String readFileBase64(String path) {
        InputStream in = null;
        String tmp = null;
        try {
            in = new FileInputStream(path);
            byte[] data = new byte[in.available()];
            in.read(data);
            in.close();
            tmp = CommonUtils.base64EncodeBytes(data, 2);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The try block may already have closed the stream. Closing a FileInputStream again
            // has no effect, and this path also closes it when read threw.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return tmp;
    }

    /**
     * Does nothing for null. The task always sends customBgPath under the "upload" field; fpic is
     * only used for the null check and for the optional size log.
     */
    private void uploadFile(File fpic) {
        if (fpic != null) {
            // The size is logged only when the "showInfo" system flag is true and the file exists.
            // For example, a file of 204800 bytes logs 200kb.
            if (fpic.exists() && ReadingJoyApp.iydSys.getBoolean("showInfo", false)) {
                Log.i("ReadingJoy", "fpic size = " + (fpic.length() / 1024) + "kb userPath=" + customBgPath);
            }
            showLoading(this.getResources().getString(R.string.str_usercenter_uploadinglater));
            Map<String, String> stringPara = new HashMap<String, String>();
            stringPara.put("upload", customBgPath);
            TaskManager.getInstance(this).addFileTask2(12, stringPara, "http://z.reader.example/mobile/serverx/android/5.8", BookApiParams.buildCommonParams("170", ""), new UploadCallback(this));
        }
    }

    /**
     * If mainHandler is null, the runnable is dropped without any notice.
     */
    void postToUi(Runnable r) {
        if (mainHandler != null) {
            mainHandler.post(r);
        }
    }

    /**
     * A null message hides the dialog if it is showing. Any other message creates the dialog on
     * first use, sets its text and shows it if it is hidden. Calling it twice with text creates
     * one dialog and only changes the text the second time.
     */
    final void showLoading(String msg) {
        if (msg == null) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new CustomDialog(this, R.layout.wait_dialog, R.style.CustomDialog, Gravity.BOTTOM);
            loadingText = (TextView) loadingDialog.findViewById(R.id.copyToMesc);
        }
        loadingText.setText(msg);
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Builds exactly three tabs: two with titles only, and a last one with only the close icon.
     * SoftwareSettingMenu treats the last tab as the close action. It always returns true.
     */
    private boolean initTabs() {
        tabs = new ArrayList();

        SoftwareSettingTab tab = new SoftwareSettingTab();
        tab.setTitle(this.getResources().getString(R.string.str_common_personal_info));
        tab.setIconName("");

        SoftwareSettingTab tab2 = new SoftwareSettingTab();
        tab2.setTitle(this.getResources().getString(R.string.str_common_softwaresetting));
        tab2.setIconName("");

        SoftwareSettingTab tab3 = new SoftwareSettingTab();
        tab3.setTitle("");
        tab3.setIconName("catalogue_close_up.png");

        tabs.add(tab);
        tabs.add(tab2);
        tabs.add(tab3);

        return true;
    }

    /**
     * Puts the menu fragment into the android.R.id.content container and commits even if state was
     * already saved. Registering it with tabManager lets the controller's notifications reach the
     * fragment's update method.
     */
    private void addMenuFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        SoftwareSettingMenu tabFragment = new SoftwareSettingMenu(this, tabManager);
        fragmentTransaction.replace(android.R.id.content, tabFragment, "WebSoftWareMenu");
        fragmentTransaction.commitAllowingStateLoss();
        tabManager.addObserver(tabFragment);
    }

    /**
     * Debounces refreshes. The timer is a daemon created once. Each call cancels the pending task
     * and schedules a fresh one 1000 ms ahead, so calls made within one second lead to a single
     * run, the last one.
     */
    final void scheduleRefresh() {
        if (refreshTimer == null) {
            refreshTimer = new Timer(true);
        }
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        refreshTask = new SoftWareSettingTimerTask(this);
        refreshTimer.schedule(refreshTask, 1000L);
    }

    @Override
    public ArrayList getTabs() {
        return tabs;
    }

    @Override
    public ViewPager getPager() {
        return viewPager;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Hides the soft keyboard if a view has focus, then finishes the activity. SoftwareSettingMenu
     * calls this when the last (close) tab is selected.
     */
    @Override
    public void refreshTabs() {
        if (getCurrentFocus() != null) ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        finish();
    }

    /**
     * inJustDecodeBounds fills opts with the drawable's width and height without allocating a
     * bitmap. Those bounds go to MgrCrop together with the output path, and the result comes back
     * under cropRequestCode.
     */
    @Override
    public void onEnabled() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.getResources(), R.drawable.d2130838434, opts);
        MgrCrop.cropToFile(this, cropRequestCode, customBgPath, opts);
    }

    /**
     * Prepares the same bounds as onEnabled but calls MgrCrop.cropForResult instead of cropToFile.
     */
    @Override
    public void onDisabled() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.getResources(), R.drawable.d2130838434, opts);
        MgrCrop.cropForResult(this, cropRequestCode, customBgPath, opts);
    }

    /**
     * Setting the transition right after super.finish() gives every exit the slide animation,
     * whether it comes from the back key or from the close tab.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * Returns the "default_tab" extra, which the menu uses as the index to highlight first. The
     * launching intent must carry extras.
     */
    @Override
    public int getTabCount() {
        return getIntent().getExtras().getInt("default_tab");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 1 the toast text is "" + the "msg" extra, so a missing extra shows the text
        // "null".
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            String msg = "" + data.getExtras().getString("msg");
            ToastHelper.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }

        switch (requestCode) {
            case 91:
                if (fileCallback != null) {
                    // A cancelled result, or one without data, passes null so that the callback
                    // still completes.
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }
                break;
            case cropRequestCode:
                // A successful crop must return data with an "outPath" extra. The upload then
                // starts from that file.
                if (RESULT_OK == resultCode) {
                    String path = data.getExtras().getString("outPath");
                    File f = new File(path);
                    uploadFile(f);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (initTabs()) {
            // The keyboard stays hidden at start, and the window pans instead of resizing when the
            // keyboard opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setContentView(R.layout.bookcity_software_setting);
            // 找到view
            viewPager = (ViewPager) findViewById(R.id.softwaresettingPager);
            // 添加触屏监听
            viewPager.setOnTouchListener(new SettingTouchListener(this));
            //创建ViewPager管理器
            tabManager = new TabController(this, this);
            // 默认启动的tab，默认为第一个
            int defaultTab = getIntent().getIntExtra("default_tab", 0);
            tabManager.setSelectedTab(defaultTab);
            //加载控制器
            addMenuFragment();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching the handler first keeps the sync manager from reaching this activity while it
        // is being destroyed. Cancelling the timer drops any pending refresh.
        CloudSyncManager2.getInstance().setHandler(null);
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        Map map = CloudSyncManager2.getInstance().getSettingSync().getChangedSettings();
        // An upload is scheduled only when the settings sync reports at least one changed setting.
        if (map != null && map.size() != 0) {
            CloudSyncManager2.getInstance().scheduleClientUpload();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key goes through finish() so that the slide animation applies. The key is
        // reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tabManager != null) {
            // Tells the page in front that it is visible again after the activity resumes.
            tabManager.getCurrentView().onShow();
        }
    }


    /**
     * Every element of tabManager's tab list must implement ThemeReloadListener, or the cast
     * fails. The menu fragment is reached through its static current reference, which is null once
     * that fragment is destroyed.
     */
    @Override
    public void reloadTheme() {
        if (tabManager != null) {
            ArrayList tabs = tabManager.getTabs();
            int size = tabs.size();
            for (int i = 0; i < size; i++) {
                ((ThemeReloadListener) tabs.get(i)).reloadTheme();
            }
        }
        if (SoftwareSettingMenu.current != null) {
            SoftwareSettingMenu.current.reloadTheme();
        }
    }
}
