/*
 * Cancel handler for a dialog closed without a button; it sends the owner's listener the same
 * result 4, code 22 and build value as the matching button listener, and does not dismiss anything
 * itself.
 */
package cn.velvinor.service.update2;

import android.content.DialogInterface;

import cn.velvinor.service.update.model.Patch;

class CancelOnCancelListener implements DialogInterface.OnCancelListener {
    final UpdateManager owner;
    private final int taskId;
    private final Patch info;

    CancelOnCancelListener(UpdateManager updateManager, int taskId, Patch patch) {
        this.owner = updateManager;
        this.taskId = taskId;
        this.info = patch;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.owner.listener.onResult(this.taskId, 4, 22, this.info.getBuild());
    }
}
