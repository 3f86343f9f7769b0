/*
 * Hosts the table-of-contents screen: a tabbed pager over the book open in one of three readers,
 * chosen by readerFlag. A readerFlag of 1 means the web reader, 3 means the PDF reader, and any
 * other value means ReaderActivity. onCreate reads the intent extras, builds the tab list, and
 * creates a TabPagerManager that selects the default tab. It then adds a TocTabView fragment as
 * the manager's observer and registers for list-update broadcasts. onResume closes the screen when
 * the chosen reader is gone, and otherwise refreshes the current page.
 */
package cn.velvinor.reader.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.CustomTabData;

import com.velvinor.iyd.ReaderActivity;
import com.miverel.mupdf.MuPDFActivity;

import java.util.ArrayList;

public class TocActivity extends IydBaseActivity {
    public int tabIndex = 0;
    /**
     * The page passed in by the PDF reader, returned unchanged as the result code.
     */
    private int currentPage = 0;
    private TocReceiver updateReceiver;
    boolean autoOpen = false;
    private ViewPager viewPager;
    private LinearLayout container;
    public ArrayList tabs;
    TabPagerManager tabController;
    /**
     * The PDF mode also drops the third titled tab.
     */
    int readerFlag = 0;

    private void registerListReceiver() {
        this.updateReceiver = new TocReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("iyd.broadcast.update.list");
        registerReceiver(this.updateReceiver, filter);
    }

    /**
     * Always returns true. Normally it yields four tabs: three titled ones and a final icon-only
     * close tab. With readerFlag 3 the third titled tab is left out, so there are three.
     */
    private boolean buildTabs() {
        this.tabs = new ArrayList();
        CustomTabData data = new CustomTabData();
        data.setTitle("目录");
        data.setIconName("");
        this.tabs.add(data);
        data = new CustomTabData();
        data.setTitle("书签");
        data.setIconName("");
        this.tabs.add(data);
        if (this.readerFlag != 3) {
            data = new CustomTabData();
            data.setTitle("书摘");
            data.setIconName("");
            this.tabs.add(data);
        }
        data = new CustomTabData();
        data.setTitle("");
        data.setIconName("catalogue_close_up.png");
        this.tabs.add(data);
        return true;
    }

    private void showTocFragment() {
        android.support.v4.app.FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        TocTabView tocFg = new TocTabView(this.tabController);
        trans.replace(android.R.id.content, tocFg, "TocMenu");
        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved, where a plain commit would throw.
        trans.commitAllowingStateLoss();
        // The fragment is registered as an observer only after the transaction is queued, so it
        // hears later tab changes from the controller.
        this.tabController.addObserver(tocFg);
    }

    /**
     * Falls back to tab 0 when the intent or its extras are absent.
     */
    public int getDefaultTab() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            return getIntent().getExtras().getInt("default_tab");
        }
        return 0;
    }

    /**
     * In PDF mode, the current page is set again as the result before finishing. Any soft keyboard
     * on the focused view is hidden first; flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
     */
    public void close() {
        if (3 == this.readerFlag) {
            setResult(this.currentPage);
        }
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        if (i != null) {
            this.autoOpen = i.getBooleanExtra("auto", false);
            this.readerFlag = i.getExtras().getInt("readerFlag");
            this.currentPage = i.getIntExtra("currentPage", 0);
        }
        // The PDF reader takes any result code as a page, so Back returns the current one.
        if (3 == this.readerFlag) {
            setResult(this.currentPage);
        }
        if (buildTabs()) {
            // The keyboard starts hidden, and the window pans instead of resizing when it appears.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            setContentView(R.layout.activity_custom_tab);
            this.container = (LinearLayout) findViewById(R.id.container);
            this.container.setBackgroundColor(getResources().getColor(R.color.background));
            this.viewPager = (ViewPager) findViewById(R.id.pager);
            this.viewPager.setOnTouchListener(new TocTouchListener(this));
            int defaultTab = getIntent().getIntExtra("default_tab", 0);

            // The setup order matters: tabs are set up before a tab is selected, and the fragment
            // is added only after the controller exists.
            this.tabController = new TabPagerManager(this, this.viewPager, new TocDownloadCallback(this));
            this.tabController.setupTabs();
            this.tabController.selectTab(defaultTab);
            showTocFragment();
            registerListReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Exceptions are ignored so that onDestroy always reaches super.onDestroy.
            unregisterReceiver(this.updateReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each reader flag checks its own reader's static instance. When that instance is null,
        // the screen closes instead of showing stale contents.
        if (1 == this.readerFlag) {
            if (ReadingJoyApp.webReader == null) {
                close();
                return;
            }
        } else if (3 == this.readerFlag) {
            if (MuPDFActivity.core == null) {
                close();
                return;
            }
        } else if (ReaderActivity.bookView == null) {
            close();
            return;
        }
        if (this.tabController != null) {
            // The current page refreshes on every resume, while a reader is still present.
            this.tabController.getCurrentPage().onShow();
        }
    }
}
