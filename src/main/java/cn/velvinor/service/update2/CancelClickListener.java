/*
 * Dialog button handler that reports a declined patch to the owner's shared listener as result 4,
 * code 22 with the patch's build value, then dismisses the dialog.
 */
package cn.velvinor.service.update2;

import android.content.DialogInterface;

import cn.velvinor.service.update.model.Patch;

class CancelClickListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;
    private final int taskId;
    private final Patch info;

    CancelClickListener(UpdateManager updateManager, int taskId, Patch patch) {
        this.owner = updateManager;
        this.taskId = taskId;
        this.info = patch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.listener.onResult(this.taskId, 4, 22, this.info.getBuild());
        dialog.dismiss();
    }
}
