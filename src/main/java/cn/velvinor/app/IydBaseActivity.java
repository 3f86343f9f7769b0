/*
 * Base activity that, in onCreate, registers receivers for three actions (exit, user-state change
 * and theme reload) and unregisters them in onDestroy. A user state read from ReadingJoyApp drives
 * a prompt dialog: onResume calls checkPopState, and so does each state-change broadcast that
 * arrives while the activity is resumed. The dialog's two buttons store a new state, which is
 * broadcast back here. The removeAndAdd methods build one fragment transaction per call, into
 * either the content root or the second-screen container.
 */
package cn.velvinor.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import cn.velvinor.service.thememgr.ThemeReloadListener;
import cn.velvinor.ui.ExchangeUserHelper;
import cn.velvinor.ui.dialog.IydDialog;
import cn.velvinor.ui.dialog.DialogBuilder;

public class IydBaseActivity extends FragmentActivity implements ThemeReloadListener {

    public final static String ACTION_EXITAPPLICATION = "com.readingjoy.read.exitapp";
    public final static String ACTION_USER_STATE_CHANGE = "com.readingjoy.read.user_state_change";
    public final static String THEME_ACTION = "android.intent.action.RELOAD_THEME";

    /**
     * True between onResume and onPause; package-visible so UserStateReceiver can read it.
     */
    boolean hasResume;

    /**
     * Built with the field and registered in onCreate; the receiver holds this activity so it can
     * finish it.
     */
    private final BroadcastReceiver exitApp = new ExitAppReceiver(this);
    private final BroadcastReceiver userStateChange = new UserStateReceiver(this);
    
    protected ReadingJoyApp iydApp;

    /**
     * Arguments are replaced only when args is non-null; otherwise the fragment keeps the ones it
     * already had.
     */
    private void addNewFg(Fragment fragment, String fgTag, Bundle args, FragmentTransaction transaction) {

        if (args != null) {
            fragment.setArguments(args);
        }

        transaction.add(android.R.id.content, fragment, fgTag);

    }

    /**
     * Instantiates fg through its no-argument constructor. Any failure, including a class that is
     * not a Fragment, is caught and nothing is added, so the committed transaction may change
     * nothing.
     */
    private void addNewFg(Class fg, String fgTag, Bundle args, FragmentTransaction transaction) {

        try {
            Fragment fragment = (Fragment) fg.newInstance();

            if (args != null) {
                fragment.setArguments(args);
            }

            transaction.add(android.R.id.content, fragment, fgTag);
        } catch (Exception e) {

        }

    }

    /**
     * Targets the second-screen container, which must exist in the current layout when the
     * transaction runs.
     */
    private void addNewFgSecondScreen(Fragment fragment, String fgTag, Bundle args, FragmentTransaction transaction) {

        if (args != null) {
            fragment.setArguments(args);
        }

        transaction.add(R.id.fragment_second_screens_container, fragment, fgTag);

    }

    private void addNewFgSecondScreen(Class fg, String fgTag, Bundle args, FragmentTransaction transaction) {

        try {
            Fragment fragment = (Fragment) fg.newInstance();

            if (args != null) {
                fragment.setArguments(args);
            }

            transaction.add(R.id.fragment_second_screens_container, fragment, fgTag);
        } catch (Exception e) {

        }

    }

    private final BroadcastReceiver reloadThemeBroadcastReceiver = new ThemeReloadReceiver(this);

    @Override
    public void reloadTheme() {

    }

    /**
     * Maps the stored state to the dialog: 2 shows it, 1 and 3 dismiss it, and any other value
     * leaves it alone. For example, after SwitchUserClickListener stores 3 and the broadcast
     * reaches a resumed activity, the dialog is dismissed.
     */
    final void checkPopState() {
        switch (iydApp.getUserState()) {
        case 1:
            dismissPop();
            break;
        case 2:
            showPop();
            break;
        case 3:
            dismissPop();
            break;
        default:
            break;
        }
    }

    private void dismissPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * Created on first use and reused for the life of the activity.
     */
    private IydDialog pop;

    /**
     * Reloads the message on every call, so a dialog that is shown again carries the latest text.
     */
    private IydDialog getPop() {
        initPop(ExchangeUserHelper.loadDialogMessage(this));
        return pop;
    }

    private void initPop(String messgae) {
        // Built only once; later calls only update the message.
        if (pop == null) {
            pop = new DialogBuilder(this)
                    .setTitle(getResources().getString(R.string.str_common_prompt))
                    .setPositiveButton("解除其他绑定", new UnbindOtherClickListener(this))
                    .setNegativeButton("切换用户", new SwitchUserClickListener(this))
                    .setCancelable(false).create();
        }

        pop.setMessage(messgae);
    }

    private void showPop() {
        // Rechecks the state, so a direct call does nothing unless the state is 2, and a dialog
        // that is already showing is not shown again.
        if (iydApp.getUserState() == 2) {
            IydDialog dialog = getPop();
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Order matters. The package-scoped broadcast finishes the other registered activities, then
     * this one finishes, and the process kill is posted 500 ms later. new Handler() needs the
     * calling thread to have a Looper.
     */
    public void exitApp() {
        Intent intent = new Intent();
        // setPackage limits delivery to receivers in this app's package.
        intent.setPackage(this.getPackageName());
        intent.setAction(ACTION_EXITAPPLICATION);
        sendBroadcast(intent);
        finish();
        Handler h = new Handler();
        h.postDelayed(new ProcessKillRunnable(this), 500);
    }

    public Fragment getFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public boolean isFragmentExist(String tag) {
        return getFragment(tag) != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter exitIntent = new IntentFilter();
        exitIntent.addAction(ACTION_EXITAPPLICATION);
        registerReceiver(exitApp, exitIntent);

        iydApp = (ReadingJoyApp) getApplication();
        
        IntentFilter userStateChangeIntent = new IntentFilter();
        userStateChangeIntent.addAction(ACTION_USER_STATE_CHANGE);
        registerReceiver(userStateChange, userStateChangeIntent);

        IntentFilter reloadThemeIntent = new IntentFilter();
        reloadThemeIntent.addAction(THEME_ACTION);
        registerReceiver(reloadThemeBroadcastReceiver, reloadThemeIntent);

    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity's window goes away, so it does not outlive
        // the activity.
        dismissPop();
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so these calls must stay paired with the registrations in onCreate.
        unregisterReceiver(exitApp);
        unregisterReceiver(userStateChange);
        unregisterReceiver(reloadThemeBroadcastReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hasResume = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hasResume = true;
        checkPopState();
    }

    /**
     * Returns without committing if fg is already added. A detached fg is reattached; otherwise it
     * is removed and added again to the content root under fgTag, all in one transaction. With
     * addBackStack set to true, pressing back undoes the whole transaction.
     */
    public void removeAndAdd(Fragment fg, String fgTag, boolean addBackStack, Bundle args) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (fg != null) {
            if (fg.isAdded()) {
                return;
            }

            if (fg.isDetached()) {
                transaction.attach(fg);
            } else {
                transaction.remove(fg);
                addNewFg(fg, fgTag, args, transaction);
            }

        } else {
            addNewFg(fg, fgTag, args, transaction);
        }

        if (addBackStack) {
            transaction.addToBackStack(null);
        }

        // commit is asynchronous, and it throws IllegalStateException if it is called after the
        // activity has saved its state.
        transaction.commit();
    }

    public void removeAndAdd(Class fg, String fgTag, boolean addBackStack, Bundle args) {

        // The tag is the lookup key. A new instance is created from the class only when the found
        // fragment takes the remove() branch or none exists.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fgTag);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (fragment != null) {

            // attach rebuilds the detached fragment's view and keeps the same instance; the new
            // args are not applied on this path.
            if (fragment.isDetached()) {
                transaction.attach(fragment);
            } else {
                // Remove and add happen in one transaction, so args apply only to the new instance
                // made from fg.
                transaction.remove(fragment);
                addNewFg(fg, fgTag, args, transaction);
            }
        } else {
            addNewFg(fg, fgTag, args, transaction);
        }

        if (addBackStack) {
            transaction.addToBackStack(null);
        }

        transaction.commit();
    }

    /**
     * Same flow as removeAndAdd(Fragment), but into the second-screen container; here any
     * exception from commit is caught and ignored.
     */
    public void removeAndAddSecondScreen(Fragment fg, String fgTag, boolean addBackStack, Bundle args) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (fg != null) {
            if (fg.isAdded()) {
                return;
            }

            if (fg.isDetached()) {
                transaction.attach(fg);
            } else {
                transaction.remove(fg);
                addNewFgSecondScreen(fg, fgTag, args, transaction);
            }

        } else {
            addNewFgSecondScreen(fg, fgTag, args, transaction);
        }

        if (addBackStack) {
            transaction.addToBackStack(null);
        }

        try {
            transaction.commit();
        } catch (Exception e) {
        }

    }

    /**
     * Tag lookup and branches match removeAndAdd(Class), but target the second-screen container;
     * exceptions from commit reach the caller.
     */
    public void removeAndAddSecondScreen(Class fg, String fgTag, boolean addBackStack, Bundle args) {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fgTag);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (fragment != null) {
            if (fragment.isDetached()) {
                transaction.attach(fragment);
            } else {
                transaction.remove(fragment);
                addNewFgSecondScreen(fg, fgTag, args, transaction);
            }
        } else {
            addNewFgSecondScreen(fg, fgTag, args, transaction);
        }

        if (addBackStack) {
            transaction.addToBackStack(null);
        }

        transaction.commit();
    }

    /**
     * Synchronously undoes the last transaction committed with addBackStack set to true; if the
     * stack is empty, nothing happens.
     */
    public void removeFragment() {
        getSupportFragmentManager().popBackStackImmediate();
    }
}
