/*
 * Shared click listener for the three dialog buttons. A click sends a copy of that button's stored
 * message, so the template survives for later clicks. It then always posts a what-1 message
 * carrying the dialog to the controller's handler.
 */
package cn.velvinor.ui.dialog;

import android.os.Message;
import android.view.View;

class DialogButtonListener implements View.OnClickListener {

	final DialogController controller;

	DialogButtonListener(DialogController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		Message m = null;
		if (v == controller.positiveButton
				&& controller.positiveMessage != null) {
			m = Message.obtain(controller.positiveMessage);
		} else if (v == controller.negativeButton
				&& controller.negativeMessage != null) {
			m = Message.obtain(controller.negativeMessage);
		} else if (v == controller.neutralButton
				&& controller.neutralMessage != null) {
			m = Message.obtain(controller.neutralMessage);
		}
		if (m != null) {
			m.sendToTarget();
		}

		controller.handler.obtainMessage(1, controller.dialog)
				.sendToTarget();
	}
}
