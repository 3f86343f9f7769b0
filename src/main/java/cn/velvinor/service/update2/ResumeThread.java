/*
 * Background step of a resume. It queries and saves a patch through the manager reached via the
 * listener and tags the patch with position. It then verifies a valid cached file under name,
 * reports code 24, or re-downloads, sending results to the caller's callback.
 */
package cn.velvinor.service.update2;

import cn.velvinor.service.update.callback.ResultCallback;
import cn.velvinor.service.message.UpdateUtils;
import cn.velvinor.service.update.model.Patch;

class ResumeThread extends Thread {
    final ResumeDialogListener owner;
    private final int taskId;
    private final String path;
    private final int type;
    private final ResultCallback reporter;
    private final int position;
    private final String name;
    private final boolean force;

    ResumeThread(ResumeDialogListener resumeDialogListener, int taskId, String path, int type, ResultCallback resultCallback, int position, String name, boolean force) {
        this.owner = resumeDialogListener;
        this.taskId = taskId;
        this.path = path;
        this.type = type;
        this.reporter = resultCallback;
        this.position = position;
        this.name = name;
        this.force = force;
    }

    @Override
    public void run() {
        Patch patch = this.owner.owner.queryAndSave(this.taskId, this.path, this.type, 102, this.reporter);
        if (patch != null) {
            patch.setPatchType(this.position);
            String url = patch.getUrl();
            String md5 = patch.getMd5();
            // The MD5 is checked first, so a patch without one never reaches the cache check or a
            // download; it reports result 4, code 22 with the patch's flags.
            if (!UpdateUtils.isNotBlank(md5)) {
                this.reporter.onResult(this.taskId, 4, 22, patch.getFlags());
            } else if (UpdateUtils.isNotBlank(url)) {
                // Here name is the directory given to the cache check and to verification, where
                // the click listeners use the owner's channel.
                if (UpdateUtils.isCachedFileValid(this.name, url, md5)) {
                    if (UpdateUtils.isStatusCode100(patch)) {
                        this.owner.owner.verifyPatchFileWithListener(this.force, this.taskId, this.name, UpdateUtils.getFileName(url), 4, patch, this.reporter);
                    } else if (UpdateUtils.isStatusCode101(patch)) {
                        this.reporter.onResult(this.taskId, 4, 24, patch.getBuild());
                    }
                } else {
                    this.owner.owner.redownloadPatchFile(this.force, this.taskId, url, 4, this.name, patch, this.reporter);
                }
            } else if (this.reporter != null) {
                this.reporter.onResult(this.taskId, 4, 22, patch.getFlags());
            }
        } else if (this.reporter != null) {
            // A failed query reports result 3, code 22 with the requested type, unlike the result
            // 4 reports made for a patch that was found.
            this.reporter.onResult(this.taskId, 3, 22, this.type);
        }
    }
}
