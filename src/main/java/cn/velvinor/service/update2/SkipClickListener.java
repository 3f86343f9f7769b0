/*
 * Button counterpart of SkipCancelListener. It sends the same result 4, code 22 and build value to
 * the callback given at construction, then dismisses the dialog; the owner is stored but not used.
 */
package cn.velvinor.service.update2;

import android.content.DialogInterface;

import cn.velvinor.service.update.callback.ResultCallback;
import cn.velvinor.service.update.model.Patch;

class SkipClickListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;
    private final ResultCallback reporter;
    private final int taskId;
    private final Patch info;

    SkipClickListener(UpdateManager updateManager, ResultCallback resultCallback, int taskId, Patch patch) {
        this.owner = updateManager;
        this.reporter = resultCallback;
        this.taskId = taskId;
        this.info = patch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.reporter.onResult(this.taskId, 4, 22, this.info.getBuild());
        dialog.dismiss();
    }
}
