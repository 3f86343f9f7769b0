/*
 * Button handler that resumes an install for a patch with a URL. A valid cached file in the
 * owner's channel is verified for one status kind, or reported as result 3, code 24 for the other.
 * A missing or invalid file starts a silent download. A blank URL reports result 3, code 8 with
 * the patch's flags, but only if the owner has a listener.
 */
package cn.velvinor.service.update2;

import android.content.DialogInterface;

import cn.velvinor.service.message.UpdateUtils;
import cn.velvinor.service.update.model.Patch;

class ResumeClickListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;
    private final Patch info;
    private final String name;
    private final boolean force;
    private final int taskId;

    ResumeClickListener(UpdateManager updateManager, Patch patch, String name, boolean force, int taskId) {
        this.owner = updateManager;
        this.info = patch;
        this.name = name;
        this.force = force;
        this.taskId = taskId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = this.info.getUrl();
        if (UpdateUtils.isNotBlank(url)) {
            if (UpdateUtils.isCachedFileValid(this.owner.channel, url, this.name)) {
                if (UpdateUtils.isStatusCode100(this.info)) {
                    this.owner.verifyPatchFile(this.force, this.taskId, this.owner.channel, UpdateUtils.getFileName(url), 3, this.info);
                } else if (UpdateUtils.isStatusCode101(this.info)) {
                    this.owner.listener.onResult(this.taskId, 3, 24, this.info.getBuild());
                }
            } else {
                this.owner.downloadSilently(this.force, this.taskId, url, 3, this.info);
            }
        } else if (this.owner.listener != null) {
            this.owner.listener.onResult(this.taskId, 3, 8, this.info.getFlags());
        }
        // The dialog closes on every path, including a cached file whose patch matches neither
        // status check, which reports nothing.
        dialog.dismiss();
    }
}
