package cn.velvinor.ui.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Delivers the dialog's button messages: what BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL
 * calls the listener in obj with that button, and what 1 dismisses the dialog in obj. The dialog
 * is held weakly so a pending message does not keep it alive.
 */
class ButtonHandler extends Handler {
	private static final int MSG_DISMISS_DIALOG = 1;

	private final WeakReference dialogRef;

	ButtonHandler(DialogInterface dialog) {
		this.dialogRef = new WeakReference(dialog);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case DialogInterface.BUTTON_POSITIVE:
		case DialogInterface.BUTTON_NEGATIVE:
		case DialogInterface.BUTTON_NEUTRAL:
			((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) dialogRef.get(), msg.what);
			break;

		case MSG_DISMISS_DIALOG:
			((DialogInterface) msg.obj).dismiss();
			break;
		}
	}
}
