/*
 * Button handler that sends the owner's listener result 3, code 6 with the patch's flags, then
 * dismisses the dialog; CancelWarningListener sends the same values to a supplied callback
 * instead.
 */
package cn.velvinor.service.update2;

import android.content.DialogInterface;

import cn.velvinor.service.update.model.Patch;

class WarningListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;
    private final int taskId;
    private final Patch info;

    WarningListener(UpdateManager updateManager, int taskId, Patch patch) {
        this.owner = updateManager;
        this.taskId = taskId;
        this.info = patch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.listener.onResult(this.taskId, 3, 6, this.info.getFlags());
        dialog.dismiss();
    }
}
