/*
 * Connects the note screen's WebView to its activity. Script calls go first to JsBridgeHandler;
 * any it does not claim are parsed as JSON commands that open other screens or ask the activity to
 * answer under the caller's handlerId. A short tap in the screen's middle band opens the note
 * menu, and load progress toggles the loading view.
 */
package cn.velvinor.webreader.ui;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.service.webapi.IWebViewListener;

import com.velvinor.iyd.ExportActivity;
import com.velvinor.webview.JsBridgeHandler;

import org.json.JSONObject;

/** IWebViewListener for the note activity's WebView. */
class WebNoteViewListener implements IWebViewListener {
    final WebReaderNote noteActivity;
    WebNoteViewListener(WebReaderNote noteActivity) {
        this.noteActivity = noteActivity;
    }

    @Override
    public void returnURL(WebView view, String url) {
    }

    @Override
    public void getJavaScriptCall(WebView view, String str) {
        try {
            // A fresh bridge handler is built for each call; if it claims the call, nothing below
            // runs.
            JsBridgeHandler jsHandler = JsBridgeHandler.createWithoutFragment(
                    noteActivity, view, "");
            if (jsHandler.handleCall(str)) {
                return;
            }
            JSONObject cmdJobj = new JSONObject(str);
            // A missing apiName or handlerId makes getString throw, and the empty catch drops the
            // call, even for view_to, which never reads handlerId.
            String apiName = cmdJobj.getString("apiName");
            JSONObject contentJObj= cmdJobj.optJSONObject("params");
            String handlerId = cmdJobj.getString("handlerId");
            // params is optional, so both branches check it for null; optString gives an empty
            // string for any absent field.
            if (apiName.equals("view_to")&&contentJObj!=null) {

                String bookid = contentJObj.optString("bookid");
                String bookName = contentJObj.optString("bookName");
                String screen = contentJObj.optString("screen");
                // The note screen reopens itself for another book: this activity finishes and a
                // new one starts with type 0 and the given id and name.
                if ("webnote_screen".equals(screen)) {
                    noteActivity.finish();
                    Intent intent = new Intent();
                    intent.putExtra("type", 0);
                    intent.putExtra("bookid", bookid);
                    intent.putExtra("bookName", bookName);
                    intent.setClass(noteActivity, WebReaderNote.class);
                    noteActivity.startActivity(intent);
                }else if("note_export_screen".equals(screen)){
                    Intent intent = new Intent();
                    intent.putExtra("bookid", bookid);
                    intent.setClass(noteActivity, ExportActivity.class);
                    noteActivity.startActivity(intent);

                }else if ("edit_comment_popup".equals(screen)) {
                    String comment = contentJObj.optString("comment");
                    String notedid = contentJObj.optString("operateid");
                    noteActivity.showModifyDialog(notedid, comment);
                }
            } else if(apiName.equals("native_call")&&contentJObj!=null){

                // Example:
                // {"apiName":"native_call","params":{"appFunc":"get_note_list"},"handlerId":"h1"}
                // calls sendNoteList("h1"); an unknown appFunc does nothing.
                String appFunc = contentJObj.optString("appFunc");
                if ("get_note_list".equals(appFunc)) {
                    noteActivity.sendNoteList(handlerId);
                }else if ("get_detailed_notes".equals(appFunc)) {
                    noteActivity.sendDetailedNotes(handlerId);
                }else if("js_load_finish".equals(appFunc)){
                    noteActivity.applyReaderSettings();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public boolean setOnTouchListener(View view, MotionEvent event) {
        // Tap detection runs only for reader type 0; for other types this always returns false and
        // leaves the event to the WebView.
        if (noteActivity.readerType == 0) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int h = noteActivity.getResources().getDisplayMetrics().heightPixels;
                int w = noteActivity.getResources().getDisplayMetrics().widthPixels;
                // Example on a 1000x500 screen: a press counts only when y is between 400 and 600
                // and x is above 100, with bounds from integer division.
                if (event.getY() > h * 2 / 5 && event.getY() < h * 3 / 5
                        && event.getX() > w / 5) {
                    noteActivity.touchX = event.getX();
                    noteActivity.touchY = event.getY();
                    noteActivity.isLoaded = true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A release within 20 px of the stored press on both axes, after an armed press,
                // counts as a tap.
                if (Math.abs(noteActivity.touchX - event.getX()) < 20
                        && Math.abs(noteActivity.touchY - event.getY()) < 20
                        && noteActivity.isLoaded) {
                    // The flag is cleared so one press opens the menu once, and returning true
                    // consumes the up event.
                    noteActivity.showNoteMenu();
                    noteActivity.isLoaded = false;
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        // Any progress below 100 shows the loading view; only 100 hides it and makes the WebView
        // background transparent.
        if (newProgress < 100) {
            noteActivity.showLoading();
        } else {
            noteActivity.webView.setBackgroundColor(Color.TRANSPARENT);
            noteActivity.hideLoading();
        }
    }
}
