/*
 * Button handler that starts a RetryThread with its stored values and dismisses the dialog without
 * waiting. The field named info holds the ResultCallback. errorCode takes the place of
 * ResumeDialogListener's type, and RetryThread uses it both as the query argument and as the value
 * it reports when the query returns nothing.
 */
package cn.velvinor.service.update2;

import android.content.DialogInterface;

import cn.velvinor.service.update.callback.ResultCallback;

class RetryClickListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;
    private final int taskId;
    private final String path;
    private final int errorCode;
    private final ResultCallback info;
    private final int position;
    private final String name;
    private final boolean force;

    RetryClickListener(UpdateManager updateManager, int taskId, String path, int errorCode, ResultCallback resultCallback, int position, String name, boolean force) {
        this.owner = updateManager;
        this.taskId = taskId;
        this.path = path;
        this.errorCode = errorCode;
        this.info = resultCallback;
        this.position = position;
        this.name = name;
        this.force = force;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new RetryThread(this, this.taskId, this.path, this.errorCode, this.info, this.position, this.name, this.force).start();
        dialog.dismiss();
    }
}
