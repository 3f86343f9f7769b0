/*
 * Checks at most once per 30 minutes for new user, activity and service dynamics and for book
 * updates, storing flags in ReadingJoyApp.iydSys. checkUpdate posts two requests whose replies
 * reach TabViewHandler. For the first, the handler calls handleResponse, markChecked and
 * sendRefreshBroadcast. For the second, it starts an UpdateParseThread.
 */
package com.velvinor.tabview.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.velvinor.R;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.net.UserRequest;

import com.velvinor.bookcity.BookDao;
import com.miverel.sunshinereader.logo.BookApiParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TabViewInitializer {
    private String userDynamicsKey;

    private String noticeLabel;

    private Handler handler;

    /**
     * Package-visible because UpdateNotifyRunnable stores the updated-book count under this key.
     */
    String refreshKey;

    private String bookUpdateLabel;

    /**
     * UpdateParseThread casts this to IydBaseActivity; with any other context the cast fails
     * inside its catch and no update notice is shown.
     */
    Context context;

    private String activityDynamicsKey;

    private String customerDynamicsKey;

    public TabViewInitializer(Context context) {
        this.handler = new TabViewHandler(this);
        this.context = context;
        this.userDynamicsKey = context.getResources().getString(
                R.string.update_key_userInf);
        this.noticeLabel = context.getResources().getString(R.string.update_key_bookShelf);
        this.refreshKey = context.getResources().getString(R.string.update_key_index);
        this.bookUpdateLabel = context.getResources().getString(R.string.update_key_sort);
        this.activityDynamicsKey = context.getResources().getString(R.string.update_key_eventCenter);
        this.customerDynamicsKey = context.getResources().getString(R.string.update_key_serviceCenter);
    }

    /**
     * Each true flag sets its key to 1; false or absent flags leave the stored value, so only
     * clearPref resets them. Text that does not parse changes nothing.
     */
    final void handleResponse(String result) {
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json != null) {
            if (json.optBoolean("customerDynamics")) {
                saveIntPref(customerDynamicsKey, 1);
            }
            if (json.optBoolean("userDynamics")) {
                saveIntPref(userDynamicsKey, 1);
            }
            if (json.optBoolean("activityDynamics")) {
                saveIntPref(activityDynamicsKey, 1);
            }
            // The id is saved even when absent, replacing the previous one, and checkUpdate sends
            // it back on the next request.
            String action_id = json.optString("actionId");
            saveActionId(action_id);
        }
    }

    private void saveActionId(String action_id) {
        ReadingJoyApp.iydSys.putString("ActionId", action_id);
    }

    public final void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.readingjoy.intent.action.REFRESH_SLIDING_MENU_TAB ");
        context.sendBroadcast(intent);
    }

    private String getActionId() {
        return ReadingJoyApp.iydSys.getString("ActionId", "");
    }

    public int readIntPref(String key) {
        return ReadingJoyApp.iydSys.getInt(key, 0);
    }

    /**
     * Multiplies in int before widening, so mins above 35,791 overflows; 30 gives 1,800,000.
     */
    public Long minutesToMillis(int mins) {
        return (long) (mins * 60 * 1000);
    }

    public void checkUpdate() {
        // Both requests share one UserRequest and handler; code 0 carries the saved action id and
        // code 72 carries the ids of all books in BookDao.
        if (shouldCheck()) {
            UserRequest request = new UserRequest(context, handler);
            request.postPage("http://s.books.example/mobile/reader/mini/checkUserDyn?action_id="
                    + getActionId(), BookApiParams.buildTaggedParams(""), 0);
            request.postPage("http://z.books.example/mobile/serverx/android/5.8",
                    BookApiParams.buildBookQueryParams(BookDao.getInstance(ReadingJoyApp.iydApp).getAllBookIds()),
                    72);
        }
    }

    public void saveIntPref(String key, int value) {
        ReadingJoyApp.iydSys.putInt(key, value);
    }

    public void clearPref(String key) {
        ReadingJoyApp.iydSys.putInt(key, 0);
    }

    /**
     * 30 min between checks.
     */
    public boolean shouldCheck() {
        // The zero default lets a first run, or one after resetCheckTime, pass at once. Example: a
        // last check at 12:00 gives true only after 12:30.
        Long old = ReadingJoyApp.iydSys.getLong("updateNewDate",
                0L);
        Long duration = System.currentTimeMillis() - old;
        return duration > minutesToMillis(30);
    }

    public void markChecked() {
        Long now = System.currentTimeMillis();
        ReadingJoyApp.iydSys.putLong("updateNewDate", now.longValue());
    }

    public void resetCheckTime() {
        ReadingJoyApp.iydSys.putLong("updateNewDate",
                0L);
    }
}
