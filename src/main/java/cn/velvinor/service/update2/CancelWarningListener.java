/*
 * Button handler that reports result 3, code 6 and the patch's flags to a callback supplied at
 * construction, not to the owner's listener, then dismisses the dialog.
 */
package cn.velvinor.service.update2;

import android.content.DialogInterface;

import cn.velvinor.service.update.callback.ResultCallback;
import cn.velvinor.service.update.model.Patch;

class CancelWarningListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;
    private final ResultCallback reporter;
    private final int taskId;
    private final Patch info;

    CancelWarningListener(UpdateManager updateManager, ResultCallback resultCallback, int taskId, Patch patch) {
        this.owner = updateManager;
        this.reporter = resultCallback;
        this.taskId = taskId;
        this.info = patch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The last argument is getFlags, where the skip and cancel listeners pass getBuild.
        this.reporter.onResult(this.taskId, 3, 6, this.info.getFlags());
        dialog.dismiss();
    }
}
