/*
 * Validates and submits the comment in a fixed order. Empty text or a score of 0 or below shows a
 * toast. For a book that isRemoteBook accepts, it posts the comment when the network is up, then
 * saves locally and refreshes the shelf page, and shows a toast otherwise. Any other book is only
 * saved locally, after which the edit layout closes and the buttons return.
 */
package cn.velvinor.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.cloud.sync.BookShelfPage;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;

class SubmitClickListener implements android.view.View.OnClickListener {
    final CommentMenuFragment owner;

    SubmitClickListener(CommentMenuFragment commentmenufragment) {
        owner = commentmenufragment;
    }

    public void onClick(View view) {
        String s = owner.commentInput.getText().toString();
        // TextUtils.isEmpty rejects only null and "", so whitespace-only text still counts as a
        // comment.
        if (!TextUtils.isEmpty(s)) {
            if (owner.score <= 0.0F) {
                ToastHelper.makeText(owner.getActivity(), "\u5BF9\u4E0D\u8D77\uFF0C\u60A8\u8FD8\u6CA1\u6709\u8BC4\u5206\uFF0C\u8BF7\u70B9\u51FB\u661F\u5F62\u8BC4\u5206\u3002", Toast.LENGTH_LONG).show();
            } else if (true == owner.isRemoteBook(owner.bookId)) {
                if (BookPaths.isNetworkAvailable()) {
                    // The score is sent as its float text, for example "7.0", while saveComment
                    // stores the truncated integer 7; this branch does not change the edit views'
                    // visibility.
                    owner.submitter.postPage(owner.commentUrl, BookApiParams.buildCommentParams(s, owner.bookId, owner.score+""), 1);
                    owner.saveComment(s, (int) owner.score, owner.bookId);
                    if (BookShelfPage.currentInstance != null) {
                        BookShelfPage.currentInstance.onUpdate();
                    }
                } else {
                    ToastHelper.makeText(owner.getActivity(), R.string.str_neterror_nonet, Toast.LENGTH_LONG).show();
                }
            } else {
                owner.saveComment(s, (int) owner.score, owner.bookId);
                // On the local path, edit mode is left and the button, edit layout and bottom bar
                // return to their state before editing.
                owner.scheduleEditMode(false);
                owner.showEditButton.setVisibility(View.VISIBLE);
                owner.editLayout.setVisibility(View.GONE);
                owner.bottomLayout.setVisibility(View.VISIBLE);
                if (BookShelfPage.currentInstance != null) {
                    BookShelfPage.currentInstance.onUpdate();
                }
            }
        } else {
            ToastHelper.makeText(owner.getActivity(), "\u8BF7\u8F93\u5165\u8BC4\u8BBA\u5185\u5BB9\u3002", Toast.LENGTH_LONG).show();
        }
    }


}
