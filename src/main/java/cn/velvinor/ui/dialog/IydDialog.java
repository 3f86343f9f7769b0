/*
 * A DialogInterface that hosts the controller's layout in a platform Dialog at the bottom of the
 * screen, at full display width. The constructor inflates the layout and creates the controller.
 * show runs controller.setup and then builds a fresh Dialog, copying the cancelable flag and
 * cancel listener from the controller. cancel and dismiss both detach the layout from its frame
 * and dismiss the Dialog.
 */
package cn.velvinor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.velvinor.app.IydBaseActivity;

public class IydDialog implements DialogInterface {

	DialogController controller;

	private Dialog dialog;

	private IydBaseActivity activity;

	private FrameLayout frame;

	private LinearLayout contentLayout;

	IydDialog(IydBaseActivity activity) {
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentLayout = (LinearLayout) inflater.inflate(
				R.layout.iyd_dialog_bottom, null, false);
		controller = new DialogController(this, contentLayout);
	}

	public void show() {
		controller.setup();
		showDialog();
	}

	private void showDialog() {
		// Without an activity nothing is shown.
		if (activity == null)
			return;

		dialog = new Dialog(activity,R.style.dialog);
		// The inflated layout can have only one parent. It is detached from the previous frame
		// before being added to the new one; otherwise addView would throw.
		if (frame != null)
			frame.removeAllViews();
		frame = new FrameLayout(activity);
		dialog.setContentView(frame);

		frame.addView(contentLayout);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lParams = window.getAttributes();
		WindowManager wManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		lParams.width = wManager.getDefaultDisplay().getWidth();
		window.setAttributes(lParams);
		dialog.setCancelable(controller.isCancelable());
		dialog.setOnCancelListener(controller.getOnCancelListener());
		dialog.show();
	}

    public void setMessage(CharSequence msg){
        controller.setMessage(msg);
    }

	/**
	 * Returns false before the first show.
	 */
	public boolean isShowing() {
		if (dialog != null) {
			return dialog.isShowing();
		} else {
			return false;
		}
	}

	@Override
	public void cancel() {
		hideDialog();
	}
	
	@Override
	public void dismiss() {
		cancel();
	}

	private void hideDialog() {
		if (activity == null || dialog == null)
			return;
		frame.removeAllViews();
		dialog.dismiss();
	}
}
