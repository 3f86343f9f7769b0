/*
 * Cancel handler that reports result 4, code 22 with the patch's build to a callback supplied at
 * construction rather than to the owner's listener, so a dialog shown with its own callback
 * reports there when closed without a button.
 */
package cn.velvinor.service.update2;

import android.content.DialogInterface;

import cn.velvinor.service.update.callback.ResultCallback;
import cn.velvinor.service.update.model.Patch;

class SkipCancelListener implements DialogInterface.OnCancelListener {
    final UpdateManager owner;
    private final ResultCallback reporter;
    private final int taskId;
    private final Patch info;

    SkipCancelListener(UpdateManager updateManager, ResultCallback resultCallback, int taskId, Patch patch) {
        this.owner = updateManager;
        this.reporter = resultCallback;
        this.taskId = taskId;
        this.info = patch;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.reporter.onResult(this.taskId, 4, 22, this.info.getBuild());
    }
}
