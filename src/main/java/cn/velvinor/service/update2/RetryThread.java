/*
 * Background step of a retry, parallel to ResumeThread but reporting result 3. It queries and
 * saves a patch with errorCode as the query argument and tags the patch with position. It then
 * verifies a valid cached file under name, reports code 24, or re-downloads, sending results to
 * the callback held in info.
 */
package cn.velvinor.service.update2;

import cn.velvinor.service.update.callback.ResultCallback;
import cn.velvinor.service.message.UpdateUtils;
import cn.velvinor.service.update.model.Patch;

class RetryThread extends Thread {
    final RetryClickListener owner;
    private final int taskId;
    private final String path;
    private final int errorCode;
    private final ResultCallback info;
    private final int position;
    private final String name;
    private final boolean force;

    RetryThread(RetryClickListener retryClickListener, int taskId, String path, int errorCode, ResultCallback resultCallback, int position, String name, boolean force) {
        this.owner = retryClickListener;
        this.taskId = taskId;
        this.path = path;
        this.errorCode = errorCode;
        this.info = resultCallback;
        this.position = position;
        this.name = name;
        this.force = force;
    }

    @Override
    public void run() {
        Patch patch = this.owner.owner.queryAndSave(this.taskId, this.path, this.errorCode, 102, this.info);
        if (patch != null) {
            patch.setPatchType(this.position);
            String url = patch.getUrl();
            String md5 = patch.getMd5();
            // A blank MD5 gives result 3, code 8 with the patch's flags, the same report as a
            // blank URL below.
            if (!UpdateUtils.isNotBlank(md5)) {
                this.info.onResult(this.taskId, 3, 8, patch.getFlags());
            } else if (UpdateUtils.isNotBlank(url)) {
                if (UpdateUtils.isCachedFileValid(this.name, url, md5)) {
                    if (UpdateUtils.isStatusCode100(patch)) {
                        this.owner.owner.verifyPatchFileWithListener(this.force, this.taskId, this.name, UpdateUtils.getFileName(url), 3, patch, this.info);
                    } else if (UpdateUtils.isStatusCode101(patch)) {
                        this.info.onResult(this.taskId, 3, 24, patch.getBuild());
                    }
                } else {
                    this.owner.owner.redownloadPatchFile(this.force, this.taskId, url, 3, this.name, patch, this.info);
                }
            } else if (this.info != null) {
                this.info.onResult(this.taskId, 3, 8, patch.getFlags());
            }
        } else if (this.info != null) {
            // A failed query reports result 3, code 8 with errorCode itself as the last value, so
            // the caller gets back the code it passed in.
            this.info.onResult(this.taskId, 3, 8, this.errorCode);
        }
    }
}
