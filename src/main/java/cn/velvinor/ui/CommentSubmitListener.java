/*
 * Handles the send button: it rejects empty text with a toast, and otherwise shows the loading
 * dialog and asks UserRequest to fetch the comment URL.
 */
package cn.velvinor.ui;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

class CommentSubmitListener implements View.OnClickListener {

    final CommentInputPopup outer;

    CommentSubmitListener(CommentInputPopup outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        String content = outer.inputText.getText().toString();
        if (content == null || content.equals("")) {
            Activity activity = (Activity) outer.context;
            activity.runOnUiThread(new EmptyContentToast(this));
            return;
        }
        outer.loadingDialog.show();
        // Example: the text "a b" is sent as "&content=a%20b" after the base URL and the shared
        // parameters.
        String url = outer.buildUrlWithParams() + "&content=" + Uri.encode(content);
        outer.commentService.loadPage(url, 0);
    }
}
