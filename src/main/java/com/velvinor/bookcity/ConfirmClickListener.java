/*
 * Click handler that ends the given downloadDialog with RESULT_OK by calling
 * finishWithResult(true).
 */
package com.velvinor.bookcity;

import android.view.View;

// 对话框“确定”的监听
final class ConfirmClickListener implements View.OnClickListener {

	private final downloadDialog dialog;

	ConfirmClickListener(downloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.finishWithResult(true);
	}
}
