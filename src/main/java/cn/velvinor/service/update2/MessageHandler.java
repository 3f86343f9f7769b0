/*
 * Handler that turns update messages into UI. Code 5 opens an error dialog, and codes 9 and 24
 * pick an update or install dialog from the patch's cmd. Each remaining listed code shows a short
 * toast of one error message, and unknown codes are ignored. The handler is built without a looper
 * argument, so it runs on the creating thread's looper, and that thread must be able to show
 * dialogs and toasts.
 */
package cn.velvinor.service.update2;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.service.update.callback.ResultCallback;
import cn.velvinor.service.message.DialogUtil;
import cn.velvinor.service.message.ErrorMessages;
import cn.velvinor.service.update.model.Patch;

import java.util.List;

class MessageHandler extends Handler {
    final UpdateManager owner;

    MessageHandler(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    @Override
    public void handleMessage(Message msg) {
        // silent and downloadSilent become true only when arg1 is 21; any other arg1, including 0
        // from an empty message, passes false.
        boolean silent = false;
        Patch patch;
        ResultCallback callback;
        int requestId;
        boolean downloadSilent = false;
        String cmd;
        String patchCmd;
        switch (msg.what) {
            case 5:
                try {
                    // The dialog uses messages 108, 111 and 112 with a button that only closes it,
                    // so no result reaches the listener.
                    DialogUtil.showDialog(this.owner.context, ErrorMessages.getMessage(108), ErrorMessages.getMessage(111), ErrorMessages.getMessage(112), new DismissListener(this));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 9:
                patch = (Patch) msg.obj;
                if (msg.arg1 == 21) {
                    silent = true;
                }
                requestId = msg.arg2;
                if (patch != null) {
                    patchCmd = patch.getCmd();
                    // cmd is compared ignoring case: "force" opens the install dialog, while
                    // "optional" or any other value, null included, opens the update dialog.
                    if ("optional".equalsIgnoreCase(patchCmd)) {
                        this.owner.showUpdateDialog(silent, requestId, patch);
                        return;
                    } else if ("force".equalsIgnoreCase(patchCmd)) {
                        this.owner.showInstallDialog(silent, requestId, patch);
                        return;
                    } else {
                        this.owner.showUpdateDialog(silent, requestId, patch);
                        return;
                    }
                }
                // A null patch goes to the owner's listener as result 2, code 8, with -1 where a
                // build value would be.
                this.owner.listener.onResult(requestId, 2, 8, -1);
                return;
            case 11:
                // The application context lets the toast outlive the owner's context.
                Toast.makeText(this.owner.context.getApplicationContext(), ErrorMessages.getMessage(99), Toast.LENGTH_SHORT).show();
                return;
            case 12:
                Toast.makeText(this.owner.context.getApplicationContext(), ErrorMessages.getMessage(100), Toast.LENGTH_SHORT).show();
                return;
            case 14:
                Toast.makeText(this.owner.context.getApplicationContext(), ErrorMessages.getMessage(101), Toast.LENGTH_SHORT).show();
                return;
            case 15:
                Toast.makeText(this.owner.context.getApplicationContext(), ErrorMessages.getMessage(107), Toast.LENGTH_SHORT).show();
                return;
            case 16:
                Toast.makeText(this.owner.context.getApplicationContext(), ErrorMessages.getMessage(102), Toast.LENGTH_SHORT).show();
                return;
            case 17:
                Toast.makeText(this.owner.context.getApplicationContext(), ErrorMessages.getMessage(103), Toast.LENGTH_SHORT).show();
                return;
            case 18:
                Toast.makeText(this.owner.context.getApplicationContext(), ErrorMessages.getMessage(104), Toast.LENGTH_SHORT).show();
                return;
            // Code 19 shows message 111, the same text the code 5 dialog passes as its second
            // argument.
            case 19:
                Toast.makeText(this.owner.context.getApplicationContext(), ErrorMessages.getMessage(111), Toast.LENGTH_SHORT).show();
                return;
            case 20:
                Toast.makeText(this.owner.context.getApplicationContext(), ErrorMessages.getMessage(105), Toast.LENGTH_SHORT).show();
                return;
            case 23:
                Toast.makeText(this.owner.context.getApplicationContext(), ErrorMessages.getMessage(120), Toast.LENGTH_SHORT).show();
                return;
            case 24:
                // obj carries patch, dir, pos, title and callback in this order
                List<Object> list = (List) msg.obj;
                if (msg.arg1 == 21) {
                    downloadSilent = true;
                }
                requestId = msg.arg2;
                // The entries are read by position and cast to fixed types, so only a five-entry
                // list is used; a null or differently sized list is dropped with no report.
                if (list != null && list.size() == 5) {
                    patch = (Patch) list.get(0);
                    String dir = (String) list.get(1);
                    int pos = ((Integer) list.get(2)).intValue();
                    String title = (String) list.get(3);
                    callback = (ResultCallback) list.get(4);
                    if (patch != null) {
                        cmd = patch.getCmd();
                        if ("optional".equalsIgnoreCase(cmd)) {
                            this.owner.showUpdateDialogWithCallback(downloadSilent, requestId, patch, dir, pos, title, callback);
                            return;
                        } else if ("force".equalsIgnoreCase(cmd)) {
                            this.owner.showInstallDialogWithCallback(downloadSilent, requestId, patch, dir, pos, title, callback);
                            return;
                        } else {
                            return;
                        }
                    }
                    // A null patch is reported to the callback from the list, not to the owner's
                    // listener, with the same 2, 8 and -1 as code 9.
                    callback.onResult(requestId, 2, 8, -1);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
