/*
 * Static helpers for switching user accounts. requestExchange posts the exchange request, and its
 * reply reaches ExchangeResultHandler and then parseExchangeResult. openExchangeScreen launches
 * CustomClientToWeb with the JSON screen description from buildExchangeJson. A save and load pair
 * keeps one dialog message under key "msg" in the private "dialog_msg" preferences, the only state
 * these methods share.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.velvinor.user.UserSettings;
import com.velvinor.webview.CustomClientToWeb;
import com.miverel.sunshinereader.logo.BookApiParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.service.net.UserRequest;

public class ExchangeUserHelper {

    public static void requestExchange(Context context) {
        // The user key prefix is appended to the query string as is, without URL encoding.
        String url = "http://s.bookapp.example/mobile/reader/bs/account/exchangeUser?who=" + UserSettings.getUserKeyPrefix()
                + "&action=doExchange";
        new UserRequest(context, new ExchangeResultHandler(context)).postPage(url
                , BookApiParams.buildTaggedParams(""), 0);
    }

    public static String loadDialogMessage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("dialog_msg", Context.MODE_PRIVATE);
        // Returns the empty string when nothing has been saved yet.
        return preferences.getString("msg", "");
    }

    public static void saveDialogMessage(Context context, String msg) {
        SharedPreferences.Editor editor = context.getSharedPreferences("dialog_msg", Context.MODE_PRIVATE).edit();
        editor.putString("msg", msg);
        // commit writes synchronously on the calling thread, unlike apply.
        editor.commit();
    }

    /**
     * A flag of 1 yields a fixed success text, and any other flag yields the msg field; for
     * example, {"flag":0,"msg":"busy"} returns "busy". The result is null for null input,
     * unparseable JSON, or a missing flag or msg; the exception is only printed.
     */
    static String parseExchangeResult(String response) {
        String msg = null;
        if (response != null) {
            JSONObject json = null;
            try {
                json = new JSONObject(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (json != null) {
                try {
                    int flag = json.getInt("flag");
                    if (flag == 1) {
                        msg = "解绑成功";
                    } else {
                        msg = json.getString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return msg;
    }

    /**
     * Describes a screen with a single button whose jsFunc is client_doExchangeUser, plus a page
     * url. On JSONException the empty string is returned.
     */
    static String buildExchangeJson() {
        String jsonInfo = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("screenId", "normal");
            obj.put("screenType", "button");
            obj.put("screenDel", "father");
            obj.put("title", "切换用户");
            obj.put("closeConf", "false");
            obj.put("closeStr", "");

            JSONArray buttons = new JSONArray();

            JSONObject button = new JSONObject();
            button.put("name", "切换");
            button.put("type", "button");
            button.put("icon", "");
            button.put("jsFunc", "client_doExchangeUser");

            buttons.put(0, button);
            obj.put("buttons", buttons);
            obj.put("url", "http://s.bookapp.example/mobile/reader/bs/account/exchangeUser?action=toExchange");
            jsonInfo = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonInfo;
    }

    public static void openExchangeScreen(Context context) {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        // The description is placed in the intent extras under the "jsonInfo" key.
        data.putString("jsonInfo", buildExchangeJson());
        intent.putExtras(data);
        intent.setClass(context, CustomClientToWeb.class);
        context.startActivity(intent);
    }

}
