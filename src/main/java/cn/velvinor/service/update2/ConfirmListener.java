/*
 * Button handler that starts installing a patch. A cached file matching the URL and MD5 goes
 * straight to verification in the owner's channel, and otherwise the patch is downloaded silently.
 * A patch missing either value is reported to the owner's listener as result 4, code 22.
 */
package cn.velvinor.service.update2;

import android.content.DialogInterface;

import cn.velvinor.service.message.UpdateUtils;
import cn.velvinor.service.update.model.Patch;

class ConfirmListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;
    private final Patch info;
    private final boolean showDialog;
    private final int taskId;

    ConfirmListener(UpdateManager updateManager, Patch patch, boolean showDialog, int taskId) {
        this.owner = updateManager;
        this.info = patch;
        this.showDialog = showDialog;
        this.taskId = taskId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = this.info.getUrl();
        String md5 = this.info.getMd5();
        // Both values are needed because the cache check uses both of them.
        if (UpdateUtils.isNotBlank(url) && UpdateUtils.isNotBlank(md5)) {
            if (UpdateUtils.isCachedFileValid(this.owner.channel, url, md5)) {
                this.owner.verifyPatchFile(this.showDialog, this.taskId, this.owner.channel, UpdateUtils.getFileName(url), 4, this.info);
            } else {
                this.owner.downloadSilently(this.showDialog, this.taskId, url, 4, this.info);
            }
        } else {
            this.owner.listener.onResult(this.taskId, 4, 22, this.info.getBuild());
        }
        // The dialog is dismissed after every branch, including the failure report.
        dialog.dismiss();
    }
}
