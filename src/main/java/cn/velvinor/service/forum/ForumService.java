package cn.velvinor.service.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velvinor.user.UserSettings;
import com.velvinor.webview.CustomClientToWeb;

/**
 * Opens a book's discussion thread: the book's comment list on the forum, shown in the web screen
 * with a button for writing a comment.
 */
public class ForumService {
    private static ForumService instance;
    private final Context context;

    private ForumService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ForumService getInstance(Context context) {
        if (instance == null) {
            instance = new ForumService(context);
        }
        return instance;
    }

    public void openBookThread(String bookId) {
        if (bookId == null || bookId.length() == 0) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("screenId", "normal");
            obj.put("screenType", "button");
            obj.put("screenDel", "none");
            obj.put("closeConf", "false");
            obj.put("url",
                    "http://forum.pagebook.example/v2/Comment/BookCommentList?ext_param=hidden_share&web_model=minimalist&apikey=YOUR_API_KEY&book_id="
                            + bookId + "&user_id=" + UserSettings.getUserKeyPrefix());
            obj.put("closeStr", "");
            obj.put("title", "评论");
            JSONArray buttons = new JSONArray();
            JSONObject button = new JSONObject();
            button.put("name", "写评论");
            button.put("type", "button");
            button.put("icon", "");
            button.put("jsFunc", "add_comment_book_discussion");
            buttons.put(0, button);
            obj.put("buttons", buttons);

            Bundle bundle = new Bundle();
            bundle.putString("jsonInfo", obj.toString());
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(context, CustomClientToWeb.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
