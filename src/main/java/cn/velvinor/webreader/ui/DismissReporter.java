/*
 * Dismiss listener that calls cancelRequests with 40 on the UserRequest given at construction each
 * time the dialog closes, however it was dismissed.
 */
package cn.velvinor.webreader.ui;

import android.content.DialogInterface;

import cn.velvinor.service.net.UserRequest;

/** Dialog dismiss listener that notifies the requester. */
class DismissReporter implements DialogInterface.OnDismissListener {
    final ChapterMessageHandler host;
    final UserRequest reporter;
    DismissReporter(ChapterMessageHandler host, UserRequest reporter) {
        this.host = host;
        this.reporter = reporter;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        reporter.cancelRequests(40);
    }
}
