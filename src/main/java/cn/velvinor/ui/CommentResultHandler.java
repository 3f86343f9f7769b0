/*
 * Receives the send result from UserRequest on the popup's thread and turns it into a toast, a
 * page reload and the closing of the popup.
 */
package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class CommentResultHandler extends Handler {

    final CommentInputPopup outer;

    CommentResultHandler(CommentInputPopup outer) {
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Only arg1 == 1 with a body counts as success; any other reply to message 0 shows
                // the server-error toast and leaves the loading dialog as it is.
                if (msg.arg1 == 1 && msg.obj != null) {
                    String resultJson = msg.obj.toString();
                    try {
                        JSONObject result = new JSONObject(resultJson);
                        String popText = result.getString("msg");
                        ToastHelper.makeText(outer.context, popText, Toast.LENGTH_SHORT).show();
                        // topic_comment runs one script, the knowledge and custom types share
                        // another, and any other or null type reloads nothing.
                        if (outer.commentType != null) {
                            if (outer.commentType.equals("topic_comment")) {
                                outer.loadUrl("javascript:iyd_comment_list()");
                            } else if (outer.commentType.equals("knowledge_reply")) {
                                outer.loadUrl("javascript:reload_comment_list()");
                            } else if (outer.commentType.equals("knowledge_comment")) {
                                outer.loadUrl("javascript:reload_comment_list()");
                            } else if (outer.commentType.equals("custom_comment")) {
                                outer.loadUrl("javascript:reload_comment_list()");
                            }
                        }

                        outer.loadingDialog.dismiss();
                        outer.popupWindow.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastHelper.makeText(outer.context, R.string.server_error, Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
}
