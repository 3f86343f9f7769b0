/*
 * Click handler that ends the given downloadDialog as cancelled by calling
 * finishWithResult(false).
 */
package com.velvinor.bookcity;

import android.view.View;

// 对话框“取消”的监听
final class CancelClickListener implements View.OnClickListener {

	private final downloadDialog dialog;

	CancelClickListener(downloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.finishWithResult(false);
	}

}
