/*
 * Collects the title, buttons and cancelable flag into a DialogParams. create builds an IydDialog
 * and hands those values to its controller. Setters return this so calls chain. Each create makes
 * a new dialog from the same params, and nothing appears until show is called on that dialog.
 */
package cn.velvinor.ui.dialog;

import android.content.DialogInterface;

import cn.velvinor.app.IydBaseActivity;

public class DialogBuilder {

	private DialogParams params;

	private IydBaseActivity activity;

	public DialogBuilder(IydBaseActivity activity) {
		this.activity = activity;
		params = new DialogParams(activity);
	}

	public IydDialog create() {
		IydDialog dialog = new IydDialog(activity);
		params.apply(dialog.controller);
		return dialog;
	}

	public DialogBuilder setTitle(CharSequence title) {
		params.title = title;
		return this;
	}

	public DialogBuilder setPositiveButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		params.positiveText = text;
		params.positiveListener = listener;
		return this;
	}

	public DialogBuilder setCancelable(boolean cancelable) {
		params.cancelable = cancelable;
		return this;
	}

	public DialogBuilder setNegativeButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		params.negativeText = text;
		params.negativeListener = listener;
		return this;
	}

}
