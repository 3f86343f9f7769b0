/*
 * Button handler that moves a resume query off the UI thread. It starts a ResumeThread with its
 * stored values and dismisses the dialog at once, without waiting. The thread reaches the manager
 * through this listener's owner field, so the listener stays referenced while the thread runs.
 */
package cn.velvinor.service.update2;

import android.content.DialogInterface;

import cn.velvinor.service.update.callback.ResultCallback;

class ResumeDialogListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;
    private final int taskId;
    private final String path;
    private final int type;
    private final ResultCallback reporter;
    private final int position;
    private final String name;
    private final boolean force;

    ResumeDialogListener(UpdateManager updateManager, int taskId, String path, int type, ResultCallback resultCallback, int position, String name, boolean force) {
        this.owner = updateManager;
        this.taskId = taskId;
        this.path = path;
        this.type = type;
        this.reporter = resultCallback;
        this.position = position;
        this.name = name;
        this.force = force;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ResumeThread(this, this.taskId, this.path, this.type, this.reporter, this.position, this.name, this.force).start();
        dialog.dismiss();
    }
}
